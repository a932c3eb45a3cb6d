/*
 * Shows a pull-to-refresh list of exchange notices and a ViewFlipper that slides from the list to
 * a detail page. On every resume and after every refresh, the list is rebuilt with 50 fixed
 * entries. Tapping a row fills the detail views with fixed text and advances the flipper. A
 * broadcast receiver that holds the flipper is registered in onCreate for the action
 * Notice_Exchange_ViewFlipper_Back and unregistered in onDestroy.
 */
package jp.quarotia.nomurafx;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import app.model.HtmlFormatter;
import app.model.NoticeItem3;

import jp.quarotia.receiver.Notice_Exchange_Receiver;
import jp.quarotia.util.PullToRefreshListView;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Notice_Exchange extends TertiaryActivity implements AdapterView.OnItemClickListener {
    ArrayList<NoticeItem3> items;
    ExchangeNoticeAdapter adapter;
    INFORMATION app;
    public ViewFlipper viewFlipper;
    TextView detailDatetime, detailTitle;
    WebView detailWebView;
    Notice_Exchange_Receiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (INFORMATION.networkConnected == true)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.notice_exchange);
        app = (INFORMATION) getApplicationContext();
        ((PullToRefreshListView) getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new RefreshTask().execute();
            }
        });

        items = new ArrayList<NoticeItem3>();
        adapter = new ExchangeNoticeAdapter(this, R.layout.notice_exchange_item, items);
        viewFlipper = findViewById(R.id.notice_exchange_vf);
        
        receiver = new Notice_Exchange_Receiver(viewFlipper);
        IntentFilter i = new IntentFilter("Notice_Exchange_ViewFlipper_Back");

        // The three-argument registerReceiver with a flags value is used from API 26 on; older
        // versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, i, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, i);
        }
        
        detailDatetime = findViewById(R.id.notice_exchange_detail_datetime);
        detailTitle = findViewById(R.id.notice_exchange_detail_title);
        detailWebView = findViewById(R.id.notice_exchange_detail_wv);
        detailWebView.getSettings().setBuiltInZoomControls(true);

        ((PullToRefreshListView) getListView()).setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreate for this instance.
        unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        session.retainRealRequests();

        if (LauncherActivity.ready == false) {
            finish();
            return;
        }

        // Reloading on every resume resets the list each time the screen returns.
        loadItems();
    }

    @Override
    public void onBackPressed() {
        app.showExitDialog(this, false);
    }

    private void showNotice(int index) {
        String html;
        // Only the title depends on index, which is appended to it; the date and body are always
        // the same text.
        detailDatetime.setText("2011-07-25 08:45");
        detailTitle.setText("안녕하세요 공지 입니다." + String.valueOf(index));
        html = HtmlFormatter.format(
                "07/25 (水曜日) 14:02より, ツステム障害のため,注文, 入出金の等付が出来ない状態になっております。原因が判明次第, 追って対応についてお知らせいたします。ご迷惑をお掛けいたしまして, 大変申し訳ございません。");
        detailWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        // Slides the detail page in from the right, then records the displayed child index (1
        // after leaving the list) through setMenuIndex.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.slide_in_right));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.slide_out_left));
        viewFlipper.showNext();
        app.setMenuIndex(viewFlipper.getDisplayedChild());
    }

    private void loadItems() {
        // Clearing first keeps repeated resumes from piling up entries, so the list always holds
        // exactly 50; setting the adapter again redraws the list.
        items.clear();


        for (int i = 0; i < 50; i++) {
            items.add(new NoticeItem3(-1, "2011-07-25 09:30", "안녕하세요 거래소 공지사항입니다." + String.valueOf(i), ""));
        }
        setListAdapter(adapter);

    }

    /**
     * Simulates a refresh: it waits two seconds off the main thread, and its null result is never
     * used.
     */
    private class RefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected void onPostExecute(String[] result) {
            // onRefreshComplete resets the pull-to-refresh list once the reload is done.
            loadItems();
            ((PullToRefreshListView) getListView()).onRefreshComplete();

            super.onPostExecute(result);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            return null;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail title receives position minus one; tapping position 3, for example, shows
        // index 2.
        showNotice(position - 1);
    }

}
