/*
 * Acts as the entry activity that decides where the app goes on each resume, using static flags
 * shared by every instance in the process. onCreate sets up the window and marks ready; onResume
 * then opens the Debug screen when debugMode is set, starts Intro once per launch when ready, and
 * finishes on a later resume after Intro. When ready is false it drops the socket connection,
 * resets the session to a guest, stops MrgServ and restarts the app process.
 */
package simplex.genova.macaron.app.front;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.DebugLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import jp.quarotia.nomurafx.Debug;
import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.Intro;
import jp.quarotia.nomurafx.MrgServ;
import jp.quarotia.nomurafx.R;

public class LauncherActivity extends Activity {
    INFORMATION info;
    /**
     * Static, so these flags outlive any one activity instance and keep their values until the
     * process ends.
     */
    public static boolean debugMode;
    public static boolean introStarted;
    public static boolean ready;

    public static void setHeapTargetUtilization() {
        try {
            // Reaches the VM runtime by reflection; any failure, such as a missing class or
            // method, is swallowed and the call does nothing.
            Class cls = Class.forName("dalvik.system.VMRuntime");
            Constructor<?>[] ctors = cls.getDeclaredConstructors();
            ctors[0].setAccessible(true);
            Object obj = ctors[0].newInstance();
            Method m = obj.getClass().getMethod("setTargetHeapUtilization", new Class[]{float.class});
            m.invoke(obj, new Object[]{new Float(0.7f)});
        } catch (Exception e) {
            // Ignored
        }
    }

    public void restartAppProcess(final Context context) {
        // Below SDK 8 the package is restarted at once; otherwise a named background thread polls
        // until this process reports an importance of 400 or more, larger values meaning less
        // important.
        int sdk = Integer.parseInt(Build.VERSION.SDK);
        if (sdk < 8) {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            manager.restartPackage(context.getPackageName());
        } else {
            new Thread(new Runnable() {
                @Override public void run() {
                    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    String packageName = context.getApplicationInfo().processName;
                    // Poll until the process goes to the background, then restart the package
                    for (;;) {
                        // Re-reads the process list on each pass; if this process is absent, the
                        // outer loop simply queries again.
                        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                            if (process.processName.equals(packageName)) {
                                if (process.importance >= 400) {
                                    manager.restartPackage(context.getPackageName());
                                    return;
                                }
                                // Still too important to restart, so yield and break out to poll a
                                // fresh list.
                                Thread.yield();
                                break;
                            }
                        }
                    }
                }
            }, "Process Killer").start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored instance resets introStarted so Intro is shown again after recreation.
            introStarted = false;
        }
        info = (INFORMATION)getApplication();
        info.applySensorOrientation(this, false);
        ready = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on only while the shared network flag is set.
        if (INFORMATION.networkConnected) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.root);
        setHeapTargetUtilization();
    }

    @Override
    public void onDestroy() {
        introStarted = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zero animation ids suppress the transition when leaving this activity.
        overridePendingTransition(0, 0);
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debugMode) {
            startActivity(new Intent(this, Debug.class));
            finish();
        } else {
            SocketClient sc;
            // Tears the session down: disconnect the socket, switch to the guest identity, stop
            // the service, then close the task and restart the process.
            if (!ready) {
                introStarted = false;
                sc = SocketClient.getInstance();
                if (sc.isOpen()) {
                    sc.disconnect();
                }
                info.setLoggedIn(false);
                info.setLoginId("GUESTSMT");
                info.setSessionUserId("GUESTSMT");
                try {
                    stopService(new Intent(this, MrgServ.class));
                } catch (Exception e) {
                    DebugLog.printStackTrace(e);
                }
                // finishAffinity also closes the other activities in this task before the restart
                // thread restarts the package.
                finish();
                finishAffinity();
                restartAppProcess(this);
            } else {
                // The first resume launches Intro with push extras copied; the next resume, after
                // returning from Intro, finishes this activity instead.
                if (!introStarted) {
                    introStarted = true;
                    Intent i = new Intent(this, Intro.class);
                    startActivity(AppUtils.copyPushExtras(this, i));
                    overridePendingTransition(0, 0);
                } else {
                    ready = true;
                    finish();
                }
            }
        }
    }
}
