/*
 * Builds a chart screen by inflating a layout, creating its helper objects, and storing the
 * layout's child views in public fields and fixed-size arrays. A single order dialog object is
 * installed as click and item listener on most of those views and on both lists. Only when the
 * session's screen name matches the chart screen does it create the popup, register itself with
 * the shared event dispatcher, install a new numeric keyboard dialog on the session and take
 * results from the settings popup. Touches on the time view and one search text go to a gesture
 * detector whose callbacks decide whether the gesture is kept.
 */
package jp.quarotia.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.model.CurnoItem;
import app.model.SelectItem;

import app.chart.ChartConstants;
import app.chart.ChartEventDispatcher;
import app.chart.ChartIndicatorDrawer;
import app.chart.ChartLayout;
import app.chart.ChartLayout2;
import app.chart.ChartListener;
import app.chart.ChartPainter;
import app.chart.ChartPopup;
import app.chart.ChartSession;
import app.chart.ChartSettings;
import app.chart.ChartState;
import app.chart.ChartUtil;
import app.chart.OrderSettings;

import app.ui.ItemListAdapter;
import app.ui.NormalListAdapter;
import app.ui.NumericKeyboardDialog;

import java.util.ArrayList;

/**
 * Most listener callbacks here are empty, and touch handling goes through the gesture detector gestureDetector.
 */
@SuppressWarnings({"ALL", "unused"})
public class Chart_View
        extends LinearLayout
        implements ChartOrderDialog.ClickListener, ChartListener, NumericKeyboardDialog.DismissListener,
        ChartSettingPopup.OnResultListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    public View_Time timeView = null;
    public View_Chart bongChart = null;
    public View_Chart_PnF pnfChart = null;
    public View_Jipyo jipyoChart = null;
    // Arrays below are allocated in initViews with sizes 5, 6, 6, 6 and 3 and filled slot by slot
    // from layout ids.
    public TextView[] jongmokTexts = null;
    public TextView[] orderTexts = null;
    public EditText orderChoiceEdit = null;
    public TextView[] curnoNameTexts;
    public TextView[] jipyoNameTexts = null;
    public TextView[] searchTexts = null;
    public FrameLayout bongFrame = null;
    public FrameLayout searchFrame = null;
    // Reusable rectangle, allocated once with the view.
    public Rect tempRect = new Rect();
    public LinearLayout lastUpdateLayout = null;
    public TextView lastUpdateText;
    public TextView msgText = null;
    public LinearLayout chartViewLayout = null;
    public LinearLayout jipyoViewLayout = null;
    public LinearLayout chartTextLayout = null;
    public LinearLayout jipyoTextLayout = null;
    public RelativeLayout orderBuySellFrame = null;
    public ViewFlipper settingFlipper = null;
    public ViewFlipper orderFlipper = null;
    public View xyView = null;
    public TextView nullText = null;
    public ChartUtil chartUtil = null;
    public OrderSettings orderSettings = null;
    public ChartData chartData = null;
    public ChartLayout2 chartLayout2 = null;
    public ChartSettings chartSettings = null;
    public ChartSettingPopup settingPopup = null;
    public ChartLayout chartLayout = null;
    public ChartState chartState = null;
    public ChartPainter chartPainter = null;
    public ChartIndicatorDrawer indicatorDrawer = null;
    public ChartOrderDialog orderDialog = null;
    public ArrayList<CurnoItem> curnoItems = null;
    public ArrayList<SelectItem> dateItems = null;
    public ListView curnoList = null;
    public ListView dateList = null;
    public ItemListAdapter curnoAdapter = null;
    public NormalListAdapter dateAdapter = null;
    public ChartPopup popupWindow = null;
    // Shared instance taken at field initialisation, so it is already set when the constructor
    // calls initViews.
    public ChartEventDispatcher dispatcher = ChartEventDispatcher.getInstance();
    // Stays null until the end of initViews; onTouch checks for that.
    public GestureDetector gestureDetector = null;
    public int stepCountValue = 1;
    // Shared session also taken at field initialisation; initViews reads its screenName and may
    // replace its helper.
    public ChartSession session = ChartSession.getInstance();

    // All views and listeners are built during construction, so the fields are usable as soon as
    // the constructor returns.
    public Chart_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // Empty handler; nothing happens when it is invoked.
    public void OnClick(View view) {
    }

    public void OnClickChart(View view) {
    }

    protected void initViews() {
        // Inflated without a parent, so the root's own layout parameters are dropped; it is added
        // below with MATCH_PARENT in both directions.
        View rootView = View.inflate(getContext(), jp.quarotia.nomurafx.R.layout.chart, null);
        this.chartUtil = new ChartUtil();
        this.chartState = new ChartState();
        this.orderSettings = new OrderSettings();
        this.chartSettings = new ChartSettings();
        this.chartLayout2 = new ChartLayout2();
        this.chartData = new ChartData();
        this.settingPopup = new ChartSettingPopup(getContext());
        this.chartPainter = new ChartPainter();
        this.indicatorDrawer = new ChartIndicatorDrawer();
        this.chartLayout = new ChartLayout();
        // orderDialog must exist before the lookups below, because it is installed as click and item
        // listener on many of those views.
        this.orderDialog = new ChartOrderDialog();
        // session.screenName must be non-null before construction, or equals throws. popupWindow is created only
        // on the chart screen and stays null elsewhere.
        if (this.session.screenName.equals(ChartConstants.chartScreenName)) {
            this.popupWindow = new ChartPopup(getContext());
        }
        // Each array length equals the number of ids assigned into it below; the listener loops
        // walk the full length, so an id missing from the layout leaves a null slot and the loop
        // throws.
        this.jongmokTexts = new TextView[5];
        this.orderTexts = new TextView[6];
        this.curnoNameTexts = new TextView[6];
        this.jipyoNameTexts = new TextView[6];
        this.searchTexts = new TextView[3];
        // The generic findViewById casts to the field's type, so each id must refer to a view of
        // that class in the layout or a ClassCastException follows.
        this.timeView = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_time);
        this.bongChart = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_bong);
        this.pnfChart = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_pnf);
        this.jipyoChart = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_jipyo);
        this.bongFrame = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_bong_fl);
        this.orderBuySellFrame = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_order_buysell_fl);
        // Tapping the buy/sell frame goes to the order dialog, not to this view.
        this.orderBuySellFrame.setOnClickListener(this.orderDialog);
        this.searchFrame = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_search_fl);
        // INVISIBLE hides the view but keeps its space in the layout.
        this.searchFrame.setVisibility(View.INVISIBLE);
        this.chartViewLayout = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_view_ll);
        this.chartTextLayout = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_text_lv);
        this.jipyoViewLayout = rootView.findViewById(jp.quarotia.nomurafx.R.id.jipyo_view_ll);
        this.jipyoTextLayout = rootView.findViewById(jp.quarotia.nomurafx.R.id.jipyo_text_lv);
        this.xyView = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_xy);
        this.settingFlipper = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_setting_vf);
        this.orderFlipper = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_setting_vf_2);
        this.msgText = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_msg);
        this.lastUpdateText = rootView.findViewById(jp.quarotia.nomurafx.R.id.last_update_tv);
        this.lastUpdateLayout = rootView.findViewById(jp.quarotia.nomurafx.R.id.last_update_ll);
        // GONE hides the view and frees its space.
        this.msgText.setVisibility(View.GONE);
        // Index order matters to any code reading these arrays by position: 0 is the jongmok text,
        // 1 the date, 2 mesudo, 3 setting, 4 mode.
        this.jongmokTexts[0] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_jongmok);
        this.jongmokTexts[1] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_date);
        this.jongmokTexts[2] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_mesudo);
        this.jongmokTexts[3] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_setting);
        this.jongmokTexts[4] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_mode);
        this.orderTexts[0] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_order_jongmok);
        this.orderTexts[1] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_order);
        this.orderTexts[2] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_askbid);
        this.orderTexts[3] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_buysell);
        this.orderTexts[4] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_order_type);
        this.orderTexts[5] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_order_mode);
        this.orderChoiceEdit = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_order_choice);
        this.curnoNameTexts[0] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_0);
        this.curnoNameTexts[1] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_1);
        this.curnoNameTexts[2] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_2);
        this.curnoNameTexts[3] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_3);
        this.curnoNameTexts[4] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_4);
        this.curnoNameTexts[5] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_5);
        this.jipyoNameTexts[0] = rootView.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_0);
        this.jipyoNameTexts[1] = rootView.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_1);
        this.jipyoNameTexts[2] = rootView.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_2);
        this.jipyoNameTexts[3] = rootView.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_3);
        this.jipyoNameTexts[4] = rootView.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_4);
        this.jipyoNameTexts[5] = rootView.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_5);
        this.searchTexts[0] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_search_roundbox);
        this.searchTexts[1] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_search_line);
        this.searchTexts[2] = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_search_arrow);
        this.searchTexts[2].setOnClickListener(this.orderDialog);
        // This view gets both the click listener and this touch listener, and its touches are
        // passed to gestureDetector.
        this.searchTexts[2].setOnTouchListener(this);
        // Every jongmok text and every order text shares the same click listener, which must tell
        // the views apart by the view it is given.
        for (int i = 0; i < this.jongmokTexts.length; i++) {
            this.jongmokTexts[i].setOnClickListener(this.orderDialog);
        }
        for (int j = 0; j < this.orderTexts.length; j++) {
            this.orderTexts[j].setOnClickListener(this.orderDialog);
        }
        this.orderChoiceEdit.setOnClickListener(this.orderDialog);
        // setOnClickListener marks a view clickable, so clearing clickability must come after the
        // loop above; otherwise texts 2 and 3 would respond to taps.
        this.orderTexts[2].setClickable(false);
        this.orderTexts[3].setClickable(false);
        this.curnoItems = new ArrayList();
        // The adapter keeps this list instance, so change the contents of curnoItems rather than assigning
        // a new list. The same holds for dateItems and dateAdapter.
        this.curnoAdapter = new ItemListAdapter(getContext(), jp.quarotia.nomurafx.R.layout.select_curno_item, this.curnoItems);
        this.curnoList = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_lv_curno);
        this.curnoList.setAdapter(this.curnoAdapter);
        // Item clicks on both lists go to the order dialog as well.
        this.curnoList.setOnItemClickListener(this.orderDialog);
        this.dateItems = new ArrayList();
        this.dateAdapter = new NormalListAdapter(getContext(), jp.quarotia.nomurafx.R.layout.select_normal_item, this.dateItems);
        this.dateList = rootView.findViewById(jp.quarotia.nomurafx.R.id.chart_lv_normal);
        this.dateList.setAdapter(this.dateAdapter);
        this.dateList.setOnItemClickListener(this.orderDialog);
        // Registrations happen only on the chart screen. dispatcher and session are shared instances that then
        // reference this view, and session.helper is replaced by each instance built here.
        if (this.session.screenName.equals(ChartConstants.chartScreenName)) {
            this.timeView.setOnTouchListener(this);
            // Done only on the chart screen; elsewhere the order dialog has no click listener set
            // here.
            this.orderDialog.setClickListener(this);
            this.dispatcher.addListener(this);
            this.session.helper = new NumericKeyboardDialog(getContext());
            // The keyboard dialog's dismissal is routed back to this view.
            this.session.helper.setDismissListener(this);
            this.settingPopup.setResultListener(this);
        }
        // Built after the touch listeners are set; a touch arriving before this line would reach
        // onTouch with a null detector and be ignored.
        this.gestureDetector = new GestureDetector(this);
        // Attaching the inflated tree is the last step, so no child is shown before all lookups
        // and listeners are in place.
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    // Returning true on the down event lets the detector keep the gesture, so scroll and tap
    // callbacks receive the following events.
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public void onDataUpdated() {
    }

    public void onDialogDismissed(DialogInterface dialog) {
    }

    public void onItemSelected(View view, int position, int resource, String selected) {
    }

    // Flings are reported as not consumed.
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    // Scrolls are consumed but cause no change.
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    // A single tap is consumed, which stops nothing else here since the handler does no work.
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public void onSelectionChanged(int position) {
    }

    public void onCheckChanged(View view, int viewId) {
    }

    public void onItemTouched(View view, int position) {
    }

    public void dismiss(View view) {
    }

    public void onResult(int requestCode) {
    }

    // Returns the detector's result, so whether the touched view keeps receiving the rest of a
    // gesture depends on the callbacks above; with no detector the touch is left unconsumed.
    public boolean onTouch(View view, MotionEvent event) {
        if (this.gestureDetector != null) {
            return this.gestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
