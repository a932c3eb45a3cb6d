package kotlin.core;

import kotlin.KotlinVersion;

/**
 * The version of the Kotlin standard library on the class path, as a Version.
 */
final class CurrentVersion {

    private CurrentVersion() {
    }

    static Version get() {
        KotlinVersion current = KotlinVersion.CURRENT;
        return new Version(current.getMajor(), current.getMinor(), current.getPatch());
    }
}
