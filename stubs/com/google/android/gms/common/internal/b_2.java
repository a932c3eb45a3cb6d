// Stands in for Play services' BaseGmsClient: binds to the Play services service named by the
// client's start action and keeps the service interface made from its binder. Until (or unless)
// Play services answers the bind, the client is not connected.
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.Feature;

public abstract class b_2 {
    private final Context context;
    private volatile IInterface service;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = s(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    protected b_2(Context context) {
        this.context = context;
    }

    public void connect() {
        context.bindService(new Intent(F()).setPackage("com.google.android.gms"), connection, Context.BIND_AUTO_CREATE);
    }

    public final IInterface D() {
        IInterface connected = service;
        if (connected == null) {
            throw new IllegalStateException("Not connected to " + E());
        }
        return connected;
    }

    protected Bundle A() {
        return new Bundle();
    }

    protected abstract String E();

    protected abstract String F();

    protected boolean I() {
        return false;
    }

    public int h() {
        return 0;
    }

    protected abstract IInterface s(IBinder iBinder);

    public Feature[] v() {
        return new Feature[0];
    }
}
