package ads.identifier;

import android.os.Parcel;

/**
 * Booleans on a binder parcel travel as an int: 1 for true, 0 for false.
 */
final class ParcelHelper {

    private ParcelHelper() {
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
