package jp.quarotia.nomurafx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.core.Config;
import app.core.SocketClient;
import app.ui.ActivityTracker;
import stubserver.TradingServer;

/**
 * The host's part for tests and the start: the server, the launcher, following started activities. As a test's
 * rule it stops everything after each test.
 */
public class AppRun extends org.junit.rules.ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> screens = new ArrayList<>();
    public TradingServer server;

    public AppRun startServer() {
        return startServer(null);
    }

    /** Starts the stand-in server seeded from the given data file (null: its own file). */
    public AppRun startServer(java.nio.file.Path dataFile) {
        // The port is fixed by setting.properties; another run on this machine may hold it for a while.
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                server = TradingServer.start(Config.port, dataFile);
                return this;
            } catch (java.io.UncheckedIOException e) {
                if (!(e.getCause() instanceof java.net.BindException) || System.currentTimeMillis() > end) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * Closes every screen, the server and the app's one socket, and clears what a new process would start without
     * (Robolectric keeps the app's static state from one test to the next): the socket client, the activity tracker
     * and the launcher's flags. The screens' background work is ended too: their AsyncTasks run one at a time, and
     * several wait up to 10 s for a screen to be resumed (a screen just closed never is), which would hold up the
     * next test's start. Those waits end when interrupted.
     */
    public void stop() {
        try {
            closeScreens();
        } finally {
            if (server != null) server.stop();
            SocketClient.getInstance().disconnect();
            CountDownLatch drained = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            try {
                long end = System.currentTimeMillis() + 10000;
                while (!drained.await(100, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                    for (Thread t : Thread.getAllStackTraces().keySet()) {
                        if (t.getName().startsWith("AsyncTask #")) t.interrupt();
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            SocketClient.getInstance().disconnect();
            ReflectionHelpers.setStaticField(SocketClient.class, "instance", null);
            ReflectionHelpers.setStaticField(ActivityTracker.class, "instance", null);
            simplex.genova.macaron.app.front.LauncherActivity.ready = false;
            simplex.genova.macaron.app.front.LauncherActivity.introStarted = false;
        }
    }

    /** Closes every screen still up, top first, through its lifecycle, as when the user leaves the app. */
    public void closeScreens() {
        while (!stack.isEmpty()) close(stack.remove(stack.size() - 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits (bounded) until the background tasks an earlier test left running have ended: AsyncTask's serial
     * executor is static, so the app's start (Intro's connect task) would otherwise queue behind them.
     */
    public static void awaitBackgroundTasks(long millis) {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            done.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Resolves the manifest's launcher activity and starts it, as Android does. */
    public Activity launch() throws Exception {
        awaitBackgroundTasks(30_000);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        setProcessImportance(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return start(main);
    }

    /** A screen on the back stack: its controller, the request code it was started with (-1: none), resumed or not. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** The back stack, bottom first, as Android keeps it for the app's one task. */
    private final List<Screen> stack = new ArrayList<>();

    /**
     * Brings up the activity an Intent names, as Android does: the screen below is paused; with CLEAR_TOP an
     * instance of the same class already on the stack gets the screens above it closed and, with SINGLE_TOP, the
     * intent through onNewIntent.
     */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() != cls || stack.get(i).activity().isFinishing()) continue;
                while (stack.size() > i + 1) close(stack.remove(stack.size() - 1));
                Screen same = stack.get(i);
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    if (same.resumed) same.controller.pause();
                    same.controller.newIntent(intent).resume();
                    same.resumed = true;
                    idle();
                    return same.activity();
                }
                close(stack.remove(i));
                break;
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed && !below.activity().isFinishing()) {
            below.controller.pause();
            below.resumed = false;
        }
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent), requestCode(intent));
        stack.add(screen);
        screen.controller.setup();
        screens.add(screen.activity());
        idle();
        return screen.activity();
    }

    private static int requestCode(Intent intent) {
        try {
            Object instrumentation = Shadow.extract(
                    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Object target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            return ReflectionHelpers.getField(target, "requestCode");
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static void close(Screen s) {
        try {
            if (!s.activity().isFinishing()) s.activity().finish();
            if (s.resumed) s.controller.pause();
            s.controller.stop().destroy();
        } catch (RuntimeException e) {
            // as on a device, a screen that fails in its own teardown is gone all the same
        }
    }

    /**
     * Android's part when the top screen finishes: it goes through pause, stop and destroy, and, unless the app has
     * already asked for another screen, the one below gets the result it asked for and comes back (onResume).
     */
    private void settle() {
        while (!stack.isEmpty()) {
            Screen top = stack.get(stack.size() - 1);
            if (!top.activity().isFinishing()) {
                if (!top.resumed && shadowOf(app).peekNextStartedActivity() == null) {
                    top.controller.resume();
                    top.resumed = true;
                    shadowOf(Looper.getMainLooper()).idle();
                    continue;
                }
                return;
            }
            stack.remove(stack.size() - 1);
            ShadowActivity finished = shadowOf(top.activity());
            close(top);
            if (!stack.isEmpty() && top.requestCode >= 0) {
                shadowOf(stack.get(stack.size() - 1).activity()).callOnActivityResult(top.requestCode,
                        finished.getResultCode(), finished.getResultIntent());
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (stack.isEmpty()) toBackground();
        }
    }

    /** With no screen left Android moves the app's process to the background (the launcher's teardown waits for it). */
    private void toBackground() {
        setProcessImportance(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // the launcher's teardown thread ("Process Killer") ends once it sees that; let it, before the test moves on
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("Process Killer".equals(t.getName())) {
                try {
                    t.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void setProcessImportance(int importance) {
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
    }

    private long lastIdle = System.currentTimeMillis();

    /**
     * Runs the main looper's due work, its clock moved on by the real time passed (delayed posts come due), and
     * takes finished screens off the stack.
     */
    public void idle() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, now - lastIdle)));
        lastIdle = now;
        settle();
    }

    /**
     * Turns the device to landscape or portrait, as Android does: the resources take the new orientation and the
     * top screen gets the configuration change (onConfigurationChanged for screens whose manifest entry handles it).
     */
    public void rotate(boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        Screen top = stack.get(stack.size() - 1);
        top.controller.configurationChange(new android.content.res.Configuration(app.getResources().getConfiguration()));
        idle();
    }

    /**
     * Taps a view as a user does: it must be shown (itself and every parent visible) with a non-zero size, else the
     * test fails; a row of a list is tapped through its list (item click), anything else through its click.
     */
    public void tap(View view) {
        idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(view + " can't be tapped: shown " + view.isShown() + ", size " + view.getWidth()
                    + "x" + view.getHeight());
        }
        if (view.getParent() instanceof android.widget.AdapterView && !view.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The row view at a list's position, scrolled into sight, for {@link #tap}. */
    public View row(android.widget.AdapterView<?> list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) throw new AssertionError("row " + position + " of the list is not shown");
        return row;
    }

    /** The screen on top of the back stack, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Idles the main looper while replies arrive, until the condition holds or the time runs out. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    /** The next activity the app asked to start within the time, or null. */
    public Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Follows each activity the app starts until one of the given class is up (or none comes). */
    public Activity follow(Class<? extends Activity> target, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = nextStarted(end - System.currentTimeMillis());
            if (next == null) break;
            Activity a = start(next);
            if (target.isInstance(a)) return a;
        }
        return null;
    }

    /** Draws the activity's window at a phone size into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
