// Stands in for Play services' internal measurement service: one per process, made on first use
// from the options bundle ("dataCollectionDefaultEnabled", on when absent), and holding the
// measurement client.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import validityRowG.MeasurementClient;

public final class s2_2 {
    private static s2_2 instance;

    private final MeasurementClient client;

    private s2_2(Bundle options) {
        this.client = new MeasurementClient(options == null || options.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static synchronized s2_2 r(Context context, String origin, String name, String appId, Bundle options) {
        if (instance == null) {
            instance = new s2_2(options);
        }
        return instance;
    }

    public MeasurementClient o() {
        return client;
    }
}
