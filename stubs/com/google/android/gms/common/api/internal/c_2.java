// Stands in for Play services' TaskApiCall: a remote call together with the features it needs,
// made with the builder a().
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;

import x0.i_2;

public final class c_2 {
    private final i_2 remoteCall;
    private final Feature[] features;
    private final boolean autoResolveMissingFeatures;

    private c_2(i_2 remoteCall, Feature[] features, boolean autoResolveMissingFeatures) {
        this.remoteCall = remoteCall;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }

    public static a_2 a() {
        return new a_2();
    }

    /** Runs the call against the client; the call completes the task source. */
    public void run(Object client, Object taskSource) {
        remoteCall.accept(client, taskSource);
    }

    public static final class a_2 {
        private i_2 remoteCall;
        private Feature[] features;
        private boolean autoResolveMissingFeatures = true;

        public a_2 b(i_2 remoteCall) {
            this.remoteCall = remoteCall;
            return this;
        }

        public a_2 c(boolean autoResolveMissingFeatures) {
            this.autoResolveMissingFeatures = autoResolveMissingFeatures;
            return this;
        }

        public a_2 d(Feature... features) {
            this.features = features;
            return this;
        }

        public c_2 a() {
            if (remoteCall == null) {
                throw new IllegalArgumentException("A remote call is required");
            }
            return new c_2(remoteCall, features, autoResolveMissingFeatures);
        }
    }
}
