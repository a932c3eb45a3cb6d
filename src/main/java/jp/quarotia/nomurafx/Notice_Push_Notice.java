/*
 * Shows the push-notice list inside the Notice tab group and opens the screen or detail view that
 * matches each notice's type. Pages of 20 notices are requested over the client, and onResponse
 * parses the fixed-width list reply (code 8306), marks notices newer than the stored last-read
 * date as unread, and appends them on the main thread. Taps route to the chart, margin status or
 * position screens, or load a detail into the parent's shared ViewFlipper and WebView, whose body
 * arrives later as a 8371, 8373 or 8615 reply. The parent Notice's static views and appInfo's
 * chart index are shared state: index 0 means the list is showing, 1 a text detail and 2 an
 * execution detail. onResume, onValue and the back button read that index to decide what to
 * re-request or where to return.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chart.ChartConstants;
import app.chart.ChartUtil;
import app.core.RequestBuilder;
import app.model.DrawableLookup;
import app.model.HtmlFormatter;
import app.model.NoticeItem4;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.NotificationHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Implements IntListener so that appInfo can call onValue once onResume has registered this
 * activity; the click listeners serve the parent's back button and the notice list.
 */
public class Notice_Push_Notice extends MainActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, INFORMATION.IntListener {
    /**
     * Sent as the page size with every list request; it only sets how many records one reply asks
     * for.
     */
    final int pageSize = 20;
    TabHost tabHost;
    Button backButton;
    TextView leftTabView;
    TextView rightTabView;
    SharedPreferences chartPrefs;
    TextView detailDatetime;
    TextView subtitleText;
    WebView webView;
    ViewFlipper viewFlipper;
    ActivityGroup parentGroup;
    RelativeLayout emptyView;
    TextView headerText;
    LinearLayout.LayoutParams headerLayoutParams;
    ImageView[] iconViews;
    TextView execIdText;
    TextView openCloseText;
    TextView[] amountViews;
    TextView[] dateViews;
    ChartUtil chartSettings = ChartUtil.getInstance();
    /**
     * Compared against pageNumber in the scroll listener, so it acts as the page count the server
     * reports; starting at 1 with pageNumber 1 means no extra page is requested before the first
     * reply.
     */
    int totalCount = 1;
    /**
     * Holds the fields of the latest 8615 reply; it is cleared before each fill, so keys from an
     * earlier reply never leak into a later one.
     */
    Map<String, Object> detailMap = new HashMap<String, Object>();
    int selectedPosition = 0;
    /**
     * Reloaded from preferences by resetPaging and compared with each notice date; the default is
     * the epoch, so on first use every dated notice counts as unread.
     */
    String lastReadDate = "";
    /**
     * Both notice dates and the stored last-read date must match this pattern; a date that fails
     * to parse makes onResponse throw.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private ListView noticeList = null;
    private PushNoticeAdapter noticeAdapter = null;
    List<String> itemTags = null;
    int pageNumber = 1;
    int itemCount = 0;
    /**
     * Starts true, so the scroll listener requests nothing until the first list reply clears it in
     * the delayed UI task.
     */
    private boolean loading = true;
    /**
     * The next page is requested when the last visible row is within this many rows of the end.
     * Example: 20 rows, first visible 12, 6 visible gives 18 >= 20 - 2, which triggers.
     */
    private int scrollThreshold = 2;
    boolean ready = true;
    String itemCode;
    String itemName;
    String itemSubtitle;
    String itemCategory;
    String itemBody;
    String detailKey;
    String pushType;
    String noticeDate;
    String pushDetail;
    int unreadFlag;
    /**
     * These type lists and the two strings below decide which branch of onItemClick handles a
     * tapped notice.
     */
    List<String> marketTypes = Arrays.asList("market_fluctuation", "indicator_notice", "indicator_result");
    List<String> alertTypes = Arrays.asList("losscut", "auto_cancel", "pre_alert", "alert");
    List<String> infoTypes = Arrays.asList("information", "customer_information");
    String positionType = "position";
    String executionType = "execution";
    ArrayList<NoticeItem4> noticeItems;
    /**
     * Indexed by interval - 1, where interval is the number after the comma in a market notice's
     * itemName. Example: "X,3" gives index 2, which is "5分足".
     */
    private String[] intervalLabels = {"1分足", "1分足", "5分足", "15分足", "30分足", "時足", "日足", "週足", "月足"};

    /**
     * Empties the list and restarts paging at page 1 before a fresh first-page request. It rereads
     * lastReadDate so that a date committed by an earlier reply now takes effect.
     */
    private void resetPaging() {
        noticeItems.clear();
        totalCount = 1;
        pageNumber = 1;
        SharedPreferences sharedPreferences = getSharedPreferences("SPF_BADGE", MODE_PRIVATE);
        lastReadDate = sharedPreferences.getString("PUSH_NOTICE_READ_LAST_DATE", "1970/01/01 00:00:00");
        noticeAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for page pageNumber with pageSize rows; any exception is only printed, so a failed send
     * leaves the loading dialog to onError or a later reply.
     */
    private void requestNoticeList() {
        try {
            RequestBuilder.OrderRequests.sendPairQuery(false, this, appInfo, String.valueOf(pageNumber), String.valueOf(pageSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the message as UTF-8 and logs it only for error codes of 100 or more.
     */
    private static void logErrorResponse(byte[] data, int errCode) {
        String responseText = new String(data, StandardCharsets.UTF_8);
        if (errCode >= 100) {
            DebugLog.error("Error", "8306 (nErrCode): " + errCode);
            DebugLog.error("Error", "8306 (byteMsgData): " + responseText);
        }
    }

    /**
     * Sends the list request off the main thread; the reply comes back through onResponse.
     */
    private void requestNoticeListAsync() {
        new Thread(() -> requestNoticeList()).start();
    }

    /**
     * Opens the chart screen with no transition animation, then finishes both the parent group and
     * this activity, so back does not return here.
     */
    private void openChartScreen() {
        Intent chartIntent = new Intent(Notice_Push_Notice.this, Main_Chart.class);
        chartIntent.putExtra("1Chart", true);
        startActivity(chartIntent);
        overridePendingTransition(0, 0);
        Activity parentActivity = getParent();
        if (parentActivity != null) {
            parentActivity.finish();
        }
        finish();
    }

    /**
     * After the base class updates the count, shows the parent's menu badge when unread push
     * notices remain; this method only ever shows it, and hiding is done by the 8306 reply task.
     */
    @Override
    public void setNoticeCount(int i) {
        super.setNoticeCount(i);
        if (appInfo.getPushNoticeNotReadCount() > 0) {
            handler.post(new Runnable() {
                public void run() {
                    if ((parentGroup instanceof Notice)) {
                        try {
                            ((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPacket(final int nTrCode, final int nErrCode, final byte[] byteMsgData) {
        super.onPacket(nTrCode, nErrCode, byteMsgData);
        // Logging is posted to the handler, so it runs on the main thread after the base handling.
        handler.post(() -> logErrorResponse(byteMsgData, nErrCode));
    }

    /**
     * Dispatches on the reply code: 8306 appends a list page, 8373 and 8371 load a text body into
     * the shared WebView, and 8615 fills and shows the execution detail. A null payload is
     * ignored.
     */
    @Override
    public void onResponse(int nTrCode, final byte[] byteTrData, Object obj) {
        super.onResponse(nTrCode, byteTrData, obj);
        if (byteTrData != null && nTrCode == 8306) {
            DebugLog.error("nTrCode", "8306 (): " + nTrCode);
            DebugLog.error("byteTrData", "8306 (): " + byteTrData);
            try {
                // The header carries the page count, the current page and the number of records at
                // fixed offsets. A parse failure keeps the previous values, including the old
                // itemCount used by the loop below.
                totalCount = Integer.parseInt(new String(byteTrData, 148, 5).trim());
                pageNumber = Integer.parseInt(new String(byteTrData, 153, 5).trim());
                itemCount = Integer.parseInt(new String(byteTrData, 178, 5).trim());
            } catch (Exception e) {
            }
            // Each record in the list response occupies 2140 bytes
            final ArrayList<NoticeItem4> received = new ArrayList<>();
            // Record i starts at i * 2140. Its last field ends at offset + 1022 + 1201 = offset +
            // 2223, so the loop stops at the first record the array cannot fully hold. Example:
            // record 1 needs a length of at least 4363.
            for (int i = 0; i < itemCount; i++) {
                int offset = i * 2140;
                if (offset + 2223 > byteTrData.length) {
                    break;
                }
                itemCode = new String(byteTrData, offset + 200, 31).trim();
                itemName = new String(byteTrData, offset + 231, 257).trim();
                String[] nameParts = itemName.split(",");
                itemSubtitle = new String(byteTrData, offset + 474, 257).trim();
                // The category is the itemName text before its first comma, or the whole name when
                // it has no comma.
                itemCategory = nameParts[0];
                noticeDate = new String(byteTrData, offset + 1002, 20).trim();
                itemBody = new String(byteTrData, offset + 1022, 1201).trim();
                // A notice starts as read; only a non-empty date later than lastReadDate marks it
                // unread.
                unreadFlag = 0;
                if (!noticeDate.isEmpty()) {
                    try {
                        Date date = dateFormat.parse(noticeDate);
                        if (dateFormat.parse(lastReadDate).before(date)) {
                            unreadFlag = 1;
                            // Only the first unread record seen while the list is still empty
                            // saves its date as the new last-read date. lastReadDate itself is not
                            // changed, so the rest of this reply is still compared with the old
                            // value until the next resetPaging.
                            if (noticeItems.size() == 0 && received.isEmpty()) {
                                SharedPreferences.Editor editor = getSharedPreferences("SPF_BADGE", MODE_PRIVATE).edit();
                                editor.putString("PUSH_NOTICE_READ_LAST_DATE", noticeDate);
                                editor.commit();
                            }
                        }
                    } catch (ParseException e) {
                        // A date that does not match dateFormat aborts the whole reply rather than
                        // skipping one record.
                        throw new RuntimeException(e);
                    }
                }
                received.add(new NoticeItem4(R.drawable.bg_list_item_white, itemCode, noticeDate, itemSubtitle,
                        itemName, itemCategory, itemBody, unreadFlag));
            }
            // The records are added to noticeItems, and the adapter notified, on the main thread after
            // this 200 ms delay on the handler. The same task re-enables the tabs and clears loading,
            // which lets the scroll listener ask for the next page.
            handler.postDelayed(new Runnable() {
                public void run() {
                    // onDestroy nulls the adapter, so a reply that lands after destruction touches
                    // no views.
                    if (noticeAdapter == null) {
                        return;
                    }
                    // The push count is zeroed before the badge check, so the badge then depends
                    // only on a new login notice or unread customer notices.
                    appInfo.setPushNoticeNotReadCount(0);
                    noticeItems.addAll(received);
                    if (!appInfo.hasNewLoginNotice() && appInfo.getCustomerNoticeNotReadCount() <= 0
                            && appInfo.getPushNoticeNotReadCount() <= 0) {
                        if (parentGroup instanceof Notice) {
                            ((Notice) parentGroup).menuBadge.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (parentGroup instanceof Notice) {
                            ((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                        }
                    }
                    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                        try {
                            loadingDialog.dismiss();
                            removeDialog(9);
                        } catch (Exception e) {
                        }
                    }
                    // The empty view is decided after appending, so it shows only when no page has
                    // brought any record.
                    if (noticeItems.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    noticeAdapter.notifyDataSetChanged();
                    // Setting this flag lets onClick handle the back button again; onResume clears
                    // it before the first-page request.
                    appInfo.visibleFlag = true;
                    tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
                    tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                    leftTabView.setEnabled(true);
                    rightTabView.setEnabled(true);
                    loading = false;
                    appInfo.applyOrientationLock(Notice_Push_Notice.this, 1);
                }
            }, 200L);
            // When the first page brings no records, a second delayed task also tries to dismiss
            // the loading dialog.
            if (noticeItems.size() == 0 && received.isEmpty()) {
                DebugLog.error("nTrCode", "8306(): " + nTrCode);
                DebugLog.error("byteTrData", "8306 (): " + byteTrData);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                            try {
                                loadingDialog.dismiss();
                                removeDialog(9);
                                appInfo.applyOrientationLock(Notice_Push_Notice.this, 1);
                            } catch (Exception e) {
                            }
                        }
                    }
                }, 200L);
            }
        } else if (byteTrData != null && nTrCode == 8373) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The body follows a 140-byte header; a reply of 140 bytes or fewer loads an
                    // empty page.
                    String body = byteTrData.length > 140
                            ? new String(byteTrData, 140, byteTrData.length - 140).trim() : "";
                    // Newlines become <BR> so that line breaks survive when HtmlFormatter wraps
                    // the text as HTML.
                    body = body.replaceAll("\n", "<BR>");
                    String fullHtml = HtmlFormatter.format(body);
                    Notice.detailWebView.loadDataWithBaseURL("", fullHtml, "text/html", "UTF-8", "");
                    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
                    tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                    leftTabView.setEnabled(true);
                    rightTabView.setEnabled(true);
                    backButton.setEnabled(true);
                    appInfo.applyOrientationLock(Notice_Push_Notice.this, 1);
                }
            }, 200L);
        } else if (byteTrData != null && nTrCode == 8371) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    String message = byteTrData.length > 140
                            ? new String(byteTrData, 140, byteTrData.length - 140).trim() : "";
                    message = message.replaceAll("\n", "<BR>");
                    Notice.detailWebView.loadDataWithBaseURL("", HtmlFormatter.format(message), "text/html", "UTF-8", "");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
                    tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                    leftTabView.setEnabled(true);
                    rightTabView.setEnabled(true);
                    backButton.setEnabled(true);
                    appInfo.visibleFlag = true;
                    appInfo.applyOrientationLock(Notice_Push_Notice.this, 1);
                }
            }, 200L);
        } else if (byteTrData != null && nTrCode == 8615 && byteTrData.length >= 389) {
            detailMap.clear();
            detailMap.put("execId", new String(byteTrData, 140, 17).trim());
            detailMap.put("ciOrderId", new String(byteTrData, 157, 17).trim());
            detailMap.put("execDateTime", new String(byteTrData, 174, 20).trim());
            detailMap.put("orderReceivedDateTime", new String(byteTrData, 194, 20).trim());
            detailMap.put("symbolCode", new String(byteTrData, 214, 20).trim());
            detailMap.put("openClose", new String(byteTrData, 234, 20).trim());
            // The side text is matched against the localized ask and bid strings. If it matches
            // neither, the "side" key stays absent and the icon lookup gets null.
            String sideValue = new String(byteTrData, 254, 5).trim();
            if (sideValue.equals(client.getContext().getResources().getString(R.string.order_ask))) {
                detailMap.put("side", "icon/ask");
            } else if (sideValue.equals(client.getContext().getResources().getString(R.string.order_bid))) {
                detailMap.put("side", "icon/bid");
            }
            detailMap.put("execStatus", new String(byteTrData, 259, 20).trim());
            detailMap.put("execQty", new String(byteTrData, 279, 10).trim());
            detailMap.put("execPrice", new String(byteTrData, 289, 20).trim());
            detailMap.put("sideProfitLoss", new String(byteTrData, 309, 20).trim());
            detailMap.put("swapProfitLoss", new String(byteTrData, 329, 20).trim());
            detailMap.put("totalProfitLoss", new String(byteTrData, 349, 20).trim());
            detailMap.put("commission", new String(byteTrData, 369, 20).trim());
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The views switch to child 2 only when the list is showing; if a detail is
                    // already open, the map is refilled but the views are left as they were.
                    if (viewFlipper.getDisplayedChild() == 0) {
                        Animation slideInRight = AnimationUtils.loadAnimation(client.getContext(), R.anim.slide_in_right);
                        viewFlipper.setInAnimation(slideInRight);
                        Animation slideOutLeft = AnimationUtils.loadAnimation(client.getContext(), R.anim.slide_out_left);
                        viewFlipper.setOutAnimation(slideOutLeft);
                        viewFlipper.setDisplayedChild(2);
                        // These views belong to the parent Notice and are reached through its
                        // static fields, so they must exist before this reply is handled.
                        iconViews = Notice.selectImages;
                        openCloseText = Notice.tradeText;
                        execIdText = Notice.curnoAskNoText;
                        amountViews = Notice.selectTexts;
                        dateViews = Notice.dateTexts;
                        iconViews[0].setBackgroundResource(QuoteFormatter.getFlagResourceId(client.getContext(),
                                "sise_select_", (String) detailMap.get("symbolCode")));
                        iconViews[1].setBackgroundResource(DrawableLookup.getIconResId(client.getContext(),
                                "img_", (String) detailMap.get("side")));
                        openCloseText.setText((String) detailMap.get("openClose"));
                        execIdText.setText((String) detailMap.get("execId"));
                        amountViews[0].setText((String) detailMap.get("execQty"));
                        amountViews[1].setText((String) detailMap.get("execPrice"));
                        amountViews[2].setText((String) detailMap.get("sideProfitLoss"));
                        amountViews[3].setText((String) detailMap.get("swapProfitLoss"));
                        amountViews[4].setText((String) detailMap.get("commission"));
                        dateViews[0].setText((String) detailMap.get("orderReceivedDateTime"));
                        dateViews[1].setText((String) detailMap.get("execDateTime"));
                        // Index 2 tells onClick and onResume that the execution detail is showing.
                        appInfo.setChartIndex(2);
                        Notice.detailTitle.setText(client.getContext().getResources().getString(R.string.agreement_information));
                    }
                    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
                    tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                    leftTabView.setEnabled(true);
                    rightTabView.setEnabled(true);
                    backButton.setEnabled(true);
                    appInfo.visibleFlag = true;
                    appInfo.applyOrientationLock(Notice_Push_Notice.this, 1);
                }
            }, 200L);
        }
    }

    /**
     * Callback from appInfo. A value of 0 re-sends the list query for the current pageNumber
     * without clearing the list, and 2 re-requests the customer detail for detailKey and slides to
     * child 1 when the list is showing. Other values do nothing, as does any value while the
     * client is closed.
     */
    @Override
    public void onValue(int i) {
        if (i == 0) {
            if (client.isOpen()) {
                handler.post(new Runnable() {
                    public void run() {
                        backButton.setText(getString(R.string.push_back));
                        headerLayoutParams.weight = 3.5F;
                        headerText.setLayoutParams(headerLayoutParams);
                        try {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                loadingDialog.dismiss();
                                removeDialog(9);
                            }
                            loadingDialog = DialogHelper.showLoadingDialog(context, null);
                            loadingDialog.show();
                            // Unlike onResume, this request is sent directly on the main thread
                            // from the handler task.
                            RequestBuilder.OrderRequests.sendPairQuery(false, Notice_Push_Notice.this, appInfo, String.valueOf(pageNumber), String.valueOf(pageSize));
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else if (i == 2) {
            if (client.isOpen()) {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            backButton.setText(getString(R.string.push_back));
                            headerLayoutParams.weight = 3.5F;
                            headerText.setLayoutParams(headerLayoutParams);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                loadingDialog.dismiss();
                                removeDialog(9);
                            }
                            loadingDialog = DialogHelper.showLoadingDialog(context, null);
                            loadingDialog.show();
                            // detailKey comes from the last information notice tapped in this
                            // instance.
                            RequestBuilder.OrderRequests.sendNoticeRequest(false,
                                    Notice_Push_Notice.this, appInfo, detailKey);
                            if (viewFlipper.getDisplayedChild() == 0) {
                                Animation slideInRight = AnimationUtils.loadAnimation(client.getContext(), R.anim.slide_in_right);
                                viewFlipper.setInAnimation(slideInRight);
                                Animation slideOutLeft = AnimationUtils.loadAnimation(client.getContext(), R.anim.slide_out_left);
                                viewFlipper.setOutAnimation(slideOutLeft);
                                viewFlipper.setDisplayedChild(1);
                                detailDatetime = Notice.detailDatetime;
                                subtitleText = Notice.detailTitle;
                                webView = Notice.detailWebView;
                                String emptyHtml = HtmlFormatter.format("");
                                webView.loadData(emptyHtml, "text/html", "UTF-8");
                                appInfo.setChartIndex(1);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Re-enables the tabs and sets visibleFlag after a failed request, so the user is not locked
     * out. The dialog is dismissed 200 ms later, the same delay the reply tasks use.
     */
    @Override
    public void onError(final int nTrCode, final int nErrCode) {
        super.onError(nTrCode, nErrCode);
        handler.post(new Runnable() {
            public void run() {
                try {
                    tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
                    tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                    leftTabView.setEnabled(true);
                    rightTabView.setEnabled(true);
                    // Kept inside the try block, so a missing listener does not stop the flag and
                    // orientation steps that follow.
                    appInfo.voidListener.onDone();
                } catch (Exception e) {
                }
                appInfo.visibleFlag = true;
                appInfo.applyOrientationLock(Notice_Push_Notice.this, 1);
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }, 200L);
    }

    /**
     * Acts only for the parent's back button, when visibleFlag is set and tab 2 is current. From a
     * detail (index 1 or 2) it slides back to the list and reloads page 1; from the list (index 0)
     * it opens the main menu and finishes the tab group.
     */
    @Override
    public void onClick(final View view) {
        if (appInfo.visibleFlag && (view.getId() == R.id.notice_navi_btn_back)) {
            if (tabHost.getCurrentTab() == 2) {
                if (appInfo.getChartIndex() == 1 || appInfo.getChartIndex() == 2) {
                    // Disabling the button for one second ignores repeated taps while the slide
                    // and reload start.
                    backButton.setEnabled(false);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            backButton.setEnabled(true);
                        }
                    }, 1000L);
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(Notice_Push_Notice.this.getBaseContext(), R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(Notice_Push_Notice.this.getBaseContext(), R.anim.slide_out_right));
                    appInfo.setChartIndex(0);
                    viewFlipper.setDisplayedChild(0);
                    if (client.isOpen()) {
                        handler.post(new Runnable() {
                            public void run() {
                                // resetPaging sets pageNumber to 1 before the query reads it, so
                                // the reload always starts from the first page.
                                resetPaging();
                                backButton.setText(getString(R.string.back));
                                headerText.setText(getString(R.string.tab_notice_push));
                                headerLayoutParams.weight = 4.5F;
                                headerText.setLayoutParams(headerLayoutParams);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                try {
                                    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                        loadingDialog.dismiss();
                                        removeDialog(9);
                                    }
                                    loadingDialog = DialogHelper.showLoadingDialog(context, null);
                                    loadingDialog.show();
                                    RequestBuilder.OrderRequests.sendPairQuery(false, Notice_Push_Notice.this,
                                            appInfo, String.valueOf(pageNumber), String.valueOf(pageSize));
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else if (appInfo.getChartIndex() == 0) {
                    // Starts the menu and then finishes the parent group and this activity, so
                    // this screen leaves the back stack.
                    startActivity(new Intent(Notice_Push_Notice.this, Main_Menu.class));
                    Activity parentActivity = getParent();
                    if (parentActivity != null) {
                        parentActivity.finish();
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Binds the views shared by the parent Notice, builds the adapter over noticeItems, and
     * installs the scroll listener that drives paging. The screen is kept on only when INFORMATION
     * reports a network connection.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (INFORMATION.networkConnected) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.notice_push_notice);
        appInfo = (INFORMATION) getApplicationContext();
        appInfo.applySensorOrientation(this, true);
        INFORMATION.sessionCounter = 0;
        tabHost = Notice.tabHost;
        backButton = Notice.backButton;
        detailDatetime = Notice.detailDatetime;
        subtitleText = Notice.detailTitle;
        webView = Notice.detailWebView;
        viewFlipper = Notice.viewFlipper;
        leftTabView = Notice.allTab;
        rightTabView = Notice.customerTab;
        // Stored so that the badge code can check whether the parent is a Notice before touching
        // its menuBadge.
        parentGroup = (ActivityGroup) getParent();
        emptyView = findViewById(R.id.notice_push_notice_none);
        noticeList = findViewById(R.id.notice_push_notice_list);
        itemTags = new ArrayList<>();
        noticeItems = new ArrayList<>();
        headerText = Notice.titleText;
        headerLayoutParams = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        noticeAdapter = new PushNoticeAdapter(this, noticeItems, itemTags);
        noticeList.setAdapter(noticeAdapter);
        noticeList.setOnItemClickListener(this);
        // Always starts on the list child, whatever the flipper showed before.
        viewFlipper.setDisplayedChild(0);
        noticeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading is set true at once, so one scroll near the end sends at most one
                // request until the reply task clears it.
                if (!loading && (firstVisibleItem + visibleItemCount >= totalItemCount - scrollThreshold)) {
                    loading = true;
                    // Paging stops once pageNumber reaches totalCount or 50, which caps the list
                    // at 50 pages of 20 rows. When no page is requested, loading stays true and
                    // later scrolls are ignored.
                    if (totalCount > pageNumber && pageNumber < 50) {
                        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                            loadingDialog.dismiss();
                            removeDialog(9);
                        }
                        loadingDialog = DialogHelper.showLoadingDialog(context, null);
                        loadingDialog.show();
                        // The page number is raised before the async request because
                        // requestNoticeList reads it when sending.
                        pageNumber++;
                        requestNoticeListAsync();
                    }
                }
            }
        });
    }

    /**
     * Restores the parent's shared header and back-button text and resets the chart index to 0,
     * since those views outlive this activity. Nulling the adapter stops pending reply tasks from
     * touching the list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        backButton.setText(getString(R.string.back));
        headerText.setText(getString(R.string.tab_notice_push));
        headerLayoutParams.weight = 4.5F;
        headerText.setLayoutParams(headerLayoutParams);
        AppUtils.recycleView(findViewById(R.id.notice_push_notice_ll));
        appInfo.setChartIndex(0);
        noticeAdapter = null;
        noticeItems.clear();
        totalCount = 1;
        pageNumber = 1;
        System.gc();
    }

    /**
     * Routes a tapped notice by its type: market types open the chart, alert types open margin
     * status, position and execution have their own branches, and information types open the text
     * detail. A type outside these lists does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, final long id) {
        // Taps are ignored while the list is empty, which also covers a tap that arrives after
        // resetPaging.
        if (noticeItems.isEmpty()) {
            return;
        }
        selectedPosition = i;
        NoticeItem4 noticeItem = noticeItems.get(i);
        String itemType = noticeItem.type;
        if (marketTypes.contains(itemType)) {
            chartPrefs = getSharedPreferences("CHARTSETTING_4", MODE_PRIVATE);
            SharedPreferences.Editor editor = chartPrefs.edit();
            // Saves the notice's symbol as the first chart's symbol so that the chart screen opens
            // on it.
            editor.putString(ChartConstants.currentNoKEY[0], noticeItem.itemSubtitle);
            String intervalLabel = "1分足";
            try {
                String[] keyParts = noticeItem.itemName.split(",");
                int interval = Integer.parseInt(keyParts[1]);
                // Intervals 1 to 9 map to a label. A larger interval keeps "1分足", and 0, a
                // negative or a non-numeric value, or a missing second part, throws and is caught,
                // which also keeps the default.
                if (interval <= intervalLabels.length) {
                    intervalLabel = intervalLabels[interval - 1];
                }
            } catch (Exception ignored) {
            }
            // The chart stores the index of the label in its own time list, not the label text.
            editor.putInt(ChartConstants.timeKEY[0], chartSettings.indexOfTime(this, intervalLabel));
            editor.commit();
            openChartScreen();
        } else if (alertTypes.contains(itemType)) {
            Intent intent = new Intent(Notice_Push_Notice.this, Margin_Status_Select.class);
            intent.putExtra("pushData", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
            Activity parentActivity = getParent();
            if (parentActivity != null) {
                parentActivity.finish();
            }
            finish();
        } else if (noticeItem.type.equals(positionType)) {
            Intent intent = new Intent(Notice_Push_Notice.this, Position_Select.class);
            intent.putExtra("pushData", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
            Activity parentActivity = getParent();
            if (parentActivity != null) {
                parentActivity.finish();
            }
            finish();
        } else if (noticeItem.type.equals(executionType)) {
            // Execution notices send a record request keyed by the item's itemName; the flipper is
            // not switched here.
            pushDetail = noticeItem.itemName;
            if (client.isOpen()) {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            backButton.setText(getString(R.string.push_back));
                            headerLayoutParams.weight = 3.5F;
                            headerText.setLayoutParams(headerLayoutParams);
                            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                loadingDialog.dismiss();
                                removeDialog(9);
                            }
                            loadingDialog = DialogHelper.showLoadingDialog(context, null);
                            loadingDialog.show();
                            headerText.setText(getString(R.string.agreement_information));
                            RequestBuilder.OrderRequests.sendRecordRequest2(false, Notice_Push_Notice.this, appInfo, pushDetail);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else if (infoTypes.contains(noticeItem.type)) {
            if (client.isOpen()) {
                handler.post(new Runnable() {
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        try {
                            backButton.setText(getString(R.string.push_back));
                            headerLayoutParams.weight = 3.5F;
                            headerText.setLayoutParams(headerLayoutParams);
                            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                loadingDialog.dismiss();
                                removeDialog(9);
                            }
                            loadingDialog = DialogHelper.showLoadingDialog(context, null);
                            loadingDialog.show();
                            detailKey = noticeItem.itemName;
                            pushType = noticeItem.type;
                            appInfo.customerNo = noticeItem.itemName;
                            appInfo.accountType = noticeItem.itemName;
                            appInfo.customerCode = noticeItem.noticeDate;
                            if (pushType.equals("information")) {
                                RequestBuilder.OrderRequests.sendPhoneRequest(false, Notice_Push_Notice.this,
                                        appInfo, detailKey);
                            } else if (pushType.equals("customer_information")) {
                                RequestBuilder.OrderRequests.sendNoticeRequest(false, Notice_Push_Notice.this,
                                        appInfo, detailKey);
                            }
                            // The detail page opens blank with the date and title set, and the
                            // loading dialog is dismissed at once; the body appears when the 8371
                            // or 8373 reply loads it.
                            if (viewFlipper.getDisplayedChild() == 0) {
                                Animation slideInRight = AnimationUtils.loadAnimation(client.getContext(),
                                        R.anim.slide_in_right);
                                viewFlipper.setInAnimation(slideInRight);
                                Animation slideOutLeft = AnimationUtils.loadAnimation(client.getContext(),
                                        R.anim.slide_out_left);
                                viewFlipper.setOutAnimation(slideOutLeft);
                                viewFlipper.setDisplayedChild(1);
                                detailDatetime = Notice.detailDatetime;
                                subtitleText = Notice.detailTitle;
                                webView = Notice.detailWebView;
                                String emptyHtml = HtmlFormatter.format("");
                                webView.loadData(emptyHtml, "text/html", "UTF-8");
                                detailDatetime.setText(noticeItem.noticeDate);
                                subtitleText.setText(noticeItem.itemName);
                                webView.setTag(noticeItem.itemName);
                                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                }
                                appInfo.setChartIndex(1);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Dismisses the loading dialog through the handler so it does not outlive the paused activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.post(new Runnable() {
            public void run() {
                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                    try {
                        loadingDialog.dismiss();
                        removeDialog(9);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Finishes the group when LauncherActivity is not ready. Otherwise it disables the tabs until
     * a reply or error, empties the list, and restores the view that matches the chart index: 0
     * reloads page 1, 1 re-requests the stored detail, 2 only restores the header. It then
     * registers for onValue.
     */
    @Override
    public void onResume() {
        super.onResume();
        client.retainRealRequests();
        if (!LauncherActivity.ready) {
            Activity parentActivity = getParent();
            if (parentActivity != null) {
                parentActivity.finish();
            }
            finish();
        } else {
            NotificationHelper.clearNotifications(this);
            backButton.setOnClickListener(this);
            tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
            tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
            leftTabView.setEnabled(false);
            rightTabView.setEnabled(false);
            resetPaging();
            // Nothing is requested while the client is closed, so the tabs stay disabled until
            // some later callback enables them.
            if (client.isOpen()) {
                if (appInfo.getChartIndex() == 0) {
                    handler.post(new Runnable() {
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                backButton.setText(getString(R.string.back));
                                headerLayoutParams.weight = 4.5F;
                                headerText.setText(getString(R.string.tab_notice_push));
                                headerText.setLayoutParams(headerLayoutParams);
                                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                }
                                // Blocks the back button until the list response or an error
                                // sets the flag back to true.
                                appInfo.visibleFlag = false;
                                loadingDialog = DialogHelper.showLoadingDialog(context, null);
                                loadingDialog.show();
                                requestNoticeListAsync();
                            } catch (Exception e) {
                            }
                        }
                    });
                } else if (appInfo.getChartIndex() == 1) {
                    handler.post(new Runnable() {
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                backButton.setText(getString(R.string.push_back));
                                headerLayoutParams.weight = 3.5F;
                                headerText.setLayoutParams(headerLayoutParams);
                                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                }
                                loadingDialog = DialogHelper.showLoadingDialog(context, null);
                                loadingDialog.show();
                                // pushType is set only by tapping an information notice; if it is
                                // still null, the exception is caught and no request is sent.
                                if (pushType.equals("information")) {
                                    RequestBuilder.OrderRequests.sendPhoneRequest(false, Notice_Push_Notice.this,
                                            appInfo, detailKey);
                                } else if (pushType.equals("customer_information")) {
                                    RequestBuilder.OrderRequests.sendNoticeRequest(false, Notice_Push_Notice.this,
                                            appInfo, detailKey);
                                }
                                appInfo.setChartIndex(1);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else if (appInfo.getChartIndex() == 2) {
                    // For the execution detail no request is sent; the views filled by the earlier
                    // 8615 reply are reused.
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                backButton.setText(getString(R.string.push_back));
                                headerLayoutParams.weight = 3.5F;
                                headerText.setLayoutParams(headerLayoutParams);
                                headerText.setText(getString(R.string.agreement_information));
                                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                }
                                appInfo.setChartIndex(2);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
            appInfo.setIntListener(this);
        }
    }

    /**
     * Shows the menu badge when unread customer notices remain, which is the count this method
     * checks despite its name.
     */
    @Override
    public void setPushCount(int i) {
        super.setPushCount(i);
        if (appInfo.getCustomerNoticeNotReadCount() > 0) {
            handler.post(new Runnable() {
                public void run() {
                    if ((parentGroup instanceof Notice)) {
                        try {
                            ((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the menu badge when appInfo reports a new login notice.
     */
    @Override
    public void setLastLoginDate(String s) {
        super.setLastLoginDate(s);
        if (appInfo.hasNewLoginNotice()) {
            handler.post(new Runnable() {
                public void run() {
                    if ((parentGroup instanceof Notice)) {
                        try {
                            ((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * The hardware back key always asks whether to exit; moving between list and detail is left to
     * the on-screen back button in onClick.
     */
    @Override
    public void onBackPressed() {
        appInfo.showExitDialog(this, false);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
