/*
 * Hosts a two-tab quote screen inside a TabHost, with rate at index 0 and OHLow at index 1, plus a
 * navigation bar and a five-button tab bar that swap this activity for another screen. Each resume
 * sends a watch list request through networkClient, which reports back to onResponse and onPacket.
 * Packets 8417 and 8418 set whether the left icon is visible, and statuses of 100 or more raise a
 * blocking dialog. Both callbacks post their view work to the handler created in onCreate. The
 * application object shared through app holds the dialogs and the visibleFlag that onClick checks.
 */
package jp.quarotia.nomurafx;

import app.torvanor.RecordBeta;
import app.core.DispatchCallback;
import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DialogHelper;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.nio.ByteBuffer;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Main_Sise extends ActivityGroup implements View.OnClickListener, DispatchCallback.DataListener, DispatchCallback.PacketListener {
    /**
     * Set from the application context in onCreate. It holds the shared login and permission
     * dialogs, the loading and visible flags, and the orientation helpers used throughout.
     */
    INFORMATION app;
    /**
     * Created at the end of onCreate with this activity as both its data and status listener.
     * onResume and the dialog OK button send requests through it.
     */
    DispatchCallback networkClient;
    /**
     * Shared socket singleton, taken when the object is constructed. A raptor error disconnects
     * it.
     */
    SocketClient session = SocketClient.getInstance();

    /**
     * Created in onCreate. The network callbacks post every view change through it instead of
     * touching views directly.
     */
    Handler handler;
    View contentView;
    /**
     * Looked up by tag in onResume and kept once found. While it is null, the posted badge update
     * throws and the empty catch ignores it.
     */
    ImageView menuBadge;

    Intent tabIntent;
    Intent launchIntent;
    TabHost.TabSpec tabSpec;
    /**
     * Index of the inner tab shown, 0 for rate and 1 for OHLow. Clicking the label of the tab
     * already shown changes nothing because of this check.
     */
    int selectedTab = 0;
    /**
     * Two blank views that serve only as TabHost indicators. The visible tab switches are the
     * rateTab and ohlowTab labels.
     */
    ImageView[] tabIcons = new ImageView[2];
    TabHost tabHost;
    TextView rateTab;
    TextView ohlowTab;
    /**
     * Resolved in onCreate. The selected label gets blackColor on the on background, and the other
     * label gets whiteColor on the off background.
     */
    int whiteColor, blackColor;
    ImageView leftIcon;
    Button rightButton;
    Intent settingsIntent;
    Button[] tabBarButtons;

    /**
     * Callback method invoked when data is received from the server
     * for a sent request.
     */
    @Override
    public void onResponse(final int packetID, final byte[] responseData, Object metadata) {
        // Responses that arrive while the activity is finishing are dropped, so nothing is posted
        // to a closing screen.
        if (isFinishing()) return;
        // Decodes packet 8417 as a RecordBeta. A trimmed text2 of exactly "1" shows the left icon,
        // and any other value, such as "0" or "", hides it.
        if (packetID == 8417) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        RecordBeta msg = new RecordBeta();
                        // Only the first msg.size() bytes are wrapped. A shorter array throws, the
                        // catch ignores it, and the icon keeps its current state.
                        ByteBuffer buf = ByteBuffer.wrap(responseData, 0, msg.size());
                        // Byte order follows SocketClient.littleEndian, so fields decode the same
                        // way the session encodes them.
                        msg.setByteBuffer(buf.order(SocketClient.littleEndian), 0);
                        String text2 = msg.text2.get().trim();
                        if (text2.equals("1")) {
                            leftIcon.setVisibility(View.VISIBLE);
                        } else {
                            leftIcon.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else if (packetID == 8418) {
            // Packet 8418 hides the left icon without reading its payload.
            handler.post(new Runnable() {
                public void run() {
                    try {
                        leftIcon.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Callback invoked with the status of a packet; a status of 100 or more
     * is shown to the user as an error dialog.
     */
    @Override
    public void onPacket(final int packetID, final int packetStatus, final byte[] packetData) {
        if (isFinishing()) return;
        if (packetID == 8417 || packetID == 8418) {
            // Only statuses of 100 or more reach the user. For example, 100 shows a dialog while
            // 99 is ignored.
            if (packetStatus >= 100) {
                handler.post(new Runnable() {
                    public void run() {
                        // Checked again inside the runnable because the activity may begin
                        // finishing between the post and the run.
                        if (isFinishing()) return;
                        String message = DialogHelper.extractErrorMessage(Main_Sise.this, packetStatus, packetData);
                        boolean isRaptor = DialogHelper.isRaptorException(packetData);

                        // A raptor exception ends the session. Its title carries the bracketed
                        // error code, and its only button closes this screen.
                        if (isRaptor) {
                            final String errorCode = DialogHelper.extractErrorCode(packetData);
                            // The socket is disconnected before the dialog is built, so the
                            // session is already closed while the message is on screen.
                            session.disconnect();
                            app.loginDialog = new CustomDialog.Builder(Main_Sise.this).setCancelable(false).setTitle("[" + errorCode + "] " + message).setPositiveButton(R.string.end, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Clearing this flag makes onResume finish this screen if it
                                    // is resumed again.
                                    LauncherActivity.ready = false;
                                    finish();
                                    // Cleared after finish, so the interrupted flag on the shared
                                    // socket does not carry over.
                                    SocketClient.getInstance().interrupted = false;
                                }
                            }).create();
                            app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
                            // Portrait is forced while the dialog is up. The lock with mode 3 is
                            // restored when the user confirms or when showing fails.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                Dialog dlg = app.loginDialog;
                                if (dlg != null) {
                                    if (dlg.isShowing()) app.loginDialog.dismiss();
                                    app.loginDialog.show();
                                }
                            } catch (Exception e) {
                                // If show throws, the same lock the OK button would apply is
                                // applied here, so portrait is not left forced.
                                app.applyOrientationLock(Main_Sise.this, 3);
                            }
                        } else {
                            // Other errors keep the session open. This dialog only reports the
                            // message, and its OK button restores the orientation lock.
                            app.loginDialog = new CustomDialog.Builder(Main_Sise.this).setCancelable(false).setTitle(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    app.applyOrientationLock(Main_Sise.this, 3);
                                }
                            }).create();
                            app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                Dialog dlg = app.loginDialog;
                                if (dlg != null) {
                                    if (dlg.isShowing()) app.loginDialog.dismiss();
                                    app.loginDialog.show();
                                }
                            } catch (Exception e) {
                                app.applyOrientationLock(Main_Sise.this, 3);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles user clicks on UI buttons and tabs.
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored until app.visibleFlag is true, which onResume sets.
        if (!app.visibleFlag) return;

        switch (v.getId()) {
            // The left icon opens a non-cancelable dialog inflated from main_sise_servo_view.
            case R.id.main_sise_navi_bar_btn_left:
                LayoutInflater inflater = LayoutInflater.from(Main_Sise.this);
                View dialogView = inflater.inflate(R.layout.main_sise_servo_view, null);
                View okButton = dialogView.findViewById(R.id.view_btn_ok);
                // The dialog's OK button uses this activity as its listener, so its click comes
                // back to this switch under view_btn_ok.
                okButton.setOnClickListener(this);
                app.permissionDialog = new CustomDialog.Builder(Main_Sise.this).setContentView(dialogView).setCancelable(false).create();
                app.permissionDialog.setOnKeyListener(DialogHelper.createKeyListener());
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                try {
                    Dialog dlg = app.permissionDialog;
                    if (dlg != null) {
                        if (dlg.isShowing()) app.permissionDialog.dismiss();
                        app.permissionDialog.show();
                    }
                } catch (Exception e) {
                    // Mode 4 matches the lock that the view_btn_ok case applies when the dialog
                    // closes normally.
                    app.applyOrientationLock(Main_Sise.this, 4);
                }
                break;

            case R.id.main_sise_navi_bar_btn_right:
                // The current inner tab index is passed as a string under CHOICE_TAB_TO_SET before
                // this activity finishes.
                settingsIntent = new Intent(this, Main_Sise_Set.class);
                settingsIntent.putExtra("CHOICE_TAB_TO_SET", String.valueOf(tabHost.getCurrentTab()));
                startActivity(settingsIntent);
                // Zero-length transitions make the swap instant. Each navigation case finishes
                // this activity, so the screens replace one another instead of stacking.
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.main_sise_tab_bar_btn_sise_new:
                // Restarts this screen without the CHOICE_TAB_TO_SISE extra, so onCreate falls
                // back to tab 0 with loadingFlag true.
                startActivity(new Intent(this, Main_Sise.class));
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.view_btn_ok:
                // The lock is applied before the dialog is dismissed. The update request then goes
                // out through networkClient, and its replies return through the listeners set in
                // onCreate.
                app.applyOrientationLock(Main_Sise.this, 4);
                if (app.permissionDialog != null && app.permissionDialog.isShowing()) {
                    app.permissionDialog.dismiss();
                }
                RequestBuilder.OrderRequests.sendWatchListUpdate(networkClient);
                break;

            case R.id.main_sise_tab_bar_btn_chart:
                startActivity(new Intent(this, Main_Chart.class));
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.main_sise_tab_bar_btn_close_open:
                startActivity(new Intent(this, Position_Select.class));
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.main_sise_tab_bar_btn_news:
                startActivity(new Intent(this, Main_News.class));
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.main_sise_tab_bar_btn_menu:
                startActivity(new Intent(this, Main_Menu.class));
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.main_sise_tv_rate:
                // Both label cases update selectedTab, the TabHost and both labels' colours
                // together, so the three always match.
                if (selectedTab != 0) {
                    selectedTab = 0;
                    tabHost.setCurrentTab(selectedTab);
                    rateTab.setTextColor(blackColor);
                    ohlowTab.setTextColor(whiteColor);
                    rateTab.setBackgroundResource(R.drawable.bg_order_tab_on);
                    ohlowTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                }
                break;

            case R.id.main_sise_tv_ohlow:
                if (selectedTab != 1) {
                    selectedTab = 1;
                    tabHost.setCurrentTab(selectedTab);
                    rateTab.setTextColor(whiteColor);
                    ohlowTab.setTextColor(blackColor);
                    rateTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                    ohlowTab.setBackgroundResource(R.drawable.bg_order_tab_on);
                }
                break;
        }
    }

    /**
     * Callback method triggered when the device configuration changes (e.g.
     * orientation change).
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape opens Chart on top without finishing, so this screen stays underneath it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startActivity(new Intent(this, Chart.class));
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Called when the activity is first created. Initializes UI components and
     * displays the market data tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session.retainRealRequests();
        app = (INFORMATION) getApplicationContext();
        // requestWindowFeature has to run before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen is kept awake only when INFORMATION.networkConnected is set.
        if (INFORMATION.networkConnected) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.main_sise);
        app.applySensorOrientation(Main_Sise.this, true);

        // TAB BAR
        tabBarButtons = new Button[5];
        // The indicator views must exist before the addTab calls below use them.
        for (int i = 0; i < tabIcons.length; ++i) {
            tabIcons[i] = new ImageView(this);
        }

        // Read the requested tab from the launch intent.
        try {
            launchIntent = getIntent();
            // An extra of "0" sets loadingFlag true and "1" sets it false, while other numbers
            // such as "2" leave it unchanged. A missing extra, null extras or a non-number throws
            // and sets loadingFlag to true.
            int choice = Integer.parseInt(launchIntent.getExtras().get("CHOICE_TAB_TO_SISE").toString());
            if (choice == 0) {
                app.loadingFlag = true;
            } else if (choice == 1) {
                app.loadingFlag = false;
            }
        } catch (Exception e) {
            app.loadingFlag = true;
        }
        tabHost = findViewById(R.id.main_sise_tabhost);
        LocalActivityManager lam = getLocalActivityManager();
        tabHost.setup(lam);

        // Adding rate first and OHLow second fixes their indexes at 0 and 1, matching selectedTab
        // and the numbers the extra carries.
        tabIntent = new Intent().setClass(this, Main_Sise_Rate.class);
        tabSpec = tabHost.newTabSpec("tab0").setIndicator(tabIcons[0]).setContent(tabIntent);
        tabHost.addTab(tabSpec);

        tabIntent = new Intent().setClass(this, Main_Sise_OHLow.class);
        tabSpec = tabHost.newTabSpec("tab1").setIndicator(tabIcons[1]).setContent(tabIntent);
        tabHost.addTab(tabSpec);

        try {
            launchIntent = getIntent();
            // The same extra is parsed again to pick the tab, and any failure falls back to tab 0.
            int selectedIndex = Integer.parseInt(launchIntent.getExtras().get("CHOICE_TAB_TO_SISE").toString());
            tabHost.setCurrentTab(selectedIndex);
        } catch (Exception e) {
            tabHost.setCurrentTab(0);
        }

        rateTab = findViewById(R.id.main_sise_tv_rate);
        ohlowTab = findViewById(R.id.main_sise_tv_ohlow);
        rateTab.setOnClickListener(this);
        ohlowTab.setOnClickListener(this);
        whiteColor = getResources().getColor(R.color.Color_White);
        blackColor = getResources().getColor(R.color.Color_Black);

        // Label styling follows the tab the TabHost actually reports, not the raw extra.
        if (tabHost.getCurrentTab() == 0) {
            selectedTab = 0;
            rateTab.setTextColor(blackColor);
            ohlowTab.setTextColor(whiteColor);
            rateTab.setBackgroundResource(R.drawable.bg_order_tab_on);
            ohlowTab.setBackgroundResource(R.drawable.bg_order_tab_off);
        } else {
            selectedTab = 1;
            rateTab.setTextColor(whiteColor);
            ohlowTab.setTextColor(blackColor);
            rateTab.setBackgroundResource(R.drawable.bg_order_tab_off);
            ohlowTab.setBackgroundResource(R.drawable.bg_order_tab_on);
        }

        // Initialize navigation bar buttons.
        leftIcon = findViewById(R.id.main_sise_navi_bar_btn_left);
        rightButton = findViewById(R.id.main_sise_navi_bar_btn_right);
        // Stays hidden until an 8417 response carries text2 "1".
        leftIcon.setVisibility(View.INVISIBLE);

        // TAB BAR
        tabBarButtons[0] = findViewById(R.id.main_sise_tab_bar_btn_sise_new);
        tabBarButtons[1] = findViewById(R.id.main_sise_tab_bar_btn_chart);
        tabBarButtons[2] = findViewById(R.id.main_sise_tab_bar_btn_close_open);
        tabBarButtons[3] = findViewById(R.id.main_sise_tab_bar_btn_news);
        tabBarButtons[4] = findViewById(R.id.main_sise_tab_bar_btn_menu);

        leftIcon.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        for (int i = 0; i < tabBarButtons.length; ++i) {
            tabBarButtons[i].setOnClickListener(this);
        }
        handler = new Handler();
        // Left null so onResume performs its tag lookup.
        menuBadge = null;
        // The listeners are registered only after every view is bound, so a callback always finds
        // leftIcon set.
        networkClient = new DispatchCallback();
        networkClient.setDataListener(Main_Sise.this);
        networkClient.setStatusListener(Main_Sise.this);
    }

    /**
     * Called when the activity is destroyed. Cleans up resources and clears
     * references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The indicator backgrounds are cleared and the fields nulled before the layout under
        // main_sise_rl is recycled, so these references do not keep views alive.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(0);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(0);
        tabHost = null;
        tabIntent = null;
        tabSpec = null;
        rightButton = null;
        tabBarButtons = null;
        tabIcons = null;
        settingsIntent = null;
        launchIntent = null;
        AppUtils.recycleView(findViewById(R.id.main_sise_rl));
        System.gc();
    }

    /**
     * Called when the activity resumes to foreground. Sends watch list request
     * to fetch the latest market data.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When LauncherActivity.ready is false, for instance after a raptor error, the screen
        // closes at once and sends nothing.
        if (!LauncherActivity.ready) {
            finish();
            return;
        }
        app.visibleFlag = true;
        // Sent on every resume, so the watch list is requested again each time the screen returns
        // to the foreground.
        RequestBuilder.OrderRequests.sendWatchListRequest(networkClient);
        if (menuBadge == null) {
            try {
                // The badge is found by tag under the first child of the content root. If the
                // lookup fails, menuBadge stays null and the lookup is retried on the next resume.
                contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                menuBadge = (ImageView) contentView.findViewWithTag("badge_tab_menu");
            } catch (Exception e) {
            }
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    // The badge shows if any one source has something new. For example, no login
                    // notice, 0 unread customer notices and 2 unread push notices still make it
                    // visible.
                    if (app.hasNewLoginNotice() || app.getCustomerNoticeNotReadCount() > 0 || app.getPushNoticeNotReadCount() > 0) {
                        menuBadge.setVisibility(View.VISIBLE);
                    } else {
                        menuBadge.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // Back does not close the screen directly. It goes through the application's exit dialog,
        // passing false.
        app.showExitDialog(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
