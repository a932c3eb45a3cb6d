/*
 * Keeps a weak reference to the latest created, started or resumed activity of a set of accepted
 * types, fed by lifecycle callbacks that register installs on an Application. isAppActive then
 * reports whether that activity is still alive and is not a launcher, intro or disclaimer screen.
 * The tracker is a lazily built singleton, and nothing is tracked until register has been called.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import jp.quarotia.nomurafx.Disclaimer;
import jp.quarotia.nomurafx.Intro;
import jp.quarotia.nomurafx.LoadingActivity;

import simplex.genova.macaron.app.front.LauncherActivity;

public class ActivityTracker {
    private static volatile ActivityTracker instance;
    /**
     * Weak so the tracker never keeps an activity alive; get can return null once the activity is
     * collected.
     */
    private WeakReference<Activity> currentActivityRef;
    private WeakReference<Application> applicationRef;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks;


    private ActivityTracker() {
        this.currentActivityRef = null;
        this.applicationRef = null;
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Only created, started and resumed update the reference; destroy, pause and stop
                // just log, so the reference can still point at a destroyed activity.
                DebugLog.debug("ActivityReference", "[onActivityCreated]" + activity.getClass().getSimpleName());
                ActivityTracker.this.trackActivity(activity);
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
                DebugLog.debug("ActivityReference", "[onActivityDestroyed]" + activity.getClass().getSimpleName());
            }
            @Override
            public void onActivityPaused(Activity activity) {
                DebugLog.debug("ActivityReference", "[onActivityPaused]" + activity.getClass().getSimpleName());
            }
            @Override
            public void onActivityResumed(Activity activity) {
                DebugLog.debug("ActivityReference", "[onActivityResumed]" + activity.getClass().getSimpleName());
                ActivityTracker.this.trackActivity(activity);
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                DebugLog.debug("ActivityReference", "[onActivityStarted]" + activity.getClass().getSimpleName());
                ActivityTracker.this.trackActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                DebugLog.debug("ActivityReference", "[onActivityStopped]" + activity.getClass().getSimpleName());
            }
        };
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }

        return instance;
    }

    public Activity getCurrentActivity() {
        return this.currentActivityRef == null ? null : this.currentActivityRef.get();
    }

    public void register(Application application) {
        this.applicationRef = new WeakReference(application);
        application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

    public boolean isAppActive() {
        Activity current = this.getCurrentActivity();
        if (current == null) {
            DebugLog.debug("ActivityReference", "[isAppActive name]" + "null1");
            return false;
        } else {
            String name = current.getClass().getSimpleName();
            DebugLog.debug("ActivityReference", "[isAppActive name]" + name);
            // Needed because onActivityDestroyed does not clear the reference, so a destroyed
            // activity can still be current.
            if (current.isFinishing() || current.isDestroyed()) {
                DebugLog.debug("ActivityReference", "[isAppActive name]" + name + "isDestroyed");
                DebugLog.debug("ActivityReference", "[isAppActive name]" + "null2");
                return false;
            } else if (name.equals(LauncherActivity.class.getSimpleName())) {
                return false;
            } else if (name.equals(Intro.class.getSimpleName())) {
                return false;
            } else {
                // For example, a tracked MainActivity gives true and a tracked Disclaimer gives
                // false.
                return !name.equals(Disclaimer.class.getSimpleName());
            }
        }
    }

    public void trackActivity(Activity activity) {
        // LoadingActivity is rejected first, even if it is also an instance of one of the accepted
        // classes; instanceof also accepts their subclasses.
        if (!(activity instanceof LoadingActivity)) {
            if (activity instanceof jp.quarotia.nomurafx.MainActivity ||
                    activity instanceof jp.quarotia.nomurafx.MainActivity2 ||
                    activity instanceof jp.quarotia.nomurafx.TertiaryActivity ||
                    activity instanceof jp.quarotia.nomurafx.BaseActivity ||
                    activity instanceof ActivityGroup) {

                // Each accepted activity replaces the previous one; rejected ones leave it
                // unchanged.
                this.currentActivityRef = new WeakReference(activity);
            }

        }
    }
}
