// Stands in for Play services' GmsClient: a BaseGmsClient made for one Play services API.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Looper;

public abstract class c_2 extends b_2 {
    protected c_2(Context context, Looper looper, int serviceId, z0.c_2 clientSettings, x0.c_2 connectedListener, x0.h_2 connectionFailedListener) {
        super(context);
    }
}
