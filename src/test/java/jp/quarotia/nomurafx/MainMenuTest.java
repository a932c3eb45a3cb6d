/*
 * Tests the logged-in main menu, whose entries are found by string tags in the window's view tree.
 * menu logs in once per test, keeps the Intent the board's menu tab starts, and starts a fresh
 * Main_Menu from it on each call. This lets a loop come back after an entry closes the menu.
 * tapEntry returns the Intent an entry starts. The confirmation tests stay on one menu and answer
 * each dialog first with cancel, then with go.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.SocketClient;

/**
 * The main menu (Main_Menu), reached from the logged-in board's menu tab: each entry opens its screen (checked by
 * the Intent it starts), the notice entry asks the server first, the deposit entry opens the
 * link the server's TR8110 reply builds, the fixed links open the browser once confirmed, logout returns to the
 * guest home.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule
    public final AppRun run = new AppRun();
    /** The Intent the board's menu tab starts. */
    private Intent menuIntent;

    @Before
    public void setUp() {
        run.startServer();
    }

    private Main_Menu menu() throws Exception {
        // A null menuIntent means this test has not logged in yet, so the demo01 login runs only
        // on the first call.
        if (menuIntent == null) {
            Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
            run.tap(board.findViewById(R.id.main_sise_tab_bar_btn_menu));
            menuIntent = run.nextStarted(3000);
            assertNotNull(menuIntent);
        }
        return (Main_Menu) run.start(menuIntent);
    }

    private static View entry(Main_Menu menu, int tag) {
        // Tags are the entry numbers as strings, such as "12" for Contact, searched from the decor
        // view.
        return menu.getWindow().getDecorView().findViewWithTag(String.valueOf(tag));
    }

    private Intent tapEntry(int tag) throws Exception {
        Main_Menu menu = menu();
        run.tap(entry(menu, tag));
        Intent next = run.nextStarted(3000);
        assertNotNull("entry " + tag + " opens a screen", next);
        // An entry that opens a screen also finishes the menu, which is why each tapEntry call
        // goes through menu() again.
        assertTrue(menu.isFinishing());
        return next;
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Intent orders = tapEntry(0);
        assertOpens(Order_Select.class, orders);
        // Entry 0 passes the order-select extras: condition "1" and an empty today value.
        assertEquals("1", orders.getStringExtra("ORDER_SELECT_CONDITION"));
        assertEquals("", orders.getStringExtra("ORDER_SELECT_TODAY"));
        assertOpens(Agreement_Select.class, tapEntry(1));
        assertOpens(Margin_Status_Select.class, tapEntry(2));
        assertOpens(Bank_Detail.class, tapEntry(3));
        assertOpens(Month_Income.class, tapEntry(4));
        assertOpens(Define_Sise_Set.class, tapEntry(8));
        assertOpens(Account_Transfer.class, tapEntry(9));
        assertOpens(Contact.class, tapEntry(12));

        Class<?>[] settings = {Order_Set.class, Mail_Trans_Set.class, PushAlarmSet.class};
        // Entry 10 starts no screen. It flips to the settings list (child 1) with only the first
        // navi button visible, and row i of that list opens settings[i].
        for (int i = 0; i < settings.length; i++) {
            Main_Menu menu = menu();
            run.tap(entry(menu, 10));
            assertEquals("the settings list", 1, menu.viewFlipper.getDisplayedChild());
            assertEquals(View.VISIBLE, menu.naviButtons[0].getVisibility());
            assertEquals(View.INVISIBLE, menu.naviButtons[1].getVisibility());
            run.tap(run.row(menu.settingsList, i));
            Intent next = run.nextStarted(3000);
            assertNotNull(next);
            assertEquals(settings[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void noticeEntryAsksTheServerThenOpensTheNotices() throws Exception {
        // demo01's account notices are unread on the server (TR8606 read flag 2).
        Intent notice = tapEntry(5);
        assertOpens(Notice.class, notice);
        // The menu passes status 1 here, while a push-led login in LoginTest passes 2.
        assertEquals(1, notice.getIntExtra("strReadStatus", -1));
    }

    @Test
    public void depositEntryOpensTheServersDepositPageOnceConfirmed() throws Exception {
        Main_Menu menu = menu();
        run.tap(entry(menu, 6));
        Dialog confirm = LoginSteps.shownDialog(run);
        assertEquals(menu.getString(R.string.MSG_4017), LoginSteps.message(confirm));
        // Button 1 cancels MSG_4017; button 2 later goes on to the browser.
        LoginSteps.tapFirst(run, confirm);
        assertNull("cancel opens nothing", run.nextStarted(500));

        run.tap(entry(menu, 6));
        LoginSteps.tapSecond(run, LoginSteps.shownDialog(run));
        Intent browser = run.nextStarted(5000);
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        // The query is cleared before the page is compared, and sessionId and key are checked on
        // their own: key must be 48 lowercase hex digits.
        assertEquals("https://www.example.com/fx/deposit", page.buildUpon().clearQuery().build().toString());
        assertFalse(page.getQueryParameter("sessionId").isEmpty());
        assertTrue(page.getQueryParameter("key").matches("[0-9a-f]{48}"));
        assertTrue(menu.appInfo.visibleFlag);
    }

    @Test
    public void fixedLinksOpenTheBrowserOnceConfirmed() throws Exception {
        Main_Menu menu = menu();
        String[] pages = {"https://hometrade.broker.example/web/rmfAccPstClmIndInputAction.do",
                "https://www.broker.example/onlineservice/fx/pdf/manual_fxapli.pdf",
                "https://www.broker.example/guide/inclusion_risk/index.html"};
        // Tags line up with pages by index. Each is first cancelled with button 1, then confirmed
        // with button 2, and the ACTION_VIEW that follows must carry the fixed page.
        int[] tags = {7, 11, 13};
        for (int i = 0; i < tags.length; i++) {
            run.tap(entry(menu, tags[i]));
            Dialog confirm = LoginSteps.shownDialog(run);
            assertEquals(menu.getString(R.string.MSG_4017), LoginSteps.message(confirm));
            LoginSteps.tapFirst(run, confirm);
            assertNull("cancel opens nothing", run.nextStarted(200));
            run.tap(entry(menu, tags[i]));
            LoginSteps.tapSecond(run, LoginSteps.shownDialog(run));
            Intent browser = run.nextStarted(1000);
            assertNotNull(browser);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(pages[i], browser.getDataString());
        }
        // Unlike tapEntry's entries, opening a link leaves the menu running.
        assertFalse("the menu stays", menu.isFinishing());
    }

    @Test
    public void logoutReturnsToTheGuestHome() throws Exception {
        Main_Menu menu = menu();
        run.tap(menu.findViewById(R.id.main_menu_navi_btn_logout));
        Dialog confirm = LoginSteps.shownDialog(run);
        assertEquals(menu.getString(R.string.logoutyn), LoginSteps.message(confirm));
        // Button 1 is the cancel here too, so the user stays logged in.
        LoginSteps.tapFirst(run, confirm);
        assertNull("no stays logged in", run.nextStarted(300));
        assertTrue(menu.appInfo.isLoggedIn());

        run.tap(menu.findViewById(R.id.main_menu_navi_btn_logout));
        LoginSteps.tapSecond(run, LoginSteps.shownDialog(run));
        assertFalse(menu.appInfo.isLoggedIn());
        Before_Main_Sise home = (Before_Main_Sise) run.follow(Before_Main_Sise.class, 3000);
        assertNotNull("back on the guest home", home);
        // The guest home reconnects (as a guest) and shows the rates again.
        Activity reconnect = run.follow(LoadingActivity.class, 10000);
        assertNotNull(reconnect);
        // Reconnection counts as done once LoadingActivity is finishing and the SocketClient line
        // is open. After that the login id must be GUESTSMT, the same id the user-id form in
        // LoginTest refuses.
        assertTrue(run.waitFor(() -> reconnect.isFinishing() && SocketClient.getInstance().isOpen(), 20000));
        assertFalse(menu.appInfo.isLoggedIn());
        assertEquals("GUESTSMT", menu.appInfo.getLoginId());
        LoginSteps.ratesShown(run, home);
    }
}
