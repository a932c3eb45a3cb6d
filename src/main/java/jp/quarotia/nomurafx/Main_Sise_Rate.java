/*
 * Shows a list of quote rows for the user's selected currency codes inside a parent ActivityGroup.
 * The rows are loaded by one symbol request and then kept current either by real-time
 * subscriptions or by a timer that repeats the request. onResume reads the saved settings into
 * selectedCodes and refreshInterval, builds idleTask and sends the first request with a loading
 * dialog. onResponse fills rows and then either subscribes each row's currencyPair or schedules
 * idleTask, and onNotify patches single rows from pushed quotes. onPause and restartSubscriptions
 * unsubscribe the codes kept in subscribedCodes, and every UI change is posted to handler.
 */
package jp.quarotia.nomurafx;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.AutoUpdateSettings;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

public class Main_Sise_Rate extends MainActivity implements AdapterView.OnItemClickListener {


    /**
     * The list the adapter displays. It is cleared and refilled in place, never replaced, so the
     * adapter built on this same object sees new data after notifyDataSetChanged.
     */
    ArrayList<QuoteFormatter> rows;
    ArrayList<QuoteFormatter> pendingRows;
    /**
     * Codes currently subscribed for real-time data, in row order. An empty string in slot 0 means
     * nothing to unsubscribe, and onPause, onNotify and restartSubscriptions all check that before
     * looping.
     */
    String[] subscribedCodes;
    RateListAdapter adapter;
    PullToRefreshListView refreshList;
    TextView lastUpdateText;
    /**
     * Sized in onCreate from settings.get(0).count. onResume writes the currency code of each
     * setting whose saveEnabled is "true" into the same index, and the whole array is sent as the
     * symbol request.
     */
    String[] selectedCodes;
    boolean[] selectedFlags;
    /**
     * 0 means live subscriptions, -1 means no automatic update, and a positive value is the number
     * of seconds between idleTask runs.
     */
    int refreshInterval;
    int selectedCount;
    LinearLayout itemBackground;
    ArrayList<AutoUpdateSettings> settings;
    ActivityGroup parentGroup;
    /**
     * Stays false until enableTouchTask runs 300 ms after each onResume, and dispatchTouchEvent
     * swallows all input while it is false.
     */
    boolean touchReady = false;
    Runnable enableTouchTask = new Runnable() {
        @Override
        public void run() {
            touchReady = true;
        }
    };

    /**
     * After the base class stores the count, the parent's menu badge is made visible when unread
     * push notices exist. It is never hidden here, and a failure to reach the badge is ignored.
     */
    @Override
    public void setNoticeCount(int inNoticeCount) {
        super.setNoticeCount(inNoticeCount);
        if(appInfo.getPushNoticeNotReadCount() > 0){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(parentGroup instanceof Main_Sise){
                        try{
                            ((Main_Sise) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                        }catch (Exception e){}
                    }
                }
            });
        }
    }


    /**
     * Any result code of 100 or more ends the pull-to-refresh spinner, so a failed or finished
     * packet never leaves it spinning.
     */
    @Override
    public void onPacket(int packetId, int resCode, byte[] resp) {
        super.onPacket(packetId, resCode, resp);
        if(resCode >= 100){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(refreshList != null){
                        refreshList.onRefreshComplete();
                    }
                }
            });
        }
    }

    /**
     * Handles only the initial symbol reply: accountType 2809 with an ArrayList payload. Anything
     * else falls through to the base class only.
     */
    @Override
    public void onResponse(int accountType, byte[] resp, Object respObject) {
        super.onResponse(accountType, resp, respObject);
        DebugLog.warn("KSM", "MainSiseRate onTrData");
        if (respObject == null || accountType != 2809 || !(respObject instanceof ArrayList)) {
            return;
        }
        // The cast is unchecked, so the elements are taken to be QuoteFormatter objects when the
        // loop reads them.
        ArrayList<QuoteFormatter> dataList = (ArrayList<QuoteFormatter>) respObject;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    lastUpdateText.setText(appInfo.getDateString(3));
                    // The list is cleared and refilled rather than reassigned, so the adapter
                    // keeps pointing at the list it shows.
                    rows.clear();
                    for (QuoteFormatter i : dataList) {
                        rows.add(i);
                    }
                    adapter.notifyDataSetChanged();
                }catch (Exception e){}
                if(refreshList != null) {
                    refreshList.onRefreshComplete();
                }
                // The loading dialog opened by onResume or restartSubscriptions is closed 300 ms
                // after the data is drawn. At the same moment visibleFlag is restored and
                // applyOrientationLock(this, 1) replaces the portrait lock set before the request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingDialog != null && loadingDialog.isShowing()){
                            try {
                                loadingDialog.dismiss();
                                removeDialog(9);
                            }catch (Exception e){
                            }
                        }
                        appInfo.visibleFlag = true;
                        appInfo.applyOrientationLock(Main_Sise_Rate.this, 1);
                    }
                }, 300);
                // Follow-up updates start only while resumed. With interval 0, each row's
                // currencyPair is stored at the same index of subscribedCodes and subscribed for
                // both real and Nakane data. With -1 nothing more is scheduled. With a positive
                // interval, for example 5, idleTask is posted after 5 × 1000 = 5000 ms.
                if(resumed) {
                    if (refreshInterval == 0 || refreshInterval == -1) {
                        if (refreshInterval == 0) {
                            subscribedCodes = new String[rows.size()];
                            int i = 0;
                            // The loop walks a copy of rows, so the subscription requests it makes
                            // cannot upset the iteration.
                            for (QuoteFormatter row : new ArrayList<QuoteFormatter>(rows)) {
                                subscribedCodes[i] = row.currencyPair;
                                client.requestRealData(true, subscribedCodes[i], Main_Sise_Rate.this);
                                client.requestRealNakaneData(true, subscribedCodes[i], Main_Sise_Rate.this);
                                i++;
                            }
                        }
                    } else {
                        handler.postDelayed(idleTask, refreshInterval * 1000);
                    }
                }
            }
        });
    }

    /**
     * Returning true marks the event as consumed, so nothing below the activity receives it until
     * touchReady is set.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!touchReady) {
			// 화면이 준비되기 전에는 터치를 막음
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

    /**
     * Handles replies to the repeated timer request, with the same 2809 and ArrayList filter as
     * onResponse. When paused, any pending idleTask is removed and nothing is rescheduled, which
     * ends the polling loop.
     */
    @Override
    public void onEvent(int eventId, byte[] data, Object message) {
        super.onEvent(eventId, data, message);
        if (message == null || eventId != 2809 || !(message instanceof ArrayList)) {
            return;
        }
        if(!resumed) {
            handler.removeCallbacks(idleTask);
            return ;
        }
        ArrayList<QuoteFormatter> dataList = (ArrayList<QuoteFormatter>) message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    lastUpdateText.setText(appInfo.getDateString(3));
                    rows.clear();
                    for (QuoteFormatter i : dataList) {
                            rows.add(i);
                    }
                    adapter.notifyDataSetChanged();
                }catch (Exception e){}
            }
        });
        // Intervals 0 and -1 do not poll. Otherwise each received list schedules idleTask again,
        // so polling continues one reply at a time.
        if(refreshInterval == 0 || refreshInterval == -1){
        }else{
            handler.postDelayed(idleTask, refreshInterval * 1000);
        }
    }
    /**
     * On any error the spinner is stopped, so the list can be pulled again.
     */
    @Override
    public void onError(int errNo, int errCode) {
        super.onError(errNo, errCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(refreshList != null){
                    refreshList.onRefreshComplete();
                }
            }
        });
    }
    /**
     * Status 200 or 300 resets subscribedCodes to one empty slot, so the unsubscribe loops skip it
     * afterwards. LoginWaitTask also calls this with 300 directly.
     */
    @Override
    public void onStatus(int status) {
        super.onStatus(status);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status == 200 || status == 300) {
                    subscribedCodes = new String[1];
                    subscribedCodes[0] = "";
                }
            }
        });

    }

    /**
     * The shared client gets this activity as context and listener before any request is made. The
     * parent is cast to ActivityGroup, so this screen must be hosted in one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sise_rate);
        client = SocketClient.getInstance();
        client.setContext(this);
        client.setListener(this);
        parentGroup = (ActivityGroup)getParent();

        rows = new ArrayList<>();
        // 종목 데이터 어댑터 연결
        adapter = new RateListAdapter(this, R.layout.main_sise_rate_item, rows);
        refreshList = findViewById(R.id.main_sise_rate_list);
        adapter.notifyDataSetChanged();
        refreshList.setAdapter(adapter);
        // Without login, onItemClick ignores taps, and the list selector is replaced with
        // R.drawable.fill.
        if (!appInfo.isLoggedIn()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshList.getRefreshableView().setSelector(R.drawable.fill);
                }
            });
        }

        // Index 0 of the loaded settings supplies both the array sizes here and autoUpdateTime in
        // onResume, so the list must not be empty.
        settings = AutoUpdateSettings.loadSettings(this);
        selectedCodes = new String[settings.get(0).count];
        selectedFlags = new boolean[settings.get(0).count];

        itemBackground = findViewById(R.id.main_sise_rate_item_bg);
        lastUpdateText = findViewById(R.id.main_sise_rate_lastupdate);

		// With an open socket, a pull restarts loading and subscriptions. Otherwise only the
		// spinner is stopped, on the handler, since no reply will come to stop it.
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(client.isOpen()) {
					restartSubscriptions();
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(refreshList != null) refreshList.onRefreshComplete();
						}
					});
				}
			}
		});

        refreshList.setOnItemClickListener(this);
        // While loadingFlag is set, LoginWaitTask shows dialog 9 until this screen resumes or
        // about 10 seconds pass.
        if(appInfo.loadingFlag){
            new LoginWaitTask().execute();
        }
    }

    /**
     * Fields are dropped to release the rows and views. Callbacks that test refreshList for null
     * do nothing afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rows = null;
        pendingRows = null;
        subscribedCodes = null;
        adapter = null;
        refreshList = null;
        lastUpdateText = null;
        selectedCodes = null;
        selectedFlags = null;
        refreshInterval = 0;
        selectedCount = 0;
        itemBackground = null;
        AppUtils.recycleView(findViewById(R.id.main_sise_rate_out_ll));
        System.gc();
    }

    /**
     * Position 0 is the table header, so data rows are offset by one. For example, position 3
     * opens rows.get(2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // 테이블 헤더
            return;
        }
        final int index = position - 1;
        // Only a logged-in user can open an order. Order_New receives the row's currency pair,
        // which is also stored as the cached key, and this activity finishes without a transition
        // animation.
        if (appInfo.isLoggedIn()) {
            try {
                Intent intent = new Intent(this, Order_New.class);
                intent.putExtra("CHOICE_TAB_TO_ORDER", "0");
                intent.putExtra("Order_CurNo", rows.get(index).currencyPair);
                appInfo.visibleFlag = false;
                appInfo.setCachedKey(rows.get(index).currencyPair);
                startActivity(intent);
                getParent().overridePendingTransition(0, 0);
                finish();
            } catch (Exception e) {
                // If starting the order screen throws, visibleFlag is set back to true because the
                // screen stays.
                appInfo.visibleFlag = true;
            }
        }
    }

    /**
     * The loading dialog is cancelled first. idleTask removal and unsubscribing happen only while
     * the socket is open.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        } catch(NullPointerException e) {
        }
        if(!client.isOpen()) {
            return ;
        }
        handler.removeCallbacks(idleTask);
        // With live subscriptions, every non-empty stored code is unsubscribed from both real and
        // Nakane data. Slot 0 is then emptied so a second pause does nothing. A null
        // subscribedCodes, as before any response, throws on [0] and is caught.
        if(refreshInterval == 0){
            try {
                if (subscribedCodes[0] == null || subscribedCodes[0].equals("")) {
                    return ;
                }
                for (int i = 0; i < subscribedCodes.length; i++) {
                    if (subscribedCodes[i] == null || subscribedCodes[i].equals("")) {
                        continue;
                    }else {
                        client.requestRealData(false, subscribedCodes[i], this);
                        client.requestRealNakaneData(false, subscribedCodes[i], this);
                    }
                }
                subscribedCodes[0] = "";
            }catch (Exception e){
            }
        }
    }

    /**
     * The client is a shared instance, so this activity registers itself again as context and
     * listener on every resume. If LauncherActivity is not ready, the activity just finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        client = SocketClient.getInstance();
        client.setContext(this);
        client.setListener(this);
        client.retainRealRequests();
        if(!LauncherActivity.ready){
            finish();
            return ;
        }
        lastUpdateText.setText("");
        // Maps the setting to an interval: "0" gives 0 (live), "1" gives -1 (none), and "2" to "7"
        // give 1, 3, 5, 10, 30 and 60 seconds. Any other value leaves refreshInterval as it was,
        // which is 0 on first use.
        String autoUpdateTime = settings.get(0).autoUpdateTime;
        if(autoUpdateTime.equals("0")){
            refreshInterval = 0;
        }else if(autoUpdateTime.equals("1")){
            refreshInterval = -1;
        }else if(autoUpdateTime.equals("2")){
            refreshInterval = 1;
        }else if(autoUpdateTime.equals("3")){
            refreshInterval = 3;
        }else if(autoUpdateTime.equals("4")){
            refreshInterval = 5;
        }else if(autoUpdateTime.equals("5")){
            refreshInterval = 10;
        }else if(autoUpdateTime.equals("6")){
            refreshInterval = 30;
        }else if(autoUpdateTime.equals("7")){
            refreshInterval = 60;
        }
        // Only indices below selectedCodes.length, which is settings.get(0).count, are read. Slots
        // whose saveEnabled is not "true" are not written and keep their earlier value.
        selectedCount = 0;
        for (int i = 0; i < selectedCodes.length; i++) {
            if (settings.get(i).saveEnabled.equals("true")) {
                selectedCodes[i] = settings.get(i).currencyCode;
                selectedCount++;
            }
        }
        // Rebuilt on each resume. It sends the same selectedCodes with the second flag true, and
        // it does nothing once the screen is no longer resumed.
        idleTask = new Runnable() {
            @Override
            public void run() {
                if(resumed) {
                    RequestBuilder.OrderRequests.sendSymbolRequestArray(false, true, Main_Sise_Rate.this, selectedCodes);
                }
            }
        };
        // With an open socket, the screen is locked to portrait, any old dialog is replaced with a
        // fresh loading dialog, and the initial request is sent. onResponse later closes that
        // dialog.
        if(client.isOpen()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                }
                                appInfo.visibleFlag = false;
                                loadingDialog = DialogHelper.showLoadingDialog(context, null);
                                loadingDialog.show();
                                RequestBuilder.OrderRequests.sendSymbolRequestArray(false, false, Main_Sise_Rate.this, selectedCodes);
                            } catch (Exception e) {
                            }
                }
            });
        }
        // Any enable still pending from an earlier resume is removed first, so touch is never
        // unblocked sooner than 300 ms after this resume.
        handler.removeCallbacks(enableTouchTask);
        touchReady = false;
		handler.postDelayed(enableTouchTask, 300);
    }

    /**
     * 7432 and 7434 carry one QuoteFormatter each for a single row. 504 and 8956 carry raw notice
     * bytes that only matter when logged in.
     */
    @Override
    public void onNotify(int eventId, byte[] data, Object message) {
        super.onNotify(eventId, data, message);
        if (message != null && eventId == 7432) {
            if(!(message instanceof QuoteFormatter)){
                return ;
            }
            final QuoteFormatter quo = (QuoteFormatter)message;
            // A push that arrives while paused updates nothing. It unsubscribes real data for all
            // stored codes instead, and slot 0 being empty means there is nothing to do.
            if(!resumed){
                try {
                    if(subscribedCodes[0] == null || subscribedCodes[0].equals("")){
                        return ;
                    }
                    for(int i=0;i<subscribedCodes.length;i++){
                        if(subscribedCodes[i] == null || subscribedCodes[i].equals("")){
                            continue ;
                        }else {
                            client.requestRealData(false, subscribedCodes[i], this);
                        }
                    }
                }catch (Exception e){

                }
                return ;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    QuoteFormatter toNotify = null;
                    // The row is matched by currencyPair, and only the first match is updated. A
                    // pushed pair that is not in rows is dropped.
                    for(final QuoteFormatter mquo : rows){
                        if(mquo.currencyPair.equals(quo.currencyPair)){
                            mquo.askRate = quo.askRate;
                            mquo.bidRate = quo.bidRate;
                            mquo.askTick = quo.askTick;
                            mquo.bidTick = quo.bidTick;
                            mquo.highRate = quo.highRate;
                            mquo.lowRate = quo.lowRate;
                            toNotify = mquo;
                            break;
                        }
                    }
                    if(toNotify != null) {
                        // notifyDatasetRow redraws only the changed row instead of the whole list.
                        PullToRefreshAdapterViewBase.notifyDatasetRow(refreshList.getRefreshableView(), toNotify, handler);
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lastUpdateText.setText(appInfo.getDateString(3));
                }
            });

        } else if (message != null && eventId == 7434) {
            // 7434 carries nakane fields (change k and its colour l) and is handled like 7432.
            if(!(message instanceof QuoteFormatter)){
                return ;
            }
            final QuoteFormatter quo = (QuoteFormatter)message;
            // This is the paused branch for Nakane pushes, so it unsubscribes Nakane data only.
            if(!resumed){
                try {
                    if(subscribedCodes[0] == null || subscribedCodes[0].equals("")){
                        return ;
                    }
                    for(int i=0;i<subscribedCodes.length;i++){
                        if(subscribedCodes[i] == null || subscribedCodes[i].equals("")){
                            continue ;
                        }else {
                            client.requestRealNakaneData(false, subscribedCodes[i], this);
                        }
                    }
                }catch (Exception e){

                }
                return ;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    QuoteFormatter toNotify = null;
                    for (final QuoteFormatter mquo : rows) {
                        if (mquo.currencyPair.equals(quo.currencyPair)) {
                            mquo.changeRate = quo.changeRate;
                            mquo.textColor = quo.textColor;
                            toNotify = mquo;
                            break;
                        }
                    }
                    if(toNotify != null) {
                        PullToRefreshAdapterViewBase.notifyDatasetRow(refreshList.getRefreshableView(), toNotify, handler);
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lastUpdateText.setText(appInfo.getDateString(3));
                }
            });
        }else if(data != null && eventId == 504){
            // The first 3 bytes, trimmed, must equal "1". Then the 25 bytes from offset 53 are
            // trimmed and stored as the last login-notice date, and the badge is shown if
            // hasNewLoginNotice reports one.
            if(appInfo.isLoggedIn()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String receivedData = new String(data, 0, 3).trim();
                        if(receivedData.equals("1")){
                            appInfo.setAllNoticeLastDateLogin((new String(data, 53, 25)).trim());
                            if(appInfo.hasNewLoginNotice()) {
                                if(parentGroup instanceof Main_Sise){
                                    try{
                                        ((Main_Sise) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                                    }catch (Exception e){}
                                }
                            }
                        }
                    }
                });
            }
        }else if(data != null && eventId == 8956){
            // When bytes 11 to 13, trimmed, equal "1", the customer unread count goes up by one
            // per event and the badge is shown.
            if(appInfo.isLoggedIn()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String receivedData = new String(data, 11, 3).trim();
                        if(receivedData.equals("1")){
                            appInfo.setCustomerNoticeNotReadCount(appInfo.getCustomerNoticeNotReadCount() + 1);
                            if(appInfo.getCustomerNoticeNotReadCount() > 0) {
                                if(parentGroup instanceof Main_Sise){
                                    try{
                                        ((Main_Sise) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                                    }catch (Exception e){}
                                }
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Same badge rule as setNoticeCount, but driven by the customer notice count.
     */
    @Override
    public void setPushCount(int customerCount) {
        super.setPushCount(customerCount);
        if(appInfo.getCustomerNoticeNotReadCount() > 0){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(parentGroup instanceof Main_Sise){
                        try{
                            ((Main_Sise) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                        }catch (Exception e){}
                    }
                }
            });
        }
    }

    /**
     * The badge is shown once the stored last-login date marks a new login notice.
     */
    @Override
    public void setLastLoginDate(String lastLoginDate) {
        super.setLastLoginDate(lastLoginDate);
        if(appInfo.hasNewLoginNotice()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(parentGroup instanceof Main_Sise){
                        try{
                            ((Main_Sise) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                        }catch (Exception e){}
                    }
                }
            });
        }
    }


    /**
     * Posted with 0 delay, so it runs on the handler after the current message. The old dialog is
     * replaced, idleTask is cancelled and the stored live codes are unsubscribed. Then the initial
     * request is sent again, so onResponse rebuilds rows and subscribes once more.
     */
    private void restartSubscriptions(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        removeDialog(9);
                    }
                    loadingDialog = DialogHelper.showLoadingDialog(context, null);
                    loadingDialog.show();


                    handler.removeCallbacks(idleTask);
                    if (refreshInterval == 0) {
                        try {
                            if (subscribedCodes[0] != null && !subscribedCodes[0].equals("")) {
                                for (int i = 0; i < subscribedCodes.length; i++) {
                                    if (subscribedCodes[i] == null || subscribedCodes[i].equals("")) {
                                        continue;
                                    } else {
                                        client.requestRealData(false, subscribedCodes[i], Main_Sise_Rate.this);
                                        client.requestRealNakaneData(false, subscribedCodes[i], Main_Sise_Rate.this);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    RequestBuilder.OrderRequests.sendSymbolRequestArray(false, false, Main_Sise_Rate.this, selectedCodes);
                } catch (Exception e) {
                }
            }
        }, 0);
    }

    /**
     * Back opens the exit dialog instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
            appInfo.showExitDialog(this, false);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Returning false keeps any options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return false;
    }

    // 화면이 재개될 때까지 로딩 다이얼로그를 띄우고 최대 10초간 대기
    class LoginWaitTask extends AsyncTask<Void, Void, Void> {

        /**
         * Checks resumed every 100 ms for up to 100 rounds, which is about 10 seconds, and returns
         * early on resume or on interrupt.
         */
        @Override
        protected Void doInBackground(Void... params) {
            for(int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100);
                    if(resumed) {
                        return null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        /**
         * Dialog 9 is removed whatever happened. A pending autoLogin is cleared once, and if the
         * socket is still closed, onStatus(300) resets subscribedCodes.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            removeDialog(9);
            if(appInfo.autoLogin){
                appInfo.autoLogin = false;
                if(!client.isOpen()) {
                    onStatus(300);
                }
            }
        }

        /**
         * Removes dialog 9 so a cancelled wait does not leave it on screen.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            removeDialog(9);
        }

        /**
         * Runs on the UI thread before the wait starts, so dialog 9 is up for the whole polling
         * period.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(9);
        }
    }
}
