/*
 * Holds process-wide state for the app: session, login, chart and UI fields that screens read and
 * write directly, plus a few number, date and IP formatting helpers. At startup it reads Wi-Fi and
 * DHCP details once, turns off the main thread's StrictMode checks and requests a push token,
 * which showToast stores. Screens register through addActivity and removeActivity in a map of soft
 * references keyed by class name, and finishAllActivities walks that map to close them.
 * Orientation handling works in two steps. applySensorOrientation records whether the sensor may
 * rotate the screen, and the exit dialog pins the orientation while it shows. applyOrientationLock
 * releases it again only when no other tracked dialog is still open. Badge counts and notice times
 * live in one SharedPreferences file, and dates are compared as 14-digit numbers built from
 * "yyyy/MM/dd HH:mm:ss" strings.
 */
package jp.quarotia.nomurafx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.core.SocketClient;
import app.ui.ActivityTracker;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.PushUtils;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import jp.quarotia.chart.ChartSettingPopup;
import simplex.genova.macaron.app.front.LauncherActivity;

public class INFORMATION extends Application {
    public static String lastErrorMessage = null;
    public static String lastWarningMessage = null;
    public static boolean debugEnabled = true;
    public static int sessionCounter = 0;
    public static boolean fragmentVisible = false;
    public static boolean autoRotateEnabled = true;
    public static boolean networkConnected = false;
    public static boolean loginRequired = false;
    public boolean autoLogin = false;
    Handler mainHandler = new Handler();
    private WifiInfo wifiInfo;
    private WifiManager wifiManager;
    /**
     * Read once in onCreate from the Wi-Fi manager and never refreshed in this class, so
     * getIpAddress reports the DHCP address held when the process started.
     */
    private DhcpInfo dhcpInfo;
    private TelephonyManager telephonyManager;
    private String currentActivityName = "";
    private String sessionId = "";
    /**
     * One entry per activity class, keyed by getLocalClassName, so registering a second instance
     * of the same class replaces the first. Soft references let a finished screen be collected; it
     * then stays here as a cleared reference that finishAllActivities skips.
     */
    private Map<String, SoftReference<Activity>> activityMap =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Activity>>());
    private boolean loggedIn = false;
    private boolean topicFlag = false;
    /**
     * Both ids hold the guest value after construction, in onCreate, in onTerminate and whenever
     * setLoggedIn(false) runs.
     */
    private String loginId = "GUESTSMT";
    private String sessionUserId = "GUESTSMT";
    private String ipText = "";
    private String nickname = "";
    public String publicIp = "";
    public String customerNo;
    public String customerCode;
    public String customerName;
    public String accountType;
    public String appKey;
    public String serverPort;
    public int chartPeriodMode;
    public int chartType;
    public String chartInterval;
    public String fontScale;
    public String chartSymbol;
    public String loginType = "";
    public String operationId = "";
    public String accountNo = "";
    public boolean autoStart = true;
    /**
     * Whether the current screen may follow the sensor. Written by applySensorOrientation;
     * applyOrientationLock requires it to be true for modes 0 to 5 before it releases the
     * orientation.
     */
    public boolean sensorActivity = false;
    public boolean chartActivity = false;
    /** Set to skip the chart's next save of its pair and period on exit (cleared after use). */
    public boolean skipSave = false;
    /** True while the full-screen chart is open; Chart clears it when it closes. */
    public boolean chartLaunched = false;
    /**
     * Rewritten as a side effect of every getDisplayRotation and getScreenOrientation call, so it
     * reflects whichever of the two ran last.
     */
    public boolean landscapeFlag = true;
    public int timeFrame;
    public String topicSubscribed;
    public String lastNoticeDate;
    public String lastNoticeLoginDate;
    /**
     * The exit, notice, alert, login, permission and error dialogs are the six that
     * applyOrientationLock checks before releasing the orientation; ssoDialog and loadingDialog
     * are not part of that check.
     */
    public Dialog noticeDialog;
    public CustomDialog exitDialog;
    public CustomDialog alertDialog;
    public CustomDialog loginDialog;
    public CustomDialog permissionDialog;
    public CustomDialog errorDialog;
    public CustomDialog ssoDialog;
    public Dialog loadingDialog;
    public boolean needsRetry;
    public boolean loadingFlag;
    /** False while a finger is on a pull-to-refresh list, true again 500 ms after it lifts. */
    public boolean touchIdle = true;
    public int notifyCount;
    public String deviceId;
    public String pushToken;
    public String lastMarket;
    public boolean visibleFlag = false;
    public String customerNotice = "";
    public String noticeTitle = "";
    public String noticeBody = "";
    public String noticeLink = "";
    public boolean isCustomer = false;
    public ArrayList<String> recentSymbols = new ArrayList<>();
    public String recentCodes = "";
    public String searchText = "";
    public String searchKeyword = "";
    public String pushMessage = "";
    public ArrayList<String> favoriteList = new ArrayList<>();
    public String deviceModel;
    public int indicatorSet;
    public boolean menuVisible = true;
    public boolean titleVisible = true;
    public boolean bottomVisible = true;
    public boolean chartVisible = true;
    public boolean tradeEnabled = true;
    private String cachedKey = "";
    private int connectTimeout = 6102;
    private String labelText = "分足";
    private int colorScheme = 1;
    private String versionCode = "1";
    private byte byteMode = 1;
    private byte byteFlag = 1;
    private String chartMesuText = "";
    private float fontSize = 2.3f;
    private boolean debugMode = false;
    public boolean refreshFlag = true;
    public boolean busyFlag;
    public boolean dataLoaded = true;
    public boolean reloadRequired = false;
    public int defaultLabel;
    public ArrayList<String> selectedList = new ArrayList<>();
    VoidListener voidListener;
    public BoolListener boolListener;
    public IntListener intListener;
    /**
     * Assigned only in loadFragFlag; saveFragFlag uses it without a check, so loadFragFlag must
     * run first.
     */
    SharedPreferences fragPrefs;
    public String sessionToken;
    public String customerNoticeDate;
    public boolean alertEnabled = true;
    public boolean pushEnabled = true;
    private int chartTabState = 0;
    private int displayRotation;
    private int screenDensity;
    private int orientationMode;
    private int noticeCount = 0;
    private int orientationLockMode;
    private int pageIndex;
    private int fragmentState;
    private int mainTabIndex = 0;
    private int menuIndex;
    private int chartIndex = 0;
    private int listIndex = 0;

    /**
     * Parses to int and groups thousands with commas and no fraction digits: "1234567" gives
     * "1,234,567" and "-1000" gives "-1,000". Text that is not a whole number in int range throws
     * NumberFormatException. A new formatter is built on each call.
     */
    public static String formatInt(String s) {
        int n = Integer.parseInt(s);
        DecimalFormat commaFormat = new DecimalFormat("#,##0");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(',');
        commaFormat.setGroupingSize(3);
        commaFormat.setDecimalFormatSymbols(dfs);
        return commaFormat.format(n);
    }

    /**
     * Same grouping as formatInt but parsed as long, so values past the int range work:
     * "3000000000" gives "3,000,000,000".
     */
    public static String formatLong(String s) {
        long n = Long.parseLong(s);
        DecimalFormat commaFormat = new DecimalFormat("#,##0");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(',');
        commaFormat.setGroupingSize(3);
        commaFormat.setDecimalFormatSymbols(dfs);
        return commaFormat.format(n);
    }

    /**
     * 画面の短辺(整数のインチ数)が2を超える場合(タブレット)はtrue、それ以外はfalseを返します
     */
    public static boolean isTablet(Context context) {
        // The short side in pixels is divided by densityDpi in integer arithmetic before the float
        // comparison, so the inch count is cut down to a whole number. 1200 px at 320 dpi gives 3
        // and returns true, while 1080 px at 480 dpi gives 2 and returns false.
        return (Math.min(
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels) /
                context.getResources().getDisplayMetrics().densityDpi) > 2.0F;
    }

    /**
     * Writes the list handed back by the topic subscription to the debug log under the KSM tag;
     * the list's toString supplies the content.
     */
    private static void logTopicFailure(ArrayList firstFail) {
        DebugLog.debug("KSM", "[TOPIC]============토픽 구독 결과=============");
        DebugLog.debug("KSM", "[TOPIC]토픽 구독 실패 목록 : " + firstFail.toString());
    }

    /**
     * Saves the value through PushUtils as the push token when it is non-null and non-empty; null
     * or empty values are dropped without any other effect.
     */
    private void showToast(String tokenOrMessage) {
        if (tokenOrMessage != null && !tokenOrMessage.isEmpty()) {
            PushUtils.savePushToken(this, tokenOrMessage);
        }
    }

    /**
     * Cancel handler for showExitDialogWithCallback. It marks the launcher ready again and asks
     * applyOrientationLock for mode 0, which leaves the exit dialog itself out of the open-dialog
     * check.
     */
    private void onExitCancel(Context context, DialogInterface dialog, int which) {
        LauncherActivity.ready = true;
        applyOrientationLock(context, 0);
    }

    /**
     * The parsed float is cast to long, which cuts the fraction toward zero rather than rounding:
     * "1234.9" gives "1,234" and "-0.5" gives "0". Float precision also applies, so "16777217"
     * parses to 16777216.
     */
    public static String formatFloat(String s) {
        float n = Float.parseFloat(s);
        DecimalFormat commaFormat = new DecimalFormat("#,##0");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(',');
        commaFormat.setGroupingSize(3);
        commaFormat.setDecimalFormatSymbols(dfs);
        return commaFormat.format((long) n);
    }

    /**
     * A negative count is stored as 0, for example -3 becomes 0. commit writes synchronously on
     * the calling thread. SPF_BADGE also holds the customer notice count and both notice dates.
     */
    public void setPushNoticeNotReadCount(int count) {
        if (count < 0) {
            count = 0;
        }
        SharedPreferences.Editor editor = getSharedPreferences("SPF_BADGE", MODE_PRIVATE).edit();
        editor.putInt("PUSH_NOTICE_NOT_READ_COUNT", count);
        editor.commit();
    }

    /**
     * Sets the orientation back to unspecified only when none of the other tracked dialogs is
     * showing. Mode names the dialog being closed and leaves it out of the check: 0 exit, 1
     * notice, 2 alert, 3 login, 4 permission, 5 error. Mode -1 checks all six and runs even when
     * sensorActivity is false. Modes 0 to 5 do nothing unless sensorActivity is true, and any
     * other mode does nothing. The context must be an Activity; a null context only leads to a
     * NullPointerException that is caught and ignored.
     */
    public void applyOrientationLock(Context context, int mode) {
        if (mode == -1) {
            if ((exitDialog != null && exitDialog.isShowing()) || (noticeDialog != null && noticeDialog.isShowing()) ||
                    (alertDialog != null && alertDialog.isShowing()) || (loginDialog != null && loginDialog.isShowing()) ||
                    (permissionDialog != null && permissionDialog.isShowing()) ||
                    (errorDialog != null && errorDialog.isShowing())) {
            } else {
                try {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } catch (NullPointerException ignored) {
                }
            }
        } else if (mode == 0) {
            // Example: closing the exit dialog with mode 0 while the error dialog is still up
            // keeps the lock. The release then comes from the error dialog's own mode 5 call once
            // it closes.
            if (sensorActivity) {
                if ((noticeDialog != null && noticeDialog.isShowing()) ||
                        (alertDialog != null && alertDialog.isShowing()) || (loginDialog != null && loginDialog.isShowing()) ||
                        (permissionDialog != null && permissionDialog.isShowing()) || (errorDialog != null && errorDialog.isShowing())) {
                } else {
                    try {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        } else if (mode == 1) {
            if (sensorActivity) {
                if ((exitDialog != null && exitDialog.isShowing()) || (alertDialog != null && alertDialog.isShowing()) ||
                        (loginDialog != null && loginDialog.isShowing()) || (permissionDialog != null && permissionDialog.isShowing()) ||
                        (errorDialog != null && errorDialog.isShowing())) {
                } else {
                    try {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        } else if (mode == 2) {
            if (sensorActivity) {
                if ((exitDialog != null && exitDialog.isShowing()) ||
                        (noticeDialog != null && noticeDialog.isShowing()) || (loginDialog != null && loginDialog.isShowing()) ||
                        (permissionDialog != null && permissionDialog.isShowing()) || (errorDialog != null && errorDialog.isShowing())) {
                } else {
                    try {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        } else if (mode == 3) {
            if (sensorActivity) {
                if ((exitDialog != null && exitDialog.isShowing()) ||
                        (noticeDialog != null && noticeDialog.isShowing()) ||
                        (alertDialog != null && alertDialog.isShowing()) ||
                        (permissionDialog != null && permissionDialog.isShowing()) ||
                        (errorDialog != null && errorDialog.isShowing())) {
                } else {
                    try {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        } else if (mode == 4) {
            if (sensorActivity) {
                if ((exitDialog != null && exitDialog.isShowing()) ||
                        (noticeDialog != null && noticeDialog.isShowing()) ||
                        (alertDialog != null && alertDialog.isShowing()) ||
                        (loginDialog != null && loginDialog.isShowing()) ||
                        (errorDialog != null && errorDialog.isShowing())) {
                } else {
                    try {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        } else if (mode == 5) {
            if (sensorActivity) {
                if ((exitDialog != null && exitDialog.isShowing()) ||
                        (noticeDialog != null && noticeDialog.isShowing()) ||
                        (alertDialog != null && alertDialog.isShowing()) ||
                        (loginDialog != null && loginDialog.isShowing()) ||
                        (permissionDialog != null && permissionDialog.isShowing())) {
                } else {
                    try {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Stores the flag first, so later applyOrientationLock calls see it. When disabled, the screen
     * is pinned. The chart settings popup gets landscape or reverse landscape from the raw display
     * rotation, and rotation 0 or 180 requests nothing. LoadingActivity follows
     * getScreenOrientation and can also be pinned to portrait. Every other screen is forced to
     * portrait. When enabled, the orientation is released to unspecified. Screens are matched on
     * the exact class name, so a subclass falls into the portrait branch.
     */
    public void applySensorOrientation(Context context, boolean enabled) {
        sensorActivity = enabled;
        if (!enabled) {
            if (context.getClass().getName().equals(ChartSettingPopup.class.getName())) {
                // Reverse landscape is requested only above FROYO; on older SDKs a 270 rotation
                // leaves the orientation as it is.
                if (getDisplayRotation(context) == Surface.ROTATION_90) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getDisplayRotation(context) == Surface.ROTATION_270 && getSdkVersion() > Build.VERSION_CODES.FROYO) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else {
                if (context.getClass().getName().equals(LoadingActivity.class.getName())) {
                    // Unless chartActivity is true, getScreenOrientation returns 0 for a raw 90
                    // and 180 for a raw 270 on this screen, so only the portrait branch can match.
                    // Each branch test calls getScreenOrientation again and reads the display
                    // afresh.
                    if (getScreenOrientation(context) == Surface.ROTATION_90) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (getScreenOrientation(context) == Surface.ROTATION_270) {
                        if (getSdkVersion() > Build.VERSION_CODES.FROYO) {
                            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    } else if (getScreenOrientation(context) == Surface.ROTATION_0) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    DebugLog.error("CHART", "INFORMATION-setSensorActivityYn : " + getScreenOrientation(context));
                } else {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Returns the raw Surface rotation of the default display, using getOrientation below FROYO
     * and getRotation otherwise. As a side effect, landscapeFlag becomes false for rotation 0, and
     * also for 270 on FROYO or lower. Rotations 90 and 180 leave it true.
     */
    @SuppressLint("NewApi")
    public int getDisplayRotation(Context context) {
        Display disp = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int mRotation;
        if (getSdkVersion() < Build.VERSION_CODES.FROYO) {
            mRotation = disp.getOrientation();
        } else {
            mRotation = disp.getRotation();
        }
        landscapeFlag = true;

        if (getSdkVersion() <= Build.VERSION_CODES.FROYO && mRotation == Surface.ROTATION_270 || mRotation == Surface.ROTATION_0) {
            landscapeFlag = false;
        }

        return mRotation;
    }

    /**
     * Stores FRAG_1 in the STRIMING_FRAG file that loadFragFlag reads; commit is synchronous.
     */
    public void saveFragFlag(boolean enabled) {
        SharedPreferences.Editor editor = fragPrefs.edit();
        editor.putBoolean("FRAG_1", enabled);
        editor.commit();
    }

    public String getIpAddress() {
        // A non-empty publicIp always wins over the DHCP address; with no DHCP info (no Wi-Fi)
        // the address is 0.0.0.0.
        return !publicIp.equals("") ? publicIp : formatIpAddress(dhcpInfo != null ? dhcpInfo.ipAddress : 0);
    }

    /**
     * Reads what setPushNoticeNotReadCount stored, or 0 if nothing was stored.
     */
    public int getPushNoticeNotReadCount() {
        return getSharedPreferences("SPF_BADGE", MODE_PRIVATE).getInt("PUSH_NOTICE_NOT_READ_COUNT", 0);
    }

    /**
     * Returns a rotation adjusted per screen. The chart screen (matched by simple class name), or
     * any screen while chartActivity is true, gets the shape-corrected rotation. Other screens get
     * that value mapped as follows: 90 becomes 0, 270 falls back to 180, and 0 and 180 pass
     * through. landscapeFlag is then set by the same rule as in getDisplayRotation, applied to the
     * returned value.
     */
    @SuppressLint("NewApi")
    public int getScreenOrientation(Context context) {
        Display getOrient = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Returned for non-chart screens when the corrected rotation is 270.
        int orientation = Surface.ROTATION_180;
        int mRotation;
        if (getSdkVersion() < Build.VERSION_CODES.FROYO) {
            mRotation = getOrient.getOrientation();
        } else {
            mRotation = getOrient.getRotation();
        }
        // Correct the rotation against the actual width/height of the display
        if (mRotation == Surface.ROTATION_0 && getOrient.getWidth() > getOrient.getHeight()) {
            mRotation = Surface.ROTATION_90;
        } else if (mRotation == Surface.ROTATION_180 && getOrient.getWidth() > getOrient.getHeight()) {
            mRotation = Surface.ROTATION_270;
        } else if (mRotation == Surface.ROTATION_90 && getOrient.getWidth() < getOrient.getHeight()) {
            mRotation = Surface.ROTATION_180;
        } else if (mRotation == Surface.ROTATION_270 && getOrient.getWidth() < getOrient.getHeight()) {
            mRotation = Surface.ROTATION_0;
        }

        // Example: on a non-chart screen, a display reporting 0 but wider than tall is first
        // corrected to 90 and then returned as 0.
        if (context.getClass().getSimpleName().equals(Chart.class.getSimpleName()) || chartActivity) {
            orientation = mRotation;
        } else {
            if (mRotation == Surface.ROTATION_90) {
                orientation = Surface.ROTATION_0;
            } else if (mRotation != Surface.ROTATION_270) {
                orientation = mRotation;
            }
        }

        landscapeFlag = true;

        if (getSdkVersion() <= Build.VERSION_CODES.FROYO && orientation == Surface.ROTATION_270 || orientation == Surface.ROTATION_0) {
            landscapeFlag = false;
        }

        return orientation;
    }

    /**
     * Binds fragPrefs to the STRIMING_FRAG file as a side effect and returns FRAG_1, or false if
     * it was never stored.
     */
    public boolean loadFragFlag() {
        fragPrefs = getSharedPreferences("STRIMING_FRAG", MODE_PRIVATE);
        return fragPrefs.getBoolean("FRAG_1", false);
    }

    /**
     * Replaces any exit dialog still showing, then pins the orientation while the new one is up.
     * With sensorFlag false it pins portrait. Otherwise it pins landscape or reverse landscape
     * from the raw rotation, and rotation 0 or 180 requests nothing. The positive button, labelled
     * with R.string.no, resumes. The negative one, labelled with R.string.yes, runs the same steps
     * as exitApp. Both end with applyOrientationLock mode 0. The dialog cannot be cancelled, so
     * one of the two buttons has to close it.
     */
    public void showExitDialog(Context context, boolean sensorFlag) {
        try {
            // Any exception while checking or dismissing the old dialog is ignored, so the new
            // dialog is built either way.
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        if (!sensorFlag) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (getDisplayRotation(context) == Surface.ROTATION_90) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getDisplayRotation(context) == Surface.ROTATION_270 && getSdkVersion() > Build.VERSION_CODES.FROYO) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
        exitDialog = new CustomDialog.Builder(context)
                .setTitle(getString(R.string.end_txt))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LauncherActivity.ready = true;
                        applyOrientationLock(context, 0);
                    }
                })
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same steps, in the same order, as exitApp; a change to one belongs in
                        // the other too.
                        LauncherActivity.ready = false;
                        setLoggedIn(false);
                        SocketClient.getInstance().connecting = false;
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        applyOrientationLock(context, 0);
                    }
                })
                .create();

        exitDialog.show();
    }

    /**
     * Same dialog and orientation pinning as showExitDialog, but confirming only reports true to
     * the listener. Logout, socket state, finishing and orientation release are left to the
     * caller. The listener is never called with false, because cancelling goes to onExitCancel
     * instead.
     */
    public void showExitDialogWithCallback(Context context, boolean sensorFlag, ConfirmListener listener) {
        try {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        if (!sensorFlag) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (getDisplayRotation(context) == Surface.ROTATION_90) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getDisplayRotation(context) == Surface.ROTATION_270 && getSdkVersion() > Build.VERSION_CODES.FROYO) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
        exitDialog = new CustomDialog.Builder(context)
                .setTitle(getString(R.string.end_txt))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.no), (dialog, which) -> onExitCancel(context, dialog, which))
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(true);
                    }
                })
                .create();

        exitDialog.show();
    }

    /**
     * Removes the entry only when the stored reference still points to this exact instance. A
     * newer instance of the same class registered under the same key therefore survives an older
     * instance's removal. A cleared soft reference also fails the check and stays in the map.
     */
    public void removeActivity(Activity activity) {
        if (activityMap == null) {
            activityMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Activity>>());
        }
        String key = activity.getLocalClassName();
        SoftReference<Activity> ref = activityMap.get(key);
        if (ref != null && ref.get() == activity) {
            activityMap.remove(key);
            DebugLog.info("KSM", "Activity Manager(remove) :" + key);
        }
    }

    /**
     * Stored text must have the shape "yyyy/MM/dd HH:mm:ss", as getDateString(3) produces. Any
     * other shape makes hasNewLoginNotice throw and makes isNewerThanLastNotice return false.
     */
    public void setAllNoticeLastDate(String v) {
        SharedPreferences.Editor editor = getSharedPreferences("SPF_BADGE", MODE_PRIVATE).edit();
        editor.putString("ALL_NOTICE_LAST_DATE", v);
        editor.commit();
    }

    /**
     * Read by hasNewLoginNotice as the login-time notice date; the same format rule as
     * setAllNoticeLastDate applies.
     */
    public void setAllNoticeLastDateLogin(String v) {
        SharedPreferences.Editor editor = getSharedPreferences("SPF_BADGE", MODE_PRIVATE).edit();
        editor.putString("ALL_NOTICE_LAST_DATE_LOGIN", v);
        editor.commit();
    }

    /**
     * The current name is recorded before the exclusions, so Intro, Before_Main_Login and
     * Disclaimer screens still become current for isValidActivity while staying out of the map.
     * Matching is by substring, so any class whose local name contains one of those words is
     * skipped. put replaces an earlier instance of the same class.
     */
    public void addActivity(Activity activity) {
        if (activityMap == null)
            activityMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Activity>>());
        setCurrentActivityName(activity);
        String activityName = activity.getLocalClassName();
        if (activityName.contains("Intro"))
            return;
        if (activityName.contains("Before_Main_Login"))
            return;
        if (activityName.contains("Disclaimer"))
            return;
        activityMap.put(activity.getLocalClassName(), new SoftReference<Activity>(activity));
        DebugLog.info("KSM", "Activity Manager(Add) :" + activityName);
    }

    /**
     * Returns false when the last recorded name contains Intro, Before_Main_Login or Disclaimer.
     * The initial empty name and a null name both count as valid. LoadingActivity never becomes
     * current, so while it runs the answer reflects the screen before it.
     */
    public boolean isValidActivity() {
        boolean isValid = true;
        if (currentActivityName != null && currentActivityName.contains("Intro"))
            isValid = false;
        if (currentActivityName != null && currentActivityName.contains("Before_Main_Login"))
            isValid = false;
        if (currentActivityName != null && currentActivityName.contains("Disclaimer"))
            isValid = false;
        return isValid;
    }

    /**
     * Flag 0 shows the view with opaque black text; any other value hides it with GONE and leaves
     * the text color unchanged.
     */
    public void applyVisibility(int flag, TextView view) {
        if (flag == 0) {
            view.setTextColor(0xFF000000);
            view.setVisibility(View.VISIBLE);
        } else
            view.setVisibility(View.GONE);
    }

    /**
     * Marks the launcher not ready, resets the login to the guest ids through setLoggedIn(false)
     * and clears the socket client's connecting flag. It then finishes the context if it is an
     * Activity and requests an orientation release with mode 0. A non-null context that is not an
     * Activity reaches the cast in applyOrientationLock and throws ClassCastException, which is
     * not caught there.
     */
    public void exitApp(Context context) {
        LauncherActivity.ready = false;
        setLoggedIn(false);
        SocketClient.getInstance().connecting = false;
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        applyOrientationLock(context, 0);
    }

    /**
     * Calls finish on each activity whose soft reference is still live and skips cleared ones.
     * Entries are not removed here, so the map empties only as each activity calls removeActivity.
     */
    public void finishAllActivities() {
        Iterator<String> iterator = activityMap.keySet().iterator();
        String key = "";
        synchronized (activityMap) {
            while (iterator.hasNext()) {
                key = iterator.next();
                Activity temp = activityMap.get(key).get();
                if (temp != null) {
                    temp.finish();
                }
            }
        }
    }

    /**
     * LoadingActivity is ignored, so the name keeps pointing at the screen underneath it.
     */
    public void setCurrentActivityName(Activity activity) {
        if (activity.getLocalClassName().contains("LoadingActivity"))
            return;
        this.currentActivityName = activity.getLocalClassName();
    }

    /**
     * Same clamping to 0 and the same SPF_BADGE file as the push notice count, under a separate
     * key.
     */
    public void setCustomerNoticeNotReadCount(int count) {
        if (count < 0) {
            count = 0;
        }
        SharedPreferences.Editor editor = getSharedPreferences("SPF_BADGE", MODE_PRIVATE).edit();
        editor.putInt("CUSTOMER_NOTICE_NOT_READ_COUNT", count);
        editor.commit();
    }

    /**
     * Registers with the activity tracker, then replaces the thread policy with permitAll. This
     * lets blocking network or disk work run on the calling thread without a StrictMode violation.
     * Wi-Fi connection and DHCP details are read once here. The login and settings fields go back
     * to the same defaults as their initializers, except chartMesuText, which comes from a string
     * resource. Finally a push token request starts, and its result goes to showToast.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.getInstance().register(this);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        dhcpInfo = wifiManager.getDhcpInfo();

        loggedIn = false;

        loginId = "GUESTSMT";
        sessionUserId = "GUESTSMT";
        publicIp = "";
        cachedKey = "";
        connectTimeout = 6102;
        labelText = "分足";
        colorScheme = 1;
        versionCode = "1";
        byteMode = 1;
        byteFlag = 1;
        chartMesuText = getString(R.string.chart_mesu);
        PushUtils.fetchFcmToken(token -> showToast(token));
    }

    /**
     * Drops the login back to guest by setting the fields directly, without calling setLoggedIn;
     * every other field keeps its value.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        loggedIn = false;
        loginId = "GUESTSMT";
        sessionUserId = "GUESTSMT";
    }

    /**
     * Reads what setCustomerNoticeNotReadCount stored, or 0 if nothing was stored.
     */
    public int getCustomerNoticeNotReadCount() {
        return getSharedPreferences("SPF_BADGE", MODE_PRIVATE).getInt("CUSTOMER_NOTICE_NOT_READ_COUNT", 0);
    }

    /**
     * Types 1 to 4 format the current time with the matching pattern in the default locale and
     * time zone. Types 5 and 6 build the string by hand from a Calendar. Type 5 moves the minute
     * up to the next multiple of five, always by at least one step. For example, 10:03 becomes
     * 10:05 and 10:05 becomes 10:10. At 10:57 it sets minute 60, which the lenient Calendar rolls
     * over to 11:00. Its date and time are separated by three spaces. Type 6 is the date three
     * days back, rolling across month and year ends.
     */
    public String getDateString(int type) {
        SimpleDateFormat df = null;
        switch (type) {
            case 1:
                df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case 2:
                df = new SimpleDateFormat("yyyyMMdd");
                break;
            case 3:
                df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                break;
            case 4:
                df = new SimpleDateFormat("yyyy/MM/dd");
                break;
            case 5:
                Calendar cal1 = Calendar.getInstance();
                int minute = cal1.get(Calendar.MINUTE);
                int modMin = 5 - (minute % 5);
                cal1.set(Calendar.MINUTE, cal1.get(Calendar.MINUTE) + modMin);
                NumberFormat df1 = new DecimalFormat("0000");
                NumberFormat df2 = new DecimalFormat("00");
                return df1.format(cal1.get(Calendar.YEAR)) + "/" + df2.format(cal1.get(Calendar.MONTH) + 1) + "/" + df2.format(cal1.get(Calendar.DATE)) + "   " +
                        df2.format(cal1.get(Calendar.HOUR_OF_DAY)) + ":" + df2.format(cal1.get(Calendar.MINUTE));
            case 6:
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.DATE, -3);
                NumberFormat df3 = new DecimalFormat("0000");
                NumberFormat df4 = new DecimalFormat("00");
                return df3.format(cal2.get(Calendar.YEAR)) + "/" + df4.format(cal2.get(Calendar.MONTH) + 1) + "/" + df4.format(cal2.get(Calendar.DATE));
        }
        return df.format(new Date());
    }

    /**
     * Turns each stored "yyyy/MM/dd HH:mm:ss" string into one long by joining its fields, so the
     * digits read as yyyyMMddHHmmss and numeric order matches time order. The unset default
     * "0000/00/00 00:00:00" becomes 0. Returns true only when the login-time date is strictly
     * later than the last notice date. There is no catch here, so a stored value of another shape
     * throws NoSuchElementException or NumberFormatException.
     */
    public boolean hasNewLoginNotice() {
        boolean newFlag = false;
        SharedPreferences sp = getSharedPreferences("SPF_BADGE", MODE_PRIVATE);
        String customerNoticeLoginDate = sp.getString("ALL_NOTICE_LAST_DATE_LOGIN", "0000/00/00 00:00:00");
        String lastNoticeDate = sp.getString("ALL_NOTICE_LAST_DATE", "0000/00/00 00:00:00");
        StringTokenizer st1 = new StringTokenizer(customerNoticeLoginDate, " ");
        String date = st1.nextToken();
        String time = st1.nextToken();
        StringTokenizer st2 = new StringTokenizer(date, "/");
        String year = st2.nextToken();
        String month = st2.nextToken();
        String day = st2.nextToken();
        st2 = new StringTokenizer(time, ":");
        String hour = st2.nextToken();
        String minute = st2.nextToken();
        String second = st2.nextToken();
        long customerNoticeLoginDateL = Long.parseLong(year + month + day + hour + minute + second);

        st1 = new StringTokenizer(lastNoticeDate, " ");
        date = st1.nextToken();
        time = st1.nextToken();
        st2 = new StringTokenizer(date, "/");
        year = st2.nextToken();
        month = st2.nextToken();
        day = st2.nextToken();
        st2 = new StringTokenizer(time, ":");
        hour = st2.nextToken();
        minute = st2.nextToken();
        second = st2.nextToken();
        long lastNoticeDateL = Long.parseLong(year + month + day + hour + minute + second);

        if (customerNoticeLoginDateL > lastNoticeDateL) {
            newFlag = true;
        }
        return newFlag;
    }

    /**
     * Uses the same 14-digit comparison as hasNewLoginNotice, between the given registration date
     * and the stored last notice date. Returns true only if the given date is strictly later, so
     * equal dates give false. Any parse failure is swallowed and yields false, including a null or
     * badly shaped argument.
     */
    public boolean isNewerThanLastNotice(String noticeRegDate) {
        boolean newFlag = false;
        SharedPreferences sp = getSharedPreferences("SPF_BADGE", MODE_PRIVATE);
        String lastNoticeDate = sp.getString("ALL_NOTICE_LAST_DATE", "0000/00/00 00:00:00");
        try {
            StringTokenizer st1 = new StringTokenizer(noticeRegDate, " ");
            String date = st1.nextToken();
            String time = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(date, "/");
            String year = st2.nextToken();
            String month = st2.nextToken();
            String day = st2.nextToken();
            st2 = new StringTokenizer(time, ":");
            String hour = st2.nextToken();
            String minute = st2.nextToken();
            String second = st2.nextToken();
            long noticeDateL = Long.parseLong(year + month + day + hour + minute + second);

            st1 = new StringTokenizer(lastNoticeDate, " ");
            date = st1.nextToken();
            time = st1.nextToken();
            st2 = new StringTokenizer(date, "/");
            year = st2.nextToken();
            month = st2.nextToken();
            day = st2.nextToken();
            st2 = new StringTokenizer(time, ":");
            hour = st2.nextToken();
            minute = st2.nextToken();
            second = st2.nextToken();
            long lastNoticeDateL = Long.parseLong(year + month + day + hour + minute + second);

            if (noticeDateL > lastNoticeDateL) {
                newFlag = true;
            }
        } catch (Exception ignored) {
        }
        return newFlag;
    }

    /**
     * Returns the raw pixel size from the deprecated Display getters, which follow the current
     * rotation; getScreenOrientation compares the same two values.
     */
    public int getScreenHeight() {
        return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public int getScreenWidth() {
        return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Logging out also resets both ids to the guest value. Logging in leaves the ids as they were,
     * so they have to be set separately through setLoginId and setSessionUserId.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            loginId = "GUESTSMT";
            sessionUserId = "GUESTSMT";
        }
        this.loggedIn = loggedIn;
    }

    /**
     * Clears what the last login reply (TR100/106/108) stored, before a new login is sent. The
     * login flag and the ids stay.
     */
    public void resetLoginState() {
        publicIp = "";
        loginType = "";
        operationId = "";
        accountNo = "";
    }

    /**
     * Null, empty and whitespace-only text become "-". Anything else is returned untrimmed, so " A
     * " stays " A ".
     */
    public static String nullToDash(String value) {
        if (value == null) return "-";
        if (value != null && value.trim().equals(""))
            return "-";
        else
            return value;
    }

    public int getChartTabState() {
        return chartTabState;
    }

    public void setChartIndex(int i) {
        chartIndex = i;
    }

    public void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setBoolListener(BoolListener listener) {
        boolListener = listener;
    }

    public String getSessionUserId() {
        return sessionUserId;
    }

    public void setVoidListener(VoidListener listener) {
        voidListener = listener;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setIntListener(IntListener listener) {
        intListener = listener;
    }

    public void setTradeEnabled(boolean enabled) {
        tradeEnabled = enabled;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setOrientationMode(int mode) {
        orientationMode = mode;
    }

    public int getMainTabIndex() {
        return mainTabIndex;
    }

    public void setListIndex(int i) {
        listIndex = i;
    }

    public int getChartIndex() {
        return chartIndex;
    }

    /**
     * Parses the string Build.VERSION.SDK into the API level number that the FROYO checks in this
     * class compare against.
     */
    public int getSdkVersion() {
        return Integer.parseInt(Build.VERSION.SDK);
    }

    public boolean isTradeEnabled() {
        return tradeEnabled;
    }

    public void setOrientationLockMode(int mode) {
        orientationLockMode = mode;
    }

    public void setTopicFlag(boolean enabled) {
        topicFlag = enabled;
    }

    /**
     * Starts the topic subscription through PushUtils; the callback only passes the list it
     * receives to logTopicFailure for logging.
     */
    public void subscribeTopics() {
        PushUtils.subscribeIndicatorTopics(this, firstFail -> logTopicFailure(firstFail));
    }

    /**
     * Prints the four bytes lowest first, taking the DHCP address int as getIpAddress passes it.
     * Masking each shifted value with 0xFF stops the sign bit of the top byte from producing
     * negative parts, so every int maps to four values from 0 to 255.
     */
    public String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF) + "."
                + (ipAddress >> 24 & 0xFF);
    }

    public boolean isTopicFlag() {
        return topicFlag;
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public void setLabelText(String value) {
        labelText = value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setByteFlag(byte flag) {
        byteFlag = flag;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setCachedKey(String key) {
        cachedKey = key;
    }

    public byte getByteFlag() {
        return byteFlag;
    }

    public void setColorScheme(int scheme) {
        colorScheme = scheme;
    }

    public String getCachedKey() {
        return cachedKey;
    }

    public void setByteMode(byte mode) {
        byteMode = mode;
    }

    public int getColorScheme() {
        return colorScheme;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public byte getByteMode() {
        return byteMode;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setVersionCode(String code) {
        versionCode = code;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public void setIpText(String value) {
        ipText = value;
    }

    public void setFragmentState(int state) {
        fragmentState = state;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public void setChartTabState(int state) {
        chartTabState = state;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setLoginId(String id) {
        loginId = id;
    }

    public void setSessionUserId(String id) {
        sessionUserId = id;
    }

    public void setScreenDensity(int density) {
        screenDensity = density;
    }

    public String getIpText() {
        return ipText;
    }

    public void setNoticeCount(int count) {
        noticeCount = count;
    }

    public int getFragmentState() {
        return fragmentState;
    }

    public void setMenuIndex(int i) {
        menuIndex = i;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setMainTabIndex(int i) {
        mainTabIndex = i;
    }

    public interface BoolListener {
        void onResult(boolean ok);
    }

    public interface VoidListener {
        void onDone();
    }

    public interface IntListener {
        void onValue(int val);
    }

    /**
     * showExitDialogWithCallback calls it with true when the exit is confirmed; the cancel path
     * does not call it.
     */
    public interface ConfirmListener {
        void onResult(boolean ok);
    }

    public interface ChangeListener {
        void onChange(int orientation);
    }
}
