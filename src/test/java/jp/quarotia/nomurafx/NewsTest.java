/*
 * Exercises the news tab of the logged-in board, with a fresh server for each test: the list load,
 * an article's text in the web view, rows added by a server push, the report's browser intent, and
 * the search screen's origin and category filters. The tab host, tab spec and local activity
 * manager shadows let the tab's activity run inside the board. Tests wait on the tab's list size
 * rather than sleeping. Fixed waits come only where the search screen drops taps less than a
 * second apart.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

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
 * The news (Main_News) from the logged-in board's news tab: the list (TR8609), an article's text (TR8610), a news
 * push (505) adding a row, the report button opening the page the TR8112 reply builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class NewsTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    /** The logged-in board's news tab, once its four news have arrived. */
    private Main_News newsList() throws Exception {
        // The server's data holds four news, so the tab counts as ready only once all four have
        // arrived; 8000 ms allow for the login and tab start as well.
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        Main_News news = (Main_News) LoginSteps.tapAndFollow(run, board.findViewById(R.id.main_sise_tab_bar_btn_news));
        assertTrue("the list arrives", run.waitFor(() -> news.newsList.size() == 4, 8000));
        return news;
    }

    @Test
    public void listDetailPushAndReport() throws Exception {
        Main_News news = newsList();
        assertEquals(View.GONE, news.emptyView.getVisibility());
        assertEquals("米新規失業保険申請件数は予想を下回る", news.newsList.get(0).headLine);

        // a tap on the first row (row 0 is the pull header) shows the article's text
        run.tap(run.row(news.newsListView.getRefreshableView(), 1));
        assertTrue(run.waitFor(() -> news.viewFlipper.getDisplayedChild() == 1, 3000));
        assertTrue("the text arrives", run.waitFor(() -> {
            // The shadow keeps the last HTML given to loadDataWithBaseURL, which is null until the
            // article loads, so both reads are guarded.
            String html = shadowOf(news.detailWebView).getLastLoadDataWithBaseURL() == null ? null
                    : shadowOf(news.detailWebView).getLastLoadDataWithBaseURL().data;
            return html != null && html.contains("米新規失業保険申請件数は前週比で減少した");
        }, 5000));
        run.tap(news.findViewById(R.id.main_news_navi_btn_back));
        // Back reloads the list, so the wait is for the loading dialog to exist and be hidden, not
        // only for the flip to child 0.
        assertTrue("back on the list, reloaded", run.waitFor(() -> news.viewFlipper.getDisplayedChild() == 0
                && news.loadingDialog != null && !news.loadingDialog.isShowing(), 5000));

        // addNews has the server push a new item; the tab puts it at index 0, making five rows.
        run.server.addNews("5", "FXニュース", "01", "ポンド円、反発", "<p>ポンド円は反発。</p>");
        assertTrue("the push adds the row on top", run.waitFor(() -> news.newsList.size() == 5
                && "ポンド円、反発".equals(news.newsList.get(0).headLine), 5000));

        run.tap(news.findViewById(R.id.main_news_navi_btn_report));
        // The report button asks first; its second button goes on to open the page, whose key and
        // createdAt query values must not be empty.
        LoginSteps.tapSecond(run, LoginSteps.shownDialog(run));
        Intent browser = run.nextStarted(5000);
        assertNotNull("the report opens the browser", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        assertTrue(page.getQueryParameter("key").length() > 0);
        assertTrue(page.getQueryParameter("createdAt").length() > 0);
    }

    /** Picks the row of the search screen's origin or category choices (the screen takes one tap a second). */
    private void choose(Main_News news, int row, int position) {
        // Each 1100 ms wait clears the screen's one-tap-a-second guard: once before opening the
        // chooser and once before picking in it.
        run.waitFor(() -> false, 1100);
        run.tap(news.findViewById(row));
        run.waitFor(() -> false, 1100);
        // Both choices are picked from the same list view id, whichever row opened it.
        run.tap(run.row((ListView) news.findViewById(R.id.main_news_search_lv_origin), position));
    }

    @Test
    public void searchByOriginAndCategory() throws Exception {
        Main_News news = newsList();

        run.tap(news.findViewById(R.id.main_news_navi_btn_search));
        choose(news, R.id.main_news_search_scroll_ll_0, 1); // origin code 5
        choose(news, R.id.main_news_search_scroll_ll_1, 1); // category code 01
        run.waitFor(() -> false, 1100);
        run.tap(news.findViewById(R.id.main_news_search_btn_search));
        // With origin 5 and category 01, only one of the four news matches.
        assertTrue("only the origin's news of the category: not the other origin's, nor its other category",
                run.waitFor(() -> news.newsList.size() == 1
                        && "ドル円、151円台で小動き".equals(news.newsList.get(0).headLine), 8000));
    }

    @Test
    public void aSearchForAllNewsStillTakesPushedNews() throws Exception {
        Main_News news = newsList();

        run.tap(news.findViewById(R.id.main_news_navi_btn_search));
        run.waitFor(() -> false, 1100);
        // Searching with both filters left on all brings back the same four, and a push still adds
        // a fifth on top.
        run.tap(news.findViewById(R.id.main_news_search_btn_search));   // origin and category left on 全て
        assertTrue(run.waitFor(() -> news.newsList.size() == 4 && news.loadingDialog != null
                && !news.loadingDialog.isShowing(), 8000));
        run.server.addNews("5", "FXニュース", "01", "ポンド円、反発", "<p>ポンド円は反発。</p>");
        assertTrue("the push adds the row on top", run.waitFor(() -> news.newsList.size() == 5
                && "ポンド円、反発".equals(news.newsList.get(0).headLine), 5000));
    }
}
