package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Intent;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import app.core.SocketClient;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DebugScratch {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        for (String f : new String[]{"enabled", "printStackTraces"}) {
            Field fl = app.ui.DebugLog.class.getDeclaredField(f); fl.setAccessible(true); fl.set(null, true);
        }
        AppRun run = new AppRun().startServer();
        run.server.setVerbose(true);
        try {
            Activity screen = run.launch();
            for (int k = 0; k < 6 && screen != null; k++) {
                run.waitFor(() -> false, 3000);
                AppRun.screenshot(screen, "dbg_" + k + screen.getClass().getSimpleName());
                if (screen instanceof android.app.ActivityGroup) { android.app.LocalActivityManager m = ((android.app.ActivityGroup) screen).getLocalActivityManager(); System.out.println("LAM tab0=" + m.getActivity("tab0") + " cur=" + m.getCurrentActivity()); android.widget.FrameLayout fl = screen.findViewById(android.R.id.tabcontent); System.out.println("tabcontent children=" + fl.getChildCount()); }
                System.out.println("SCREEN " + screen.getClass().getSimpleName() + " lastError=" + SocketClient.getInstance().lastError);
                if (screen instanceof Disclaimer) screen.findViewById(R.id.disclaimer_btn_agree).performClick();
                Intent next = run.nextStarted(8000);
                System.out.println("NEXT " + next);
                screen = next == null ? null : run.start(next);
            }
        } finally {
            run.stop();
        }
    }
}
