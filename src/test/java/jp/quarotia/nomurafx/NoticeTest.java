/*
 * Walks the notice screen opened from the main menu, with the tab shadows letting its tabs run
 * inside it and a fresh server per test. One test reads two unread account notices and checks
 * after each that the app's count and the server's count both drop. It also checks that the menu
 * badge hides at zero and that a pushed notice raises both counts again until it is read. The
 * other test restarts the server with 24 extra push history entries, then checks paging at 20
 * rows, the second page on scrolling, and where a tap on an execution or a rate-change entry
 * leads.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.quarotia.nomurafx.shadows.ShadowLocalActivityManager;
import jp.quarotia.nomurafx.shadows.ShadowRealTabHost;
import jp.quarotia.nomurafx.shadows.ShadowRealTabSpec;

/**
 * The notices (Notice) from the main menu's notice entry: the account's notices (TR8606) with their unread badge
 * counting down as they are read (TR8373) and up on a push (8956).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class NoticeTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    /** Logs in, opens the menu and taps its notice entry; brings up the notices it opens. */
    private Notice fromMenu() throws Exception {
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        Main_Menu menu = (Main_Menu) LoginSteps.tapAndFollow(run, board.findViewById(R.id.main_sise_tab_bar_btn_menu));
        // The menu entry is found by its view tag "5", not by an id.
        View entry = menu.getWindow().getDecorView().findViewWithTag("5");
        Notice notice = (Notice) LoginSteps.tapAndFollow(run, entry);
        return notice;
    }

    private static ListView list(Activity tab, int id) {
        // Returns null until the tab has inflated a view with this id, which the wait below allows
        // for.
        return (ListView) tab.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void customerNoticesBadgeCountsDownAsRead() throws Exception {
        Notice notice = fromMenu();
        // The extra must be 1; -1 would mean the intent has no strReadStatus at all.
        assertEquals("unread account notices open their tab", 1, notice.getIntent().getIntExtra("strReadStatus", -1));
        Activity tab = notice.getLocalActivityManager().getActivity("notice_tab_1");
        assertNotNull(tab);
        INFORMATION app = notice.app;
        // Rows 1 and 2 are tapped below, so the list needs more than two rows before the loop
        // starts.
        assertTrue(run.waitFor(() -> app.getCustomerNoticeNotReadCount() == 2
                && list(tab, R.id.notice_customer_notice_viewflow_list) != null
                && list(tab, R.id.notice_customer_notice_viewflow_list).getCount() > 2, 8000));
        assertEquals(View.VISIBLE, notice.menuBadge.getVisibility());

        // Each pass reads one notice: after row 1 the count goes from 2 to 1, after row 2 to 0, on
        // the app and on the server alike.
        for (int read = 1; read <= 2; read++) {
            ListView rows = list(tab, R.id.notice_customer_notice_viewflow_list);
            run.tap(run.row(rows, read));
            final int left = 2 - read;
            assertTrue(run.waitFor(() -> app.getCustomerNoticeNotReadCount() == left
                    && run.server.getUnreadNotices("demo01") == left, 5000));
            // Waits 1200 ms in the detail before tapping back, then 300 ms for the list to come
            // back.
            run.waitFor(() -> false, 1200);
            run.tap(notice.findViewById(R.id.notice_navi_btn_back));
            run.waitFor(() -> false, 300);
        }
        assertEquals("all read: no badge", View.INVISIBLE, notice.menuBadge.getVisibility());

        // A pushed notice raises the count from 0 to 1 and brings the badge back; it is then read
        // from row 1.
        run.server.addCustomerNotice("demo01", "ご案内", "新しいお知らせ", "<p>本文</p>");
        assertTrue("a push counts a new unread notice", run.waitFor(() -> app.getCustomerNoticeNotReadCount() == 1
                && notice.menuBadge.getVisibility() == View.VISIBLE, 5000));
        ListView rows = list(tab, R.id.notice_customer_notice_viewflow_list);
        run.tap(run.row(rows, 1));
        assertTrue("reading the pushed notice counts it read", run.waitFor(() -> app.getCustomerNoticeNotReadCount() == 0
                && run.server.getUnreadNotices("demo01") == 0, 5000));
    }
    @Test
    public void pushHistoryPagesAndRoutesTaps() throws Exception {
        // The account's first execution id is read before the server stops, so the pushed
        // execution entry can point to it and the detail can be matched against it.
        String execution = run.server.getExecutions("demo01").get(0).get("id");
        run.server.stop();
        // The ages -1m and -2m make the execution and the rate change the two newest entries,
        // ahead of the information entries aged 5h to 26h.
        StringBuilder pushes = new StringBuilder("\npush.demo01.3=-1m|execution|約定しました|" + execution + "||約定\n"
                + "push.demo01.4=-2m|market_fluctuation|EUR/JPY 急変|EUR/JPY,3|EUR/JPY|EUR/JPY が急変しました。\n");
        for (int i = 5; i < 27; i++) {
            pushes.append("push.demo01.").append(i).append("=-").append(i).append("h|information|お知らせ")
                    .append(i).append("|1||本文\n");
        }
        // The data file is copied to a temp file with the pushes appended, so the checked-in file
        // stays as it is; the copy is deleted when the JVM exits.
        java.nio.file.Path file = java.nio.file.Files.createTempFile("server-data", ".properties");
        file.toFile().deleteOnExit();
        java.nio.file.Files.write(file, (new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/stubserver/server-data.properties")), "UTF-8") + pushes).getBytes("UTF-8"));
        run.startServer(file);

        Notice notice = fromMenu();
        run.tap(notice.findViewById(R.id.notice_tv_push));
        run.idle();
        Notice_Push_Notice tab = (Notice_Push_Notice) notice.getLocalActivityManager().getActivity("notice_tab_2");
        assertNotNull(tab);
        // The history comes 20 rows to a page.
        assertTrue("the first page", run.waitFor(() -> tab.noticeItems.size() == 20, 8000));
        ListView rows = list(tab, R.id.notice_push_notice_list);
        // The model fills before the list view updates, so 600 ms pass before the row count is
        // checked.
        run.waitFor(() -> false, 600); // the reply's list update ends
        assertEquals(20, rows.getCount());
        assertEquals("a rate change's row shows its title", "EUR/JPY 急変",
                ((TextView) run.row(rows, 1).findViewById(R.id.notice_push_notice_title)).getText().toString());

        // scrolling near the end of the first page asks for the second
        rows.setSelection(19);
        run.idle(); // the list's layout pass tells its scroll listener
        // 26 is the first page's 20 plus the remaining six.
        assertTrue("the second page", run.waitFor(() -> tab.noticeItems.size() == 26 && rows.getCount() == 26, 8000));

        // newest first: the execution, then the rate change
        run.tap(run.row(rows, 0));
        // Child 2 of the shared flipper is the execution detail, whose text must equal the
        // execution id read from the server.
        assertTrue("an execution opens its detail", run.waitFor(() -> Notice.viewFlipper.getDisplayedChild() == 2
                && execution.contentEquals(Notice.curnoAskNoText.getText()), 5000));

        run.tap(notice.findViewById(R.id.notice_navi_btn_back));
        // The list is ready again once the tab is visible and no loading dialog shows.
        assertTrue("back on the list", run.waitFor(() -> Notice.viewFlipper.getDisplayedChild() == 0
                && tab.appInfo.visibleFlag && (tab.loadingDialog == null || !tab.loadingDialog.isShowing()), 5000));
        // Row 1, the rate change, starts the chart for its pair: the one-chart flag is set and
        // EUR/JPY is stored as the chart's current code in CHARTSETTING_4.
        run.tap(run.row(rows, 1));
        Intent chart = run.nextStarted(3000);
        assertNotNull("a rate change opens the chart", chart);
        assertEquals(Main_Chart.class.getName(), chart.getComponent().getClassName());
        assertTrue(chart.getBooleanExtra("1Chart", false));
        assertEquals("EUR/JPY", run.app.getSharedPreferences("CHARTSETTING_4", 0)
                .getString(app.chart.ChartConstants.currentNoKEY[0], null));
    }
}
