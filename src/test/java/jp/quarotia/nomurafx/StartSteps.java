package jp.quarotia.nomurafx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.ui.AppUtils;

/** Steps the start, consent, reconnect, exit, push and version tests share. */
final class StartSteps {
    private StartSteps() {
    }

    /**
     * The stand-in server's data file with a market that stands still (no ticks of its own: rates move only when
     * the test sets them) and USD/JPY's swaps set to -123 / 121.
     */
    static Path stillMarket() throws IOException {
        Path file = Files.createTempFile("server-data", ".properties");
        String data = new String(Files.readAllBytes(Paths.get("stubs/stubserver/server-data.properties")),
                StandardCharsets.UTF_8)
                + "\ntick.millis=3600000\ninstrument.USD/JPY=3|151.230|0.002|0.030|0.08|-123|121|10000|100000|1|01|0001\n";
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        file.toFile().deleteOnExit();
        return file;
    }

    /** Consent given on an earlier run, as the terms screen stores it. */
    static void consentGiven(AppRun run) {
        AppUtils.saveDisclaimerState(run.app, true);
    }

    /** Launches the app and follows it to the pre-login rates home, until its rate tab has loaded. */
    static Before_Main_Sise board(AppRun run) throws Exception {
        run.launch();
        Activity home = run.follow(Before_Main_Sise.class, 20000);
        assertNotNull("the start ends on the rates home", home);
        Main_Sise_Rate rates = (Main_Sise_Rate) tab((ActivityGroup) home, "tab0");
        // the rate tab's first request ends with its loading dialog closed and the screen taking taps again
        assertTrue("the rate tab loads", run.waitFor(() -> !rates.rows.isEmpty() && ((INFORMATION) run.app).visibleFlag, 10000));
        return (Before_Main_Sise) home;
    }

    /** The activity a tab of the home shows (tab0: rates, tab1: high/low). */
    static Activity tab(ActivityGroup home, String tag) {
        return home.getLocalActivityManager().getActivity(tag);
    }

    /** The texts on screen of the views with this id, top to bottom. */
    static List<String> shown(Activity screen, int id) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }
}
