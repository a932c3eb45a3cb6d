/*
 * Keeps one Record per embedded id, in the LinkedHashMap's insertion order, so group-wide
 * dispatches reach children in the order they were added. The manager's own state follows the
 * group's dispatch calls. moveTo walks a Record from its state toward a target, one lifecycle
 * callback at a time. In single mode, resumed is the current child and is mirrored into the
 * group's shadow. dispatchCreate must come before any startActivity.
 */
package jp.quarotia.nomurafx.shadows;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test side: the embedded activities of an ActivityGroup (TabHost tabs). The real LocalActivityManager launches
 * them through ActivityThread.startActivityNow, which Robolectric can't run (SDK 35 asks SdkSandboxActivityAuthority
 * with a null context). Here each one is brought up with Robolectric's ActivityController, its parent set (so
 * getParent() is the group, as on a device), and moved through its lifecycle as the real manager does: a new one is
 * created and started, and resumed when the group is; in single mode starting another pauses the current one; the
 * group's pause, stop and destroy reach the children.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    /**
     * The manager and each record use one scale. moveTo compares states only for equality, and
     * DESTROYED is final for a record.
     */
    private static final int INITIALIZING = 1, CREATED = 2, STARTED = 3, RESUMED = 4, DESTROYED = 5;

    /**
     * The real manager is read only for its mParent and mSingleMode fields, through reflection.
     */
    @RealObject private LocalActivityManager realManager;

    private final Map<String, Record> records = new LinkedHashMap<>();
    private Record resumed;
    private int state = INITIALIZING;
    private boolean finishing;

    private static class Record {
        final String id;
        Intent intent;
        ActivityController<? extends Activity> controller;
        int state = INITIALIZING;

        Record(String id) {
            this.id = id;
        }

        Activity activity() {
            return controller == null ? null : controller.get();
        }
    }

    private Activity parent() {
        return ReflectionHelpers.getField(realManager, "mParent");
    }

    private boolean singleMode() {
        return ReflectionHelpers.getField(realManager, "mSingleMode");
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        if (state == INITIALIZING) {
            throw new IllegalStateException("Activities can't be added until the containing group has been created.");
        }
        Record r = records.get(id);
        boolean sameIntent = false;
        if (r == null) {
            r = new Record(id);
            records.put(id, r);
        } else if (r.intent != null) {
            // filterEquals compares action, data, type, class and categories, not extras, so an
            // intent that differs only in extras counts as the same.
            sameIntent = r.intent.filterEquals(intent);
        }
        // In single mode, switching to another child pauses the current one, but only while the
        // group is resumed.
        if (singleMode() && resumed != null && resumed != r && state == RESUMED) {
            moveTo(resumed, STARTED);
        }
        if (r.controller != null) {
            // The same intent without CLEAR_TOP reuses the existing instance and only brings it to
            // the group's state. Any other intent tears the instance down and builds a new one.
            if (sameIntent && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                r.intent = intent;
                moveTo(r, state);
                setResumed(r);
                return r.activity().getWindow();
            }
            destroy(r);
        }
        r.intent = intent;
        // The record is reset to INITIALIZING because moveTo returns at once for a DESTROYED
        // record, and only INITIALIZING builds a new controller.
        r.state = INITIALIZING;
        moveTo(r, state);
        setResumed(r);
        return r.activity() == null ? null : r.activity().getWindow();
    }

    /**
     * Outside single mode, no child counts as current. In single mode, ShadowActivityGroup is told
     * too, so that the group's own current activity agrees.
     */
    private void setResumed(Record r) {
        if (!singleMode()) return;
        resumed = r;
        if (parent() instanceof ActivityGroup) {
            ((ShadowActivityGroup) Shadow.extract(parent())).setCurrentActivity(r == null ? null : r.activity());
        }
    }

    @SuppressWarnings("unchecked")
    private void moveTo(Record r, int desired) {
        if (r.state == DESTROYED) return;
        if (r.state == INITIALIZING) {
            Class<? extends Activity> cls;
            try {
                // The class is loaded through the parent's class loader, the one the app's classes
                // come from under the test runner.
                cls = (Class<? extends Activity>) Class.forName(r.intent.getComponent().getClassName(), true,
                        parent().getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            r.controller = Robolectric.buildActivity(cls, r.intent);
            // Both the real mParent field and the shadow's parent are set, and mEmbeddedID is set
            // to the tab id, as on a device.
            ReflectionHelpers.setField(Activity.class, r.controller.get(), "mParent", parent());
            ((ShadowActivity) Shadow.extract(r.controller.get())).setParent(parent());
            ReflectionHelpers.setField(Activity.class, r.controller.get(), "mEmbeddedID", r.id);
            r.controller.create();
            r.controller.start().postCreate(null);
            // A new child always reaches STARTED, even when the group is only CREATED. It is
            // resumed only if the target is RESUMED. Example: a group that is created but not yet
            // resumed gives target CREATED, and the child ends STARTED.
            r.state = STARTED;
            if (desired == RESUMED) {
                r.controller.resume().postResume();
                r.state = RESUMED;
            }
            return;
        }
        // Each case steps one state at a time. RESUMED to CREATED is pause and then stop; CREATED
        // to RESUMED is restart, start and then resume.
        switch (r.state) {
            case CREATED:
                if (desired == STARTED || desired == RESUMED) {
                    r.controller.restart().start();
                    r.state = STARTED;
                }
                if (desired == RESUMED) {
                    r.controller.resume().postResume();
                    r.state = RESUMED;
                }
                return;
            case STARTED:
                if (desired == RESUMED) {
                    r.controller.resume().postResume();
                    r.state = RESUMED;
                }
                if (desired == CREATED) {
                    r.controller.stop();
                    r.state = CREATED;
                }
                return;
            case RESUMED:
                if (desired == STARTED || desired == CREATED) {
                    r.controller.pause();
                    r.state = STARTED;
                }
                if (desired == CREATED) {
                    r.controller.stop();
                    r.state = CREATED;
                }
                return;
            // INITIALIZING is handled above and DESTROYED returns early, so nothing is left to do
            // here.
            default:
        }
    }

    private void destroy(Record r) {
        if (r.controller == null || r.state == DESTROYED) return;
        // Moving to CREATED first makes sure a running child gets pause and stop before destroy.
        moveTo(r, CREATED);
        r.controller.destroy();
        r.state = DESTROYED;
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        // The record is taken out of the map first, so later group dispatches no longer reach it.
        Record r = records.remove(id);
        if (r == null) return null;
        Window win = r.activity() == null ? null : r.activity().getWindow();
        destroy(r);
        // If the destroyed child was the current one, the group is left with no current child.
        if (resumed == r) setResumed(null);
        return win;
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return resumed == null ? null : resumed.activity();
    }

    @Implementation
    protected String getCurrentId() {
        return resumed == null ? null : resumed.id;
    }

    @Implementation
    protected Activity getActivity(String id) {
        Record r = records.get(id);
        return r == null ? null : r.activity();
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
        // Only the state is recorded here: no child can exist yet, because startActivity throws
        // while the manager is INITIALIZING.
        this.state = CREATED;
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        state = RESUMED;
        if (singleMode()) {
            if (resumed != null) moveTo(resumed, RESUMED);
        } else {
            // Each loop works on a copy, so a child callback that adds or removes a record cannot
            // break the iteration.
            for (Record r : new ArrayList<>(records.values())) moveTo(r, RESUMED);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (finishing) this.finishing = true;
        state = STARTED;
        if (singleMode()) {
            if (resumed != null) moveTo(resumed, STARTED);
        } else {
            for (Record r : new ArrayList<>(records.values())) {
                // Outside single mode, only resumed children are paused; started ones are left as
                // they are.
                if (r.state == RESUMED) moveTo(r, STARTED);
            }
        }
    }

    @Implementation
    protected void dispatchStop() {
        state = CREATED;
        // Stop reaches every child, whatever the mode.
        for (Record r : new ArrayList<>(records.values())) moveTo(r, CREATED);
    }

    @Implementation
    protected void removeAllActivities() {
        dispatchDestroy(true);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (Record r : new ArrayList<>(records.values())) destroy(r);
        // After every child is destroyed, the map is emptied and the current child cleared, so
        // getActivity and getCurrentActivity return null from then on.
        records.clear();
        setResumed(null);
    }
}
