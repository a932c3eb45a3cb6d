package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (run by the README's start command, not by the test suite): starts the stand-in
 * server, launches the manifest's launcher activity and follows each activity the app starts, saving a screenshot
 * of each screen under target/screens and printing its name. Both stop by themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRun run = new AppRun().startServer();
        try {
            Activity screen = run.launch();
            int n = 0;
            while (screen != null) {
                run.waitFor(() -> false, 3000);
                System.out.println("screen: " + screen.getClass().getSimpleName() + " -> "
                        + AppRun.screenshot(screen, (n++) + "_" + screen.getClass().getSimpleName()));
                // the one input a first launch needs: the user agrees to the terms
                if (screen instanceof Disclaimer) run.tap(screen.findViewById(R.id.disclaimer_btn_agree));
                Intent next = run.nextStarted(15000);
                screen = next == null ? null : run.start(next);
            }
        } finally {
            run.stop();
        }
    }
}
