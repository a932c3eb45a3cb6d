package jp.quarotia.nomurafx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.Config;
import stubserver.TradingServer;

/** The host's part for tests and the start: the server, the launcher, following started activities. */
public class AppRun {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> screens = new ArrayList<>();
    public TradingServer server;

    public AppRun startServer() {
        server = TradingServer.start(Config.port);
        return this;
    }

    public void stop() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) screens.get(i).finish();
        }
        idle();
        if (server != null) server.stop();
    }

    /** Resolves the manifest's launcher activity and starts it, as Android does. */
    public Activity launch() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return start(main);
    }

    /** Brings up the activity an Intent names. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller.get());
        idle();
        return controller.get();
    }

    private long lastIdle = System.currentTimeMillis();

    /** Runs the main looper's due work, its clock moved on by the real time passed (delayed posts come due). */
    public void idle() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, now - lastIdle)));
        lastIdle = now;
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
