/*
 * Version number of three parts, each between 0 and 255, packed into one int that drives
 * comparison, equality and hashing. The separate parts are kept only for printing.
 */
package kotlin.core;

import app.ranges.IntRange;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"ALL", "unused"})
public final class Version implements Comparable<Version> {

    public static final Companion Companion = new Companion(null);

    // Depends on CurrentVersion during class initialisation.
    public static final Version DEFAULT = CurrentVersion.get();

    // Packed form: major in bits 16 to 23, minor in bits 8 to 15, patch in bits 0 to 7.
    private final int encoded;

    private final int major;

    private final int minor;

    private final int patch;

    public Version(int i, int i2, int i3) {
        this.major = i;
        this.minor = i2;
        this.patch = i3;
        // Encoding validates the parts, so an out-of-range part fails construction with
        // IllegalArgumentException.
        this.encoded = encode(i, i2, i3);
    }

    private final int encode(int i, int i2, int i3) {

        // Each part is checked against 0..255 inclusive; 256 or a negative value fails.
        if (!(new IntRange(0, 255).contains(i) && new IntRange(0, 255).contains(i2) && new IntRange(0, 255).contains(i3))) {
            StringBuilder sb = new StringBuilder();
            sb.append("Version components are out of range: ");
            sb.append(i);
            sb.append('.');
            sb.append(i2);
            sb.append('.');
            sb.append(i3);
            throw new IllegalArgumentException(sb.toString().toString());
        }
        // Example: 1.2.3 packs to 65536 + 512 + 3 = 66051.
        return i << 16 | i2 << 8 | i3;
    }

    @Override
    public int compareTo(Version version) {
        Intrinsics.checkNotNullParameter(version, "other");
        // Packed values are at most 16777215, so the subtraction cannot overflow and its sign
        // gives the order; 1.3.0 less 1.2.255 is 66304 - 66303 = 1.
        return this.encoded - version.encoded;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Version version = null;
        if (obj instanceof Version) {
            version = (Version) obj;
        }
        if (version == null) {
            return false;
        }
        // Equal packed values mean all three parts match.
        return this.encoded == version.encoded;
    }

    @Override
    public int hashCode() {
        // The packed value is unique per version, so it serves directly as the hash.
        return this.encoded;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.major);
        stringBuilder.append('.');
        stringBuilder.append(this.minor);
        stringBuilder.append('.');
        stringBuilder.append(this.patch);
        return stringBuilder.toString();
    }

    @SuppressWarnings({"ALL","unused"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
