/*
 * Shows a focusable popup list of option strings next to a text anchor, checks the entry whose
 * text equals the anchor's current text, and reports picks to the shared ChartEventDispatcher. The
 * constructor inflates the layout and registers the popup as a listener with that dispatcher.
 * showAt then refills the items list that the adapter reads and positions the window. options and
 * selectedType remember what showAt last loaded, so onItemClick can map a clicked position back to
 * its string and list type. Every dismiss call also triggers a dispatcher refresh.
 */
package app.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.SelectItem;

import java.util.ArrayList;

import jp.quarotia.nomurafx.R;
import jp.quarotia.util.NoExcessScrollListView;

public class ChartPopup extends PopupWindow implements AdapterView.OnItemClickListener,
		ChartListener, ChartConstants {
	private View rootView;
	private FrameLayout listContainer;
	private NoExcessScrollListView listView;
	private ChartSelectAdapter adapter;
	private ArrayList<SelectItem> items;
	private Context context;
	/**
	 * Strings last loaded by showAt; null until a known listType is shown.
	 */
	private String[] options = null;
	/**
	 * List type from the last showAt call, passed back with each click.
	 */
	private int selectedType = 0;
	public ChartEventDispatcher presenter = ChartEventDispatcher.getInstance();

	public ChartPopup(Context context) {
		super(context);
		this.context = context;
		setUpView(context);
	}

	/**
	 * Runs once per instance; being both focusable and outside-touchable lets a touch outside the
	 * window dismiss it.
	 */
	private void setUpView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.chart_popup_layout, null);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(rootView);

		listContainer = rootView
				.findViewById(R.id.chart_popup_fl);
		listView = rootView
				.findViewById(R.id.chart_lv_normal_order_type);
		// The adapter keeps this same list instance, so showAt must change it in place rather than
		// replace it.
		items = new ArrayList<SelectItem>();
		adapter = new ChartSelectAdapter(context,
				R.layout.chart_select_normal_item, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// セットリスナ
		presenter.addListener(this);
	}

	/**
	 * Rebuilds the list for listType 0 to 3 and opens the popup at anchorView. Any other listType
	 * leaves options unchanged, so the previous list is rebuilt, or the list stays empty if
	 * nothing was loaded yet.
	 */
	public void showAt(int listType, TextView anchorView,
			RelativeLayout anchorTopView) {
		// 選択されている内容
		String currentSelected = anchorView.getText().toString();
		selectedType = listType;
		if (items != null) {
			items.clear();

			// 表示タイプ毎のテキスト設定
			if (listType == 0) {
				options = context.getResources().getStringArray(R.array.order_askbid);
			} else if (listType == 1) {
				options = context.getResources().getStringArray(
						R.array.arrNewClose_1);
			} else if (listType == 2) {
				options = context.getResources().getStringArray(R.array.order_mesudo);
			} else if (listType == 3) {
				options = context.getResources().getStringArray(R.array.ordertype);
			}

			if (options != null) {
				int selectedItem = 0;
				// Matching is exact string equality with the anchor's text. If nothing matches, no
				// entry is checked and position 0 is selected. If several match, each is checked
				// and the last one is selected.
				for (int i = 0; i < options.length; i++) {
					if (currentSelected.equals(options[i])) {
						items.add(new SelectItem(Color.TRANSPARENT, options[i],
								R.drawable.img_checkbox_on));
						selectedItem = i;
					} else {
						items.add(new SelectItem(Color.TRANSPARENT, options[i],
								R.drawable.fill));
					}
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(selectedItem);
			}
		}

		// The cast requires the container's parent to be a LinearLayout. For listType 2 with a top
		// view, the bottom margin is that view's height; otherwise it is the anchor's height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listContainer
				.getLayoutParams();
		Rect visibleRect = new Rect();
		anchorView.getGlobalVisibleRect(visibleRect);
		if (anchorTopView != null && listType == 2) {
			params.bottomMargin = anchorTopView.getHeight();
		} else {
			params.bottomMargin = anchorView.getHeight();
		}
		listContainer.setLayoutParams(params);
		// PopupWindow needs a background drawable for outside-touch dismissal on older platform
		// versions.
		setBackgroundDrawable(new BitmapDrawable());
		// x centers the container on the anchor: an anchor left of 100, an anchor width of 200 and
		// a container width of 160 give 100 + (200 - 160) / 2 = 120.
		showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, visibleRect.left
				+ (anchorView.getWidth() - params.width) / 2, 0);
		showAsDropDown(rootView, 0, 0);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		presenter.onRefresh();
	}

	/**
	 * position indexes options directly because showAt adds one item per option in the same order;
	 * if options is null, an empty string is sent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String optionSelected = "";
		if (options != null) {
			optionSelected = options[position];
		}
		presenter.onSelect(parent, position, selectedType, optionSelected);
	}

	/**
	 * The remaining ChartListener callbacks do nothing here.
	 */
	@Override
	public void onDataUpdated() {
	}

	@Override
	public void onItemTouched(View v, int position) {
	}

	@Override
	public void onSelectionChanged(int position) {
	}

	@Override
	public void onItemSelected(View view, int position, int id, String optionSelected) {
	}

	@Override
	public void onDialogDismissed(DialogInterface dialog) {
	}

	@Override
	public void OnClickChart(View v) {
	}

	@Override
	public void onCheckChanged(View v, int position) {
	}
}
