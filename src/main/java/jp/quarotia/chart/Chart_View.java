package jp.quarotia.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
 * Most listener callbacks here are empty, and touch handling goes through the gesture detector q0.
 */
@SuppressWarnings({"ALL", "unused"})
public class Chart_View
        extends LinearLayout
        implements ChartOrderDialog.ClickListener, ChartListener, NumericKeyboardDialog.DismissListener,
        ChartSettingPopup.OnResultListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    // Other views read these public fields through ChartSession.chartView, as TextViewCustom does,
    // so changing what they hold affects those readers.
    public View_Time v = null;
    public View_Chart w = null;
    public View_Chart_PnF x = null;
    public View_Jipyo y = null;
    public TextView[] z = null;
    public TextView[] A = null;
    public EditText B = null;
    public TextView[] C;
    public TextView[] D = null;
    public TextView[] E = null;
    public FrameLayout F = null;
    public FrameLayout G = null;
    public Rect H = new Rect();
    public LinearLayout I = null;
    public TextView J;
    public TextView K = null;
    public LinearLayout L = null;
    public LinearLayout M = null;
    public LinearLayout N = null;
    public LinearLayout O = null;
    public RelativeLayout P = null;
    public ViewFlipper Q = null;
    public ViewFlipper R = null;
    public View S = null;
    public TextView T = null;
    public ChartUtil U = null;
    public OrderSettings V = null;
    public ChartData W = null;
    public ChartLayout2 a0 = null;
    public ChartSettings b0 = null;
    public ChartSettingPopup c0 = null;
    public ChartLayout d0 = null;
    public ChartState e0 = null;
    public ChartPainter f0 = null;
    public ChartIndicatorDrawer g0 = null;
    public ChartOrderDialog h0 = null;
    public ArrayList<CurnoItem> i0 = null;
    public ArrayList<SelectItem> j0 = null;
    public ListView k0 = null;
    public ListView l0 = null;
    public ItemListAdapter m0 = null;
    public NormalListAdapter n0 = null;
    public ChartPopup o0 = null;
    public ChartEventDispatcher p0 = ChartEventDispatcher.getInstance();
    public GestureDetector q0 = null;
    public int r0 = 1;
    public ChartSession s0 = ChartSession.getInstance();

    public Chart_View(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    public void OnClick(View paramView) {
    }

    public void OnClickChart(View paramView) {
    }

    // The field R shadows the resource class, so resources are referenced fully qualified.
    protected void initViews() {
        // Inflated with no parent, so the root's XML layout params are not applied; the addView
        // call at the end supplies its own.
        View localViewGroup = (ViewGroup) View.inflate(getContext(), jp.quarotia.nomurafx.R.layout.chart, null);
        this.U = new ChartUtil();
        this.e0 = new ChartState();
        this.V = new OrderSettings();
        this.b0 = new ChartSettings();
        this.a0 = new ChartLayout2();
        this.W = new ChartData();
        this.c0 = new ChartSettingPopup(getContext());
        this.f0 = new ChartPainter();
        this.g0 = new ChartIndicatorDrawer();
        this.d0 = new ChartLayout();
        // h0 must exist before the lookups below, because it is installed as click and item
        // listener on many of those views.
        this.h0 = new ChartOrderDialog();
        // s0.screenName must be non-null before construction, or equals throws. o0 is created only
        // on the chart screen and stays null elsewhere.
        if (this.s0.screenName.equals(ChartConstants.CHART_SCREEN)) {
            this.o0 = new ChartPopup(getContext());
        }
        // Array lengths must match the number of ids assigned below, because the listener loops
        // run over the full length and an unfilled slot would throw.
        this.z = new TextView[5];
        this.A = new TextView[6];
        this.C = new TextView[6];
        this.D = new TextView[6];
        this.E = new TextView[3];
        // Each lookup assumes the inflated layout contains the id. A missing id yields null, and a
        // later call on it throws.
        this.v = ((View_Time) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_time));
        this.w = ((View_Chart) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_bong));
        this.x = ((View_Chart_PnF) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_pnf));
        this.y = ((View_Jipyo) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_jipyo));
        this.F = ((FrameLayout) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_bong_fl));
        this.P = ((RelativeLayout) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_order_buysell_fl));
        this.P.setOnClickListener(this.h0);
        this.G = ((FrameLayout) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_search_fl));
        // 4 is INVISIBLE, which hides the view but keeps its space in the layout.
        this.G.setVisibility(4);
        this.L = ((LinearLayout) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_view_ll));
        this.N = ((LinearLayout) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_text_lv));
        this.M = ((LinearLayout) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.jipyo_view_ll));
        this.O = ((LinearLayout) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.jipyo_text_lv));
        this.S = localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_xy);
        this.Q = ((ViewFlipper) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_setting_vf));
        this.R = ((ViewFlipper) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_setting_vf_2));
        this.K = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_msg));
        this.J = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.last_update_tv));
        this.I = ((LinearLayout) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.last_update_ll));
        // 8 is GONE, which hides the view and frees its space.
        this.K.setVisibility(8);
        this.z[0] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_jongmok));
        this.z[1] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_date));
        this.z[2] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_mesudo));
        this.z[3] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_setting));
        this.z[4] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_mode));
        this.A[0] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_order_jongmok));
        this.A[1] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_order));
        this.A[2] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_askbid));
        this.A[3] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_buysell));
        this.A[4] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_order_type));
        this.A[5] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_order_mode));
        this.B = ((EditText) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_order_choice));
        this.C[0] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_0));
        this.C[1] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_1));
        this.C[2] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_2));
        this.C[3] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_3));
        this.C[4] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_4));
        this.C[5] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_name_tv_5));
        this.D[0] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_0));
        this.D[1] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_1));
        this.D[2] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_2));
        this.D[3] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_3));
        this.D[4] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_4));
        this.D[5] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.jipyo_name_tv_5));
        this.E[0] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_search_roundbox));
        this.E[1] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_search_line));
        this.E[2] = ((TextView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_search_arrow));
        this.E[2].setOnClickListener(this.h0);
        // This view gets both the click listener and this touch listener, and its touches are
        // passed to q0.
        this.E[2].setOnTouchListener(this);
        for (int i = 0; i < this.z.length; i++) {
            this.z[i].setOnClickListener(this.h0);
        }
        for (int j = 0; j < this.A.length; j++) {
            this.A[j].setOnClickListener(this.h0);
        }
        this.B.setOnClickListener(this.h0);
        // Must follow setOnClickListener above, because setting a click listener makes a view
        // clickable again.
        this.A[2].setClickable(false);
        this.A[3].setClickable(false);
        this.i0 = new ArrayList();
        // The adapter keeps this list instance, so change the contents of i0 rather than assigning
        // a new list. The same holds for j0 and n0.
        this.m0 = new ItemListAdapter(getContext(), jp.quarotia.nomurafx.R.layout.select_curno_item, this.i0);
        this.k0 = ((ListView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_lv_curno));
        this.k0.setAdapter(this.m0);
        this.k0.setOnItemClickListener(this.h0);
        this.j0 = new ArrayList();
        this.n0 = new NormalListAdapter(getContext(), jp.quarotia.nomurafx.R.layout.select_normal_item, this.j0);
        this.l0 = ((ListView) localViewGroup.findViewById(jp.quarotia.nomurafx.R.id.chart_lv_normal));
        this.l0.setAdapter(this.n0);
        this.l0.setOnItemClickListener(this.h0);
        // Registrations happen only on the chart screen. p0 and s0 are shared instances that then
        // reference this view, and s0.helper is replaced by each instance built here.
        if (this.s0.screenName.equals(ChartConstants.CHART_SCREEN)) {
            this.v.setOnTouchListener(this);
            this.h0.setClickListener(this);
            this.p0.addListener(this);
            this.s0.helper = new NumericKeyboardDialog(getContext());
            this.s0.helper.setDismissListener(this);
            this.c0.setResultListener(this);
        }
        this.q0 = new GestureDetector(this);
        // -1 is MATCH_PARENT in both directions.
        addView(localViewGroup, new LinearLayout.LayoutParams(-1, -1));
    }

    // Returning true from onDown lets the touch listener claim the gesture, so later move and up
    // events keep arriving.
    public boolean onDown(MotionEvent paramMotionEvent) {
        return true;
    }

    public void onDataUpdated() {
    }

    public void onDialogDismissed(DialogInterface paramDialogInterface) {
    }

    public void onItemSelected(View paramView, int paramInt1, int paramInt2, String paramString) {
    }

    // Flings are not consumed; scrolls and single taps are.
    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        return false;
    }

    public void onLongPress(MotionEvent paramMotionEvent) {
    }

    public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        return true;
    }

    public void onShowPress(MotionEvent paramMotionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        return true;
    }

    public void onSelectionChanged(int paramInt) {
    }

    public void onCheckChanged(View paramView, int paramInt) {
    }

    public void onItemTouched(View paramView, int paramInt) {
    }

    public void dismiss(View paramView) {
    }

    public void onResult(int paramInt) {
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (this.q0 != null) {
            return this.q0.onTouchEvent(paramMotionEvent);
        }
        return false;
    }
}
