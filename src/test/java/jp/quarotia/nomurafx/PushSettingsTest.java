package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ListView;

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
 * Push settings: PushAlarmSet from the menu's settings list; the countries picked on PushCountrySet come
 * back to it, and Save sends the toggles and countries to the server (TR8305), then stores them in the
 * preferences and returns to the menu's settings list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class PushSettingsTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void savedTogglesAndCountriesReachTheServerAndThePreferences() throws Exception {
        run.startServer();
        PushAlarmSet screen = AlertSteps.settings(run, 2, PushAlarmSet.class);
        run.tap(screen.priceToggle);
        run.tap(screen.lowToggle);
        assertTrue(screen.priceToggle.isChecked());

        run.tap(screen.findViewById(R.id.llCountry));
        PushCountrySet countries = (PushCountrySet) run.follow(PushCountrySet.class, 5000);
        assertNotNull(countries);
        ListView list = countries.countryList;
        assertEquals("日本", AlertSteps.rowText(list, 0, R.id.txtCountry));
        run.tap(run.row(list, 0).findViewById(R.id.tbCountry));
        run.tap(run.row(list, 1).findViewById(R.id.tbCountry));
        run.tap(countries.findViewById(R.id.btnBack));
        run.idle();
        assertEquals("the picked countries come back", screen, run.top());

        run.tap(screen.findViewById(R.id.btnSave));
        Main_Menu menu = (Main_Menu) run.follow(Main_Menu.class, 8000);
        assertNotNull("saving returns to the menu", menu);
        assertEquals("on its settings list", 1, menu.viewFlipper.getDisplayedChild());

        Map<String, String> onServer = run.server.getPushSettings(AlertSteps.USER);
        // high, mid, low, indicator notice, indicator result, market fluctuation, information, execution, pre-alert,
        // alert, loss cut
        assertEquals("1,0,1,1,1,1,1,1,1,1,1", onServer.get("flags"));
        assertEquals("JP,US", onServer.get("countries"));
        SharedPreferences prefs = run.app.getSharedPreferences("PushPref_prod", 0);
        assertTrue(prefs.getBoolean("setting_market_fluctuation", false));
        assertTrue(prefs.getBoolean("setting_indicator_topic_low", false));
        assertEquals("JP,US", prefs.getString("setting_indicator_cur_list", ""));
    }
}
