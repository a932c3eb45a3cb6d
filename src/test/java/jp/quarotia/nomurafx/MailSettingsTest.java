/*
 * Opens Mail_Trans_Set through AlertSteps.settings and changes the first setting row through the
 * choice list the screen switches to. After saving, it checks the menu the screen returns to and
 * what the server now holds for AlertSteps.USER. The shadows listed in Config replace the tab
 * host, tab spec and local activity manager for this run.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.quarotia.nomurafx.shadows.ShadowLocalActivityManager;
import jp.quarotia.nomurafx.shadows.ShadowRealTabHost;
import jp.quarotia.nomurafx.shadows.ShadowRealTabSpec;

/**
 * Mail settings: Mail_Trans_Set from the menu's settings list shows the account's addresses and choices
 * (TR8100); a changed choice is saved (TR8101) and the screen returns to the menu's settings list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class MailSettingsTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void changedChoiceIsSaved() throws Exception {
        run.startServer();
        Mail_Trans_Set screen = AlertSteps.settings(run, 1, Mail_Trans_Set.class);
        // The fields are read only after setButton turns visible, which marks the settings reply
        // as shown.
        assertTrue("save appears once the settings have come",
                run.waitFor(() -> screen.setButton.getVisibility() == View.VISIBLE, 5000));
        assertEquals("taro@example.com", AlertSteps.text(screen, R.id.mail_trans_set_txt_mail_address_1));
        assertEquals("配信しない", AlertSteps.text(screen, R.id.mail_trans_set_setting_txt_0));

        run.tap(screen.findViewById(R.id.mail_trans_set_setting_ll_0));
        run.idle();
        assertEquals("約定通知", AlertSteps.text(screen, R.id.mail_trans_set_navi_txt_title));
        assertEquals("PCメール", AlertSteps.rowText(screen.listView, 1, R.id.select_normal_item_txt_array));
        // The condition never holds, so this lets 1.1 s pass; the choice list takes taps only
        // after a second, as in MainChartTest.
        run.waitFor(() -> false, 1100);
        run.tap(run.row(screen.listView, 1));
        assertEquals("PCメール", AlertSteps.text(screen, R.id.mail_trans_set_setting_txt_0));

        run.tap(screen.setButton);
        Main_Menu menu = (Main_Menu) run.follow(Main_Menu.class, 8000);
        assertNotNull("saving returns to the menu", menu);
        // Child 1 of the flipper is the menu's settings list.
        assertEquals(1, menu.viewFlipper.getDisplayedChild());
        Map<String, String> onServer = run.server.getMailSettings(AlertSteps.USER);
        assertEquals("taro@example.com", onServer.get("mail1"));
        // codes is a comma list of 31 values. Index 1 carries row 0's choice, now 1, while indexes
        // 2 and 5 must read 2 and 1.
        String[] codes = onServer.get("codes").split(",");
        assertEquals(31, codes.length);
        assertEquals("code02/03: row 0's choice", "1", codes[1]);
        assertEquals("2", codes[2]);
        assertEquals("1", codes[5]);
    }
}
