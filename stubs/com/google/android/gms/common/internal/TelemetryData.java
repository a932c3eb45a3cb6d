// Stands in for Play services' TelemetryData (not in play-services-basement): the telemetry sent
// to the client telemetry service, here the telemetry version and the method invocations counted.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class TelemetryData implements Parcelable {
    private final int version;
    private final int invocations;

    public TelemetryData(int version, int invocations) {
        this.version = version;
        this.invocations = invocations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(invocations);
    }
}
