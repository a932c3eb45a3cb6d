package jp.quarotia.nomurafx;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Steps the alert and notification-settings tests share: the menu after a login and its settings list. */
final class AlertSteps {
    static final String USER = "demo01";

    private AlertSteps() {
    }

    /** The stand-in server's data file with the given lines added (later keys win). */
    static Path data(String... lines) throws IOException {
        Path file = Files.createTempFile("server-data", ".properties");
        String text = new String(Files.readAllBytes(Paths.get("stubs/stubserver/server-data.properties")),
                StandardCharsets.UTF_8) + "\n" + String.join("\n", lines) + "\n";
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        file.toFile().deleteOnExit();
        return file;
    }

    /** Logs in as the user does and taps the board's menu tab. */
    static Main_Menu menu(AppRun run) throws Exception {
        Main_Sise board = LoginSteps.login(run, USER, "pass01");
        return (Main_Menu) LoginSteps.tapAndFollow(run, board.findViewById(R.id.main_sise_tab_bar_btn_menu));
    }

    /** The menu's "other settings" tile, then the row of its settings list (1 mail, 2 push): the screen it opens. */
    static <T extends Activity> T settings(AppRun run, int position, Class<T> screen) throws Exception {
        Main_Menu menu = menu(run);
        run.tap(menu.findViewById(R.id.main_menu_img_10));
        run.tap(run.row(menu.settingsList, position));
        T opened = screen.cast(run.follow(screen, 5000));
        assertNotNull(opened);
        return opened;
    }

    /** The text a list row shows in the view with this id. */
    static String rowText(ListView list, int position, int id) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is on screen", row);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
