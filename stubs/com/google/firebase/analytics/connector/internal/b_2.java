// Stands in for Firebase Analytics' connector validators: an origin must be named, and event,
// user-property and parameter names must start with a letter (or an underscore, for the SDK's own
// names) and hold only letters, digits and underscores, up to 40 characters (24 for a user property).
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class b_2 {
    private b_2() {
    }

    private static boolean isName(String name, int maxLength) {
        return name != null && name.length() <= maxLength && name.matches("[A-Za-z_]\\w*");
    }

    /** Whether events and user properties from this origin are taken. */
    public static boolean c(String origin) {
        return origin != null && origin.length() > 0;
    }

    /** Whether a user property of this name is taken from this origin. */
    public static boolean d(String origin, String name) {
        return isName(name, 24);
    }

    /** Whether an event of this name is taken. */
    public static boolean b(String name, Bundle parameters) {
        return isName(name, 40);
    }

    /** Whether the event's parameters are taken from this origin. */
    public static boolean a(String origin, String name, Bundle parameters) {
        for (String key : parameters.keySet()) {
            if (!isName(key, 40)) {
                return false;
            }
        }
        return true;
    }
}
