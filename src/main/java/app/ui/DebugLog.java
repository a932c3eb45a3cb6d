/*
 * Wraps android.util.Log so that each of debug, info, warn and error writes only when the master
 * enabled flag and that level's own flag are both true. Since enabled starts false, those four
 * methods write nothing. Stack traces are governed by printStackTraces alone.
 */
package app.ui;

import android.util.Log;

public class DebugLog {

    private static boolean enabled = false;
    private static boolean printStackTraces = false;
    private static boolean infoEnabled = true;
    private static boolean errorEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean warnEnabled = true;



    public static void debug(String tag, String debugMessage) {
        if(enabled && debugEnabled) {
            Log.d(tag, debugMessage);
        }
    }

    public static void error(String tag, String debugMessage) {
        if(enabled && errorEnabled) {
            Log.e(tag, debugMessage);
        }
    }

    public static void info(String tag, String debugMessage) {
        if(enabled && infoEnabled) {
            Log.i(tag, debugMessage);
        }
    }

    /**
     * Ignores enabled and the level flags; printStackTraces alone decides whether the trace is
     * printed.
     */
    public static void printStackTrace(Exception e) {
        if(printStackTraces) {
            e.printStackTrace();
        }

    }

    public static void warn(String tag, String debugMessage) {
        if(enabled && warnEnabled) {
            Log.w(tag, debugMessage);
        }
    }
}
