/*
 * Drives a two-leg order screen: a first order whose type, side, price and expiration the user
 * sets, and a second pair of limit and stop prices whose side icon is always the opposite of the
 * first. Pressing the input confirm button copies the form into the member order fields and sends
 * a first-stage request. A response numbered 8172 may replace the prices and then opens a
 * confirmation dialog, whose order button sends the linked order; a response numbered 8072 opens a
 * completion dialog that moves to another screen. A ViewFlipper switches between the form (child
 * 0), a selection list (child 1) shared by the order-type and expiration choices, and a date
 * picker (child 2), with pickerTarget and gtdTarget recording which field a choice writes back to.
 * Default lot, expiration, side and price-offset pattern come from the SPF_ORDER_SET preferences,
 * and suggested prices are computed from the last quote packet.
 */
package app.order;

import app.torvanor.VendorRecord;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.EventData;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.IntCallback;
import app.ui.NormalListAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.MainActivity2;
import jp.quarotia.nomurafx.Order_New;
import jp.quarotia.nomurafx.Order_Select;
import jp.quarotia.nomurafx.Position_Select;
import jp.quarotia.nomurafx.R;
import jp.quarotia.util.CustomPickerLayout;
import jp.quarotia.util.CustomRadio;
import jp.quarotia.util.SegmentedRadioGroup_BidAsk;

public class OrderIfoFragment extends BaseOrderFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnKeyListener, IntCallback, CustomPickerLayout.PickerListener
{
	/**
	 * Extra keys put on the Order_Select intent by the completion dialog's order button; the
	 * receiving activity has to read the same keys.
	 */
	private static final String INTENT_ORDER_SELECT_CONDITION = "ORDER_SELECT_CONDITION";
	private static final String INTENT_ORDER_SELECT_TODAY = "ORDER_SELECT_TODAY";

	MainActivity2 mainActivity;
	Order_New orderNew;

	ViewFlipper flipper;

	ArrayList<SelectItem> selectItems;
	NormalListAdapter selectAdapter;
	ListView selectList;

	/**
	 * Debounce flag for the selection rows, the list and the picker confirm button. A handled tap
	 * clears it and a runnable restores it 1000 ms later, so taps in between are ignored.
	 */
	boolean clickEnabled = true;

	SharedPreferences preferences;
	String pricePattern;
	/**
	 * Price offsets chosen by the saved price pattern in onCreateView. They are counted in steps
	 * that the price methods multiply by the currency's offer-price-per value, and both stay 0
	 * when no pattern is set.
	 */
	int limitOffset;
	int stopOffset;

	String currencyCode;

	/**
	 * Order fields captured from the form when the input confirm button is pressed, then passed to
	 * both the first-stage and linked-order requests. The 8172 response handler may overwrite
	 * price, limitPrice and stopPrice in between, and fillConfirmView shows these fields rather
	 * than the form.
	 */
	String orderKind;
	String quantity;
	String orderType;
	String bidFlag;
	String price;
	String expirationType;
	String expirationDate;
	String expirationTime;
	String orderOption1;
	String orderOption2;
	String limitPrice;
	String stopPrice;
	String expirationType2;
	String orderOption3;
	String expirationDate2;
	String expirationTime2;

	/**
	 * Tells onItemClick which field a tapped list row goes to: 0 the first order type, 1 the first
	 * expiration, 2 the second expiration. It is set by the row that opened the list.
	 */
	int pickerTarget;
	/**
	 * Tells the picker confirm button which GTD date text to fill: 0 the first order's, 1 the
	 * second order's.
	 */
	int gtdTarget;
	/**
	 * Side of the first order, set only in onCheckedChanged. It picks the bid or ask rate and the
	 * sign of every offset in the price methods, and it is sent as the string bidFlag.
	 */
	boolean isBid;

	ScrollView inputScroll;
	LinearLayout lotLayout;
	EditText lotEdit;
	TextView firstOrderText;
	TextView secondOrderText;
	LinearLayout orderTypeLayout1;
	TextView orderTypeText1;
	LinearLayout bidAskLayout1;
	SegmentedRadioGroup_BidAsk bidAskGroup;
	LinearLayout priceLayout1;
	EditText priceEdit1;
	LinearLayout expirationLayout1;
	TextView expirationText1;
	LinearLayout expirationGtdLayout1;
	TextView expirationGtdText1;
	LinearLayout bidAskLayout2;
	ImageView bidAskIcon2;
	LinearLayout limitPriceLayout2;
	EditText limitPriceEdit2;
	LinearLayout stopPriceLayout2;
	EditText stopPriceEdit2;
	LinearLayout expirationLayout2;
	TextView expirationText2;
	LinearLayout expirationGtdLayout2;
	TextView expirationGtdText2;
	Button confirmButton;
	CustomRadio bidRadio;
	TextView tradingUnitText;

	LayoutInflater layoutInflater;

	View confirmView;
	ScrollView confirmScroll;
	TextView confirmOrderTypeText;
	TextView confirmCurrencyText;
	LinearLayout confirmLotLayout;
	TextView confirmLotText;
	LinearLayout confirmBidAskLayout1;
	ImageView confirmBidAskIcon1;
	LinearLayout confirmPriceLayout1;
	TextView confirmPriceText1;
	LinearLayout confirmExpirationLayout1;
	TextView confirmExpirationText1;
	LinearLayout confirmExpirationGtdLayout1;
	TextView confirmExpirationGtdText1;
	LinearLayout confirmBidAskLayout2;
	ImageView confirmBidAskIcon2;
	LinearLayout confirmLimitLayout2;
	TextView confirmLimitText2;
	LinearLayout confirmStopLayout2;
	TextView confirmStopText2;
	LinearLayout confirmExpirationLayout2;
	TextView confirmExpirationText2;
	LinearLayout confirmExpirationGtdLayout2;
	TextView confirmExpirationGtdText2;
	Button confirmOrderButton;
	Button confirmBackButton;

	View completeView;
	Button completeOrderButton;
	Button completePositionButton;

	CustomPickerLayout pickerLayout;
	Button pickerConfirmButton;

	/**
	 * Replaced by pageManager.getTag() in onCreateView and by onMessage's classdef.
	 */
	String tradingUnit = "";

	/**
	 * Stores the page index in the arguments under "num", which onCreate reads back.
	 */
	public static OrderIfoFragment newInstance(int intPageIndex)
	{
		OrderIfoFragment newFragment = new OrderIfoFragment();
		Bundle pageBundle = new Bundle();
		pageBundle.putInt("num", intPageIndex);
		newFragment.setArguments(pageBundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments the page index falls back to 0.
		pageIndex = getArguments() != null ? getArguments().getInt("num") : 0;
		DebugLog.debug("KSM", "onCreate" + String.valueOf(pageIndex));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.order_new_ifo_frag, container, false);

		flipper = rootView.findViewById(R.id.order_new_ifo_vf);

		flipper.getChildAt(0).setBackgroundColor(Color.WHITE);
		flipper.getChildAt(1).setBackgroundColor(Color.WHITE);

		selectItems = new ArrayList<SelectItem>();
		selectAdapter = new NormalListAdapter(getActivity(), R.layout.select_normal_item, selectItems);
		selectList = rootView.findViewById(R.id.order_new_ifo_lv_order_type_1);
		selectList.setAdapter(selectAdapter);
		selectList.setOnItemClickListener(OrderIfoFragment.this);

		// The hosting activity's parent is cast to MainActivity2. hideKeyboard and the edit-field
		// click cases use its keyboardDialog, so this cast has to succeed before either runs.
		mainActivity = (MainActivity2) getActivity().getParent();

		lotLayout = rootView.findViewById(R.id.order_new_ifo_input_ll_lot);
		lotEdit = rootView.findViewById(R.id.order_new_ifo_input_edit_lot);
		firstOrderText = rootView.findViewById(R.id.order_new_ifo_input_tv_first_order);
		secondOrderText = rootView.findViewById(R.id.order_new_ifo_input_tv_second_order);
		inputScroll = rootView.findViewById(R.id.order_new_ifo_input_sv);
		orderTypeLayout1 = rootView.findViewById(R.id.order_new_ifo_input_ll_order_type_1);
		orderTypeText1 = rootView.findViewById(R.id.order_new_ifo_input_txt_order_type_1);
		bidAskLayout1 = rootView.findViewById(R.id.order_new_ifo_input_ll_bid_ask_1);
		bidAskGroup = rootView.findViewById(R.id.order_new_ifo_input_segment_target);
		priceLayout1 = rootView.findViewById(R.id.order_new_ifo_input_ll_price_1);
		priceEdit1 = rootView.findViewById(R.id.order_new_ifo_input_edit_price_1);
		expirationLayout1 = rootView.findViewById(R.id.order_new_ifo_input_ll_expiration_date_1);
		expirationText1 = rootView.findViewById(R.id.order_new_ifo_input_txt_expiration_date_1);
		expirationGtdLayout1 = rootView.findViewById(R.id.order_new_ifo_input_ll_expiration_date_gtd_1);
		expirationGtdText1 = rootView.findViewById(R.id.order_new_ifo_input_txt_expiration_date_gtd_1);
		bidAskLayout2 = rootView.findViewById(R.id.order_new_ifo_input_ll_bid_ask_2);
		bidAskIcon2 = rootView.findViewById(R.id.order_new_ifo_input_iv_bid_ask_2);
		limitPriceLayout2 = rootView.findViewById(R.id.order_new_ifo_input_ll_limit_price_2);
		limitPriceEdit2 = rootView.findViewById(R.id.order_new_ifo_input_edit_limit_price_2);
		stopPriceLayout2 = rootView.findViewById(R.id.order_new_ifo_input_ll_stop_price_2);
		stopPriceEdit2 = rootView.findViewById(R.id.order_new_ifo_input_edit_stop_price_2);
		expirationLayout2 = rootView.findViewById(R.id.order_new_ifo_input_ll_expiration_date_2);
		expirationText2 = rootView.findViewById(R.id.order_new_ifo_input_txt_expiration_date_2);
		expirationGtdLayout2 = rootView.findViewById(R.id.order_new_ifo_input_ll_expiration_date_gtd_2);
		expirationGtdText2 = rootView.findViewById(R.id.order_new_ifo_input_txt_expiration_date_gtd_2);
		confirmButton = rootView.findViewById(R.id.order_new_ifo_input_btn_confirm);
		tradingUnitText = rootView.findViewById(R.id.order_new_ifo_txt_tradingunit);

		lotEdit.setOnClickListener(OrderIfoFragment.this);
		orderTypeLayout1.setOnClickListener(OrderIfoFragment.this);
		priceEdit1.setOnClickListener(OrderIfoFragment.this);
		expirationLayout1.setOnClickListener(OrderIfoFragment.this);
		expirationGtdLayout1.setOnClickListener(OrderIfoFragment.this);
		limitPriceEdit2.setOnClickListener(OrderIfoFragment.this);
		stopPriceEdit2.setOnClickListener(OrderIfoFragment.this);
		expirationLayout2.setOnClickListener(OrderIfoFragment.this);
		expirationGtdLayout2.setOnClickListener(OrderIfoFragment.this);
		confirmButton.setOnClickListener(OrderIfoFragment.this);
		bidAskGroup.setOnCheckedChangeListener(OrderIfoFragment.this);

		lotEdit.setOnKeyListener(OrderIfoFragment.this);
		priceEdit1.setOnKeyListener(OrderIfoFragment.this);
		limitPriceEdit2.setOnKeyListener(OrderIfoFragment.this);
		stopPriceEdit2.setOnKeyListener(OrderIfoFragment.this);

		// With this flag set, the four edit fields cannot take focus or show a cursor, so the soft
		// keyboard stays closed. The edit-field cases in onClick open mainActivity.keyboardDialog
		// for them instead.
		if(INFORMATION.autoRotateEnabled)
		{
			lotEdit.setFocusable(false);
			priceEdit1.setFocusable(false);
			limitPriceEdit2.setFocusable(false);
			stopPriceEdit2.setFocusable(false);

			lotEdit.setCursorVisible(false);
			priceEdit1.setCursorVisible(false);
			limitPriceEdit2.setCursorVisible(false);
			stopPriceEdit2.setCursorVisible(false);
		}

		pickerConfirmButton = rootView.findViewById(R.id.order_new_ifo_picker_btn_confirm_1);
		pickerConfirmButton.setOnClickListener(OrderIfoFragment.this);

		pickerLayout = rootView.findViewById(R.id.order_new_ifo_picker_1);
		pickerLayout.setup(getActivity(), Calendar.getInstance(), false);

		// Starts with the first order's price, expiration and GTD rows hidden, which matches order
		// type index 0. onItemClick calls this again with the chosen index.
		setOrderTypeVisibility(0);

		preferences = getActivity().getSharedPreferences("SPF_ORDER_SET", Context.MODE_PRIVATE);
		// Saved defaults: LOT falls back to "1" and TIME_IN_FORCE falls back to entry 2 of
		// arrExpirationDate. Both GTD texts start from app.getDateString(Calendar.DATE).
		lotEdit.setText(preferences.getString("LOT", "1"));
		expirationText1.setText(preferences.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));
		expirationGtdText1.setText(app.getDateString(Calendar.DATE));
		expirationText2.setText(preferences.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));

		// Throughout this class, entry 3 of arrExpirationDate is the choice that brings up a GTD
		// date row. If the saved value is that entry, the second order's GTD row is shown from the
		// start.
		if(preferences.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[0]).equals(getResources().getStringArray(R.array.arrExpirationDate)[3]))
		{
			expirationGtdLayout2.setVisibility(View.VISIBLE);
		}

		expirationGtdText2.setText(app.getDateString(Calendar.DATE));

		// The saved PRICE_PATTERN selects one of four offset pairs. A value matching none of the
		// four entries leaves both offsets at 0. For example, pattern A gives limit 50 and stop 25
		// unless other values were saved under its keys.
		pricePattern = preferences.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]);
		if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[0]))
		{
			/* 価格パターンなし */
			limitOffset = 0;
			stopOffset = 0;
		} else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[1]))
		{
			/* 価格パターンA */
			limitOffset = preferences.getInt("PATTERN_A_LIMIT", 50);
			stopOffset = preferences.getInt("PATTERN_A_STOP", 25);
		} else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[2]))
		{
			/* 価格パターンB */
			limitOffset = preferences.getInt("PATTERN_B_LIMIT", 100);
			stopOffset = preferences.getInt("PATTERN_B_STOP", 50);
		} else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[3]))
		{
			/* 価格パターンC */
			limitOffset = preferences.getInt("PATTERN_C_LIMIT", 200);
			stopOffset = preferences.getInt("PATTERN_C_STOP", 100);
		}

		// SIDE equal to "false", which is also the default, selects child 1 of the side group; any
		// other value selects child 0. The group's change listener was attached above, before this
		// toggle.
		if(preferences.getString("SIDE", "false").equals("false"))
		{
			bidRadio = (CustomRadio) bidAskGroup.getChildAt(1);
			bidRadio.toggle();
		}
		else
		{
			bidRadio = (CustomRadio) bidAskGroup.getChildAt(0);
			bidRadio.toggle();
		}

		// tradingUnit becomes an empty string when pageManager.getTag() throws.
		try
		{
			tradingUnit = pageManager.getTag();
		} catch (Exception e)
		{
			tradingUnit = "";
		}

		return rootView;
	}

	/**
	 * Drops the view and order-field references and recycles the adapter's views and the flipper's
	 * view tree. selectAdapter is dereferenced here, so onCreateView must have run.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		flipper = null;
		selectItems = null;
		selectAdapter.recycleViews();
		selectAdapter = null;
		selectList = null;

		preferences = null;
		pricePattern = null;
		limitOffset = 0;
		stopOffset = 0;

		currencyCode = null;

		orderKind = null;
		quantity = null;
		orderType = null;
		bidFlag = null;
		price = null;
		expirationType = null;
		expirationDate = null;
		expirationTime = null;
		orderOption1 = null;
		orderOption2 = null;
		limitPrice = null;
		stopPrice = null;
		expirationType2 = null;
		orderOption3 = null;
		expirationDate2 = null;
		expirationTime2 = null;

		inputScroll = null;
		lotLayout = null;
		lotEdit = null;
		firstOrderText = null;
		secondOrderText = null;
		orderTypeLayout1 = null;
		orderTypeText1 = null;
		bidAskLayout1 = null;
		bidAskGroup = null;
		priceLayout1 = null;
		priceEdit1 = null;
		expirationLayout1 = null;
		expirationText1 = null;
		expirationGtdLayout1 = null;
		expirationGtdText1 = null;
		bidAskLayout2 = null;
		bidAskIcon2 = null;
		limitPriceLayout2 = null;
		limitPriceEdit2 = null;
		stopPriceLayout2 = null;
		stopPriceEdit2 = null;
		expirationLayout2 = null;
		expirationText2 = null;
		expirationGtdLayout2 = null;
		expirationGtdText2 = null;
		confirmButton = null;
		bidRadio = null;
		tradingUnitText = null;

		layoutInflater = null;

		confirmView = null;
		confirmScroll = null;
		confirmOrderTypeText = null;
		confirmCurrencyText = null;
		confirmLotLayout = null;
		confirmLotText = null;
		confirmBidAskLayout1 = null;
		confirmBidAskIcon1 = null;
		confirmPriceLayout1 = null;
		confirmPriceText1 = null;
		confirmExpirationLayout1 = null;
		confirmExpirationText1 = null;
		confirmExpirationGtdLayout1 = null;
		confirmExpirationGtdText1 = null;
		confirmBidAskLayout2 = null;
		confirmBidAskIcon2 = null;
		confirmLimitLayout2 = null;
		confirmLimitText2 = null;
		confirmStopLayout2 = null;
		confirmStopText2 = null;
		confirmExpirationLayout2 = null;
		confirmExpirationText2 = null;
		confirmExpirationGtdLayout2 = null;
		confirmExpirationGtdText2 = null;
		confirmOrderButton = null;
		confirmBackButton = null;

		completeView = null;
		completeOrderButton = null;
		completePositionButton = null;

		pickerLayout = null;
		pickerConfirmButton = null;

		AppUtils.recycleView(getActivity().findViewById(R.id.order_new_ifo_vf));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		/* Flipperを元に戻す */
		hideKeyboard();
		// Returns to the input form with no animation, so the fragment comes back on the form even
		// if the list or picker was showing when it paused.
		flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
		flipper.setDisplayedChild(0);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshes the trading unit label for the current currency; any failure keeps the
		// previous text. Re-enabling the confirm button here makes it usable again if an order
		// flow was left unfinished.
		try
		{
			tradingUnitText.setText(MainActivity2.formatNumber(EventData.getTradingUnitByCurNo(getActivity(), pageManager.getTag())));
		}
		catch (Exception e)
		{
			
		}
		confirmButton.setEnabled(true);
	}

	@Override
	public void onEvent(int rno, byte[] buf, Object bufext)
	{
		super.onEvent(rno, buf, bufext);
	}

	@Override
	public void onPacket(int rno, int pckno, byte[] buf)
	{
		super.onPacket(rno, pckno, buf);
		// For either order response number, a packet number of 100 or more re-enables the input
		// confirm button 500 ms later. The button was disabled when the request was sent from
		// onClick.
		if (rno == 8172 || rno == 8072)
		{
			if (pckno >= 100)
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						confirmButton.setEnabled(true);
					}
				}, 500);
			}
		}
	}

	@Override
	public void onResponse(final int rno, final byte[] buf, Object bufext)
	{
		super.onResponse(rno, buf, bufext);

		// Responses are handled only while the parent Order_New has tab index 3 selected. On any
		// other tab this returns at once and leaves the progress dialog in place.
		orderNew = (Order_New) getActivity().getParent();
		if (orderNew.getSelectedTab() != 3)
		{
			return;
		}

		if (rno == 8172)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The first rec.size() bytes of buf are read as a VendorRecord in the
					// SocketClient.littleEndian byte order. If buf is shorter than that,
					// ByteBuffer.wrap throws.
					VendorRecord rec = new VendorRecord();
					rec.setByteBuffer(ByteBuffer.wrap(buf, 0, rec.size()).order(SocketClient.littleEndian), 0);

					//response
					final String OrderRequestNgByBD = rec.text19.get();
					final String LimitBidPrice = rec.text12.get().trim();
					final String LimitAskPrice = rec.text18.get().trim();
					final String StopShortLimitPrice = rec.textF.get().trim();
					final String StopShortLossPrice = rec.textL.get().trim();

					// The progress dialog is dismissed 700 ms later. Meanwhile the next dialog is
					// built at once and shown 200 ms later, so the two overlap briefly. Dismiss
					// failures are ignored.
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (progressDialog != null)
							{
								if (progressDialog.isShowing())
								{
									try
									{
										progressDialog.dismiss();
										getActivity().removeDialog(9);
									} 
									catch (Exception e)
									{
										
									}
								}
							}
						}
					}, 700);

					// For order type entry 0 the user's own price is kept. Entry 1 takes
					// LimitBidPrice and entry 2 takes LimitAskPrice, whatever the side. The second
					// leg's limit and stop prices are always replaced by the returned values.
					if (!orderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0]))
					{
						if (orderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[1]))
						{
							price = LimitBidPrice;
						} else if (orderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[2]))
						{
							price = LimitAskPrice;
						}
					}
					stopPrice = StopShortLossPrice;
					limitPrice = StopShortLimitPrice;

					// Result code 0 goes straight to the confirmation. Codes 1 and 3 show the
					// MSG_4007/MSG_4006 alert and code 2 the MSG_4013/MSG_4014 alert, each tagged
					// with its code for showAlert. Any other code shows no dialog.
					if (OrderRequestNgByBD.trim().equals("0"))
					{
						/* 正常 */
						showOrderConfirm();
					}
					else if (OrderRequestNgByBD.trim().equals("1"))
					{
						showAlert(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
					}
					else if (OrderRequestNgByBD.trim().equals("2"))
					{
						showAlert(2, getResources().getString(R.string.MSG_4013), getResources().getString(R.string.MSG_4014));
					}
					else if (OrderRequestNgByBD.trim().equals("3"))
					{
						showAlert(3, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
					}
				}
			});
		} else if (rno == 8072)
		{
			// The linked-order result opens the completion dialog, and the progress dialog is
			// dismissed 700 ms later, the same way as for the first stage.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (progressDialog != null)
							{
								if (progressDialog.isShowing())
								{
									try
									{
										progressDialog.dismiss();
										getActivity().removeDialog(9);
									} 
									catch (Exception e)
									{
										
									}
								}
							}
						}
					}, 700);
					showCompleteDialog();
				}
			});
		}
	}

	/**
	 * Shows a two-button alert in the shared app.loginDialog slot after closing whatever that slot
	 * held. The yes button continues by errorCode: 1 or 2 open the order confirmation, and 3 shows
	 * the code-2 alert next, so code 3 takes two yes answers to reach the confirmation. The no
	 * button re-enables the input confirm button and calls app.applyOrientationLock with 3.
	 */
	public void showAlert(final int errorCode, String title, String message)
	{
		try
		{
			if (app.loginDialog != null)
			{
				if (app.loginDialog.isShowing())
				{
					app.loginDialog.dismiss();
				}
			}
		} 
		catch (Exception e)
		{
			
		}

		app.loginDialog = new CustomDialog.Builder(getActivity()).setTitle(message).setCancelable(false).setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// app.autoStart is held false for 500 ms around this step, the same pattern used
				// before each dialog or request step in onClick.
				app.autoStart = false;
				final Runnable autoStart = new Runnable()
				{
					public void run()
					{
						app.autoStart = true;
					}
				};
				handler.postDelayed(autoStart, 500);

				if (errorCode == 1 || errorCode == 2)
				{
					showOrderConfirm();
				} else if (errorCode == 3)
				{
					showAlert(2, getString(R.string.MSG_4013), getString(R.string.MSG_4014));
				}
			}
		}).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				confirmButton.setEnabled(true);
				app.applyOrientationLock(getActivity(), 3);
			}
		}).create();
		app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		// The dialog is shown 200 ms after it is created, and a NullPointerException at that point
		// is ignored.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				try
				{
					app.loginDialog.show();
				}
				catch (NullPointerException e)
				{
					
				}
			}
		}, 200);
	}

	/**
	 * Closes the system soft keyboard for all four edit fields and also the custom keyboardDialog.
	 * It relies on mainActivity and the edit fields from onCreateView, so it cannot run after
	 * onDestroy has cleared them.
	 */
	public void hideKeyboard()
	{
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
		im.hideSoftInputFromWindow(priceEdit1.getWindowToken(), 0);
		im.hideSoftInputFromWindow(limitPriceEdit2.getWindowToken(), 0);
		im.hideSoftInputFromWindow(stopPriceEdit2.getWindowToken(), 0);

		if (mainActivity.keyboardDialog.isShowing())
		{
			mainActivity.keyboardDialog.dismiss();
		}
	}

	/**
	 * Sets the first order's price and expiration rows for order type index pos. Index 0 hides all
	 * three rows. Index 1 or 2 shows price and expiration, and shows the GTD row only when the
	 * expiration text is entry 3. Any other index changes nothing.
	 */
	public void setOrderTypeVisibility(int pos)
	{
		if (pos == 0)
		{
			priceLayout1.setVisibility(View.GONE);
			expirationLayout1.setVisibility(View.GONE);
			expirationGtdLayout1.setVisibility(View.GONE);
		} 
		else if (pos == 1 || pos == 2)
		{
			priceLayout1.setVisibility(View.VISIBLE);
			expirationLayout1.setVisibility(View.VISIBLE);
			if (expirationText1.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3]))
			{
				expirationGtdLayout1.setVisibility(View.VISIBLE);
			} 
			else
			{
				expirationGtdLayout1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflates the completion layout, wires its two navigation buttons to onClick, and puts a
	 * non-cancelable dialog holding it into app.loginDialog, shown 200 ms later.
	 */
	public void showCompleteDialog()
	{
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		completeView = layoutInflater.inflate(R.layout.order_new_ifo_dlg_complete, null);

		completeOrderButton = completeView.findViewById(R.id.order_new_ifo_dlg_complete_btn_order_select);
		completePositionButton = completeView.findViewById(R.id.order_new_ifo_dlg_complete_btn_position_select);

		completeOrderButton.setOnClickListener(OrderIfoFragment.this);
		completePositionButton.setOnClickListener(OrderIfoFragment.this);

		try
		{
			if (app.loginDialog != null)
			{
				if (app.loginDialog.isShowing())
				{
					app.loginDialog.dismiss();
				}
			}
		} 
		catch (Exception e)
		{
			
		}

		app.loginDialog = new CustomDialog.Builder(getActivity()).setContentView(completeView).setCancelable(false).create();
		app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				try
				{
					app.loginDialog.show();
				}
				catch (NullPointerException e)
				{
					
				}
			}
		}, 200);
	}

	/**
	 * Builds the confirmation dialog from the stored order fields and replaces whatever
	 * app.loginDialog held. The dialog is non-cancelable, so only its own buttons close it.
	 */
	public void showOrderConfirm()
	{
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		confirmView = layoutInflater.inflate(R.layout.order_new_ifo_dlg_confirm, null);

		confirmOrderTypeText = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_order_type);
		confirmCurrencyText = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_curno);
		confirmLotLayout = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_lot);
		confirmLotText = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_lot);

		confirmScroll = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_sv);

		confirmBidAskLayout1 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_bid_ask_1);
		confirmBidAskIcon1 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_iv_bid_ask_1);
		confirmPriceLayout1 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_price_1);
		confirmPriceText1 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_price_1);
		confirmExpirationLayout1 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_expiration_date_1);
		confirmExpirationText1 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_expiration_date_1);
		confirmExpirationGtdLayout1 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_expiration_date_gtd_1);
		confirmExpirationGtdText1 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_expiration_date_gtd_1);

		confirmBidAskLayout2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_bid_ask_2);
		confirmBidAskIcon2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_iv_bid_ask_2);
		confirmLimitLayout2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_limit_price_2);
		confirmLimitText2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_limit_price_2);
		confirmStopLayout2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_stop_price_2);
		confirmStopText2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_stop_price_2);
		confirmExpirationLayout2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_expiration_date_2);
		confirmExpirationText2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_expiration_date_2);
		confirmExpirationGtdLayout2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_ll_expiration_date_gtd_2);
		confirmExpirationGtdText2 = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_tv_expiration_date_gtd_2);

		confirmOrderButton = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_btn_order);
		confirmBackButton = confirmView.findViewById(R.id.order_new_ifo_dlg_confirm_btn_back);

		confirmOrderButton.setOnClickListener(OrderIfoFragment.this);
		confirmBackButton.setOnClickListener(OrderIfoFragment.this);
		// Both buttons start disabled and are enabled 700 ms later, so taps in the first 700 ms
		// cannot send or cancel the order.
		confirmOrderButton.setEnabled(false);
		confirmBackButton.setEnabled(false);

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				confirmOrderButton.setEnabled(true);
				confirmBackButton.setEnabled(true);
			}
		}, 700);

		// fillConfirmView needs both the views found above and the fields set by the input confirm
		// step, so it runs after both.
		fillConfirmView();
		try
		{
			if (app.loginDialog != null)
			{
				if (app.loginDialog.isShowing())
				{
					app.loginDialog.dismiss();
				}
			}
		} 
		catch (Exception e)
		{
			
		}

		app.loginDialog = new CustomDialog.Builder(getActivity()).setContentView(confirmView).setCancelable(false).create();
		app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				try
				{
					app.loginDialog.show();
				}
				catch (NullPointerException e)
				{
					
				}
			}
		}, 200);
	}

	/**
	 * Copies the stored order fields into the confirmation views. orderType, expirationType,
	 * expirationType2, bidFlag, quantity and currencyCode have to be set, and quantity and the
	 * currency's trading unit have to parse as integers.
	 */
	public void fillConfirmView()
	{
		// Order type entry 0 hides all of the first leg's price and expiration rows. For other
		// types, only the GTD row depends on whether the expiration is entry 3.
		if (orderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0]))
		{
			confirmPriceLayout1.setVisibility(View.GONE);
			confirmExpirationLayout1.setVisibility(View.GONE);
			confirmExpirationGtdLayout1.setVisibility(View.GONE);
		} 
		else
		{
			if (expirationType.equals(getResources().getStringArray(R.array.arrExpirationDate)[3]))
			{
				confirmExpirationGtdLayout1.setVisibility(View.VISIBLE);
			} 
			else
			{
				confirmExpirationGtdLayout1.setVisibility(View.GONE);
			}
		}
		if (expirationType2.equals(getResources().getStringArray(R.array.arrExpirationDate)[3]))
		{
			confirmExpirationGtdLayout2.setVisibility(View.VISIBLE);
		} 
		else
		{
			confirmExpirationGtdLayout2.setVisibility(View.GONE);
		}

		confirmOrderTypeText.setText("IFO   " + orderType + "-OCO" + getString(R.string.oco_order));
		confirmCurrencyText.setText(AppUtils.toMiniFormat(currencyCode));
		// The lot line shows quantity times the currency's trading unit. For example, quantity "3"
		// with a trading unit of "10000" passes "30000" to INFORMATION.formatInt.
		confirmLotText.setText(INFORMATION.formatInt(String.valueOf(Integer.parseInt(quantity) * Integer.parseInt(EventData.findEventByCurNo(getActivity(), currencyCode).getTradingUnit()))));

		// The two legs always get opposite icons: bidFlag "true" gives the bid icon on the first
		// leg and the ask icon on the second, and any other value gives the reverse.
		if (bidFlag.equals("true"))
		{
			confirmBidAskIcon1.setImageResource(R.drawable.img_icon_bid);
		} 
		else
		{
			confirmBidAskIcon1.setImageResource(R.drawable.img_icon_ask);
		}
		confirmPriceText1.setText(price);
		if (orderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0]))
		{
			// For order type entry 0, the first leg's expiration reads "DAY" whatever is stored in
			// expirationType.
			confirmExpirationText1.setText("DAY");
		}
		else
		{
			confirmExpirationText1.setText(expirationType);
		}
		confirmExpirationGtdText1.setText(expirationDate + "   " + expirationTime);

		if (bidFlag.equals("true"))
		{
			confirmBidAskIcon2.setImageResource(R.drawable.img_icon_ask);
		} 
		else
		{
			confirmBidAskIcon2.setImageResource(R.drawable.img_icon_bid);
		}
		confirmLimitText2.setText(limitPrice);
		confirmStopText2.setText(stopPrice);
		confirmExpirationText2.setText(expirationType2);
		confirmExpirationGtdText2.setText(expirationDate2 + "   " + expirationTime2);
	}

	/**
	 * Recomputes the suggested prices from the last quote. With no price pattern it only clears
	 * fields. When isSideTrigger is true, as from onMessage, it clears all three prices. When it
	 * is false, as after an order type change, it clears only the first price.
	 */
	public void updatePriceFields(boolean isSideTrigger)
	{
		if (preferences.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0]))
		{
			if(isSideTrigger)
			{
				priceEdit1.setText("");
				stopPriceEdit2.setText("");
				limitPriceEdit2.setText("");
			}
			else
			{
				priceEdit1.setText("");
			}
			
			
		} 
		else
		{
			// Entry 0 uses the side's rate as it is. Entry 1 moves the rate by limitOffset steps
			// and entry 2 by stopOffset steps, in opposite directions for the two sides. The step
			// is getOfferPricePerByCurNo, and getPipByCurNo sets the decimal places. Example: bid
			// side, entry 1, bid rate 150.123, step 0.001, limit 50, three decimals gives 150.123
			// + 0.050 = "150.173".
			if (orderTypeText1.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0]))
			{
				if (isBid)
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.valueOf(Double.parseDouble(pageManager.getLastPacket().bidRate))));
				} 
				else
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.valueOf(Double.parseDouble(pageManager.getLastPacket().askRate))));
				}
			} 
			else if (orderTypeText1.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[1]))
			{
				if (isBid)
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate) + limitOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				}
				else
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate) - limitOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				}
			} 
			else if (orderTypeText1.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[2]))
			{
				if (isBid)
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate) - stopOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				} 
				else
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate) + stopOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				}
			}

			// The second leg is derived from the first price just written, so that text has to
			// parse as a number. Continuing the bid example with stop 25: stop 150.173 + 0.025 =
			// "150.198" and limit 150.173 - 0.050 = "150.123". On the ask side the signs swap, for
			// example first price 150.155 gives stop "150.130" and limit "150.205".
			if (!isBid)
			{
				stopPriceEdit2.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(priceEdit1.getText().toString()) - stopOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				limitPriceEdit2.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(priceEdit1.getText().toString()) + limitOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
			} 
			else
			{
				stopPriceEdit2.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(priceEdit1.getText().toString()) + stopOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				limitPriceEdit2.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(priceEdit1.getText().toString()) - limitOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
			}
		}
	}

	/**
	 * Does the same computation as updatePriceFields when a pattern is saved. Without a pattern, a
	 * side switch (isSideTrigger true, the only way it is called here) leaves every field as
	 * typed, while false clears only the first price.
	 */
	public void updatePriceFieldsOnSwitch(boolean isSideTrigger)
	{
		if (preferences.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0]))
		{
			if(!isSideTrigger)
			{
				priceEdit1.setText("");
			}
			
			
		} 
		else
		{
			if (orderTypeText1.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0]))
			{
				if (isBid)
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.valueOf(Double.parseDouble(pageManager.getLastPacket().bidRate))));
				} 
				else
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.valueOf(Double.parseDouble(pageManager.getLastPacket().askRate))));
				}
			} 
			else if (orderTypeText1.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[1]))
			{
				if (isBid)
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate) + limitOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				}
				else
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate) - limitOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				}
			} 
			else if (orderTypeText1.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[2]))
			{
				if (isBid)
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate) - stopOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				} 
				else
				{
					priceEdit1.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate) + stopOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				}
			}

			if (!isBid)
			{
				stopPriceEdit2.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(priceEdit1.getText().toString()) - stopOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				limitPriceEdit2.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(priceEdit1.getText().toString()) + limitOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
			} 
			else
			{
				stopPriceEdit2.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(priceEdit1.getText().toString()) + stopOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
				limitPriceEdit2.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(priceEdit1.getText().toString()) - limitOffset * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))));
			}
		}
	}

	@Override
	public void onPageSelected(int position)
	{
	}

	/**
	 * Sets isBid from the chosen segment, gives the second leg the opposite icon, and recomputes
	 * prices. Other groups and ids are ignored.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (group == bidAskGroup)
		{
			switch (checkedId)
			{
				case R.id.order_new_ifo_input_segment_btn_ask:
					isBid = false;
					bidAskIcon2.setImageResource(R.drawable.img_icon_bid);
					updatePriceFieldsOnSwitch(true);
					break;
				case R.id.order_new_ifo_input_segment_btn_bid:
					isBid = true;
					bidAskIcon2.setImageResource(R.drawable.img_icon_ask);
					updatePriceFieldsOnSwitch(true);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onPickerChanged(View view, String valueString, String oldVal, String newVal)
	{
		view.getId();
	}

	/**
	 * One click handler for the form, both dialogs and the picker, with each case keyed by the
	 * clicked view's id.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Both completion buttons close the dialog, re-enable the input button, start the
			// target screen with no transition animation, and finish the hosting activity. The
			// order list also gets a blank condition and app.getDateString(4) under its two extra
			// keys.
			case R.id.order_new_ifo_dlg_complete_btn_order_select:
				app.autoStart = false;
				final Runnable autoStart = new Runnable()
				{
					public void run()
					{
						app.autoStart = true;
					}
				};
				handler.postDelayed(autoStart, 500);

				if (app.loginDialog != null)
				{
					if (app.loginDialog.isShowing())
					{
						app.loginDialog.dismiss();
					}
				}
				confirmButton.setEnabled(true);

				Intent orderSelectIntent = new Intent(getActivity(), Order_Select.class);
				orderSelectIntent.putExtra(INTENT_ORDER_SELECT_CONDITION, " ");
				orderSelectIntent.putExtra(INTENT_ORDER_SELECT_TODAY, app.getDateString(4));
				startActivity(orderSelectIntent);
				getActivity().overridePendingTransition(0, 0);
				getActivity().finish();
				break;
			case R.id.order_new_ifo_dlg_complete_btn_position_select:
				app.autoStart = false;
				Runnable positionAutoStart = new Runnable()
				{
					public void run()
					{
						app.autoStart = true;
					}
				};
				handler.postDelayed(positionAutoStart, 500);

				if (app.loginDialog != null)
				{
					if (app.loginDialog.isShowing())
					{
						app.loginDialog.dismiss();
					}
				}
				confirmButton.setEnabled(true);

				startActivity(new Intent(getActivity(), Position_Select.class));
				getActivity().overridePendingTransition(0, 0);
				getActivity().finish();
				break;
			// Back closes the confirmation without sending anything. The stored order fields stay
			// until the next input confirm overwrites them.
			case R.id.order_new_ifo_dlg_confirm_btn_back:
				if (app.loginDialog != null)
				{
					if (app.loginDialog.isShowing())
					{
						app.loginDialog.dismiss();
					}
				}
				confirmButton.setEnabled(true);
				app.applyOrientationLock(getActivity(), 3);
				break;
			case R.id.order_new_ifo_dlg_confirm_btn_order:
				if (app.loginDialog != null)
				{
					if (app.loginDialog.isShowing())
					{
						app.loginDialog.dismiss();
					}
				}

				// With the session closed, the dialog is already gone and nothing is sent. The
				// input button is re-enabled so the flow can start again.
				if (!session.isOpen())
				{
					confirmButton.setEnabled(true);
					return;
				}

				app.autoStart = false;
				Runnable confirmOrderButtonAutoStart = new Runnable()
				{
					public void run()
					{
						app.autoStart = true;
					}
				};
				handler.postDelayed(confirmOrderButtonAutoStart, 500);

				confirmButton.setEnabled(false);

				// On the handler, the screen is locked to portrait, any old progress dialog is
				// replaced, and the linked order is sent with the stored fields, including any
				// prices replaced by the 8172 response. Exceptions anywhere in this block are
				// dropped.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						try
						{
							if (progressDialog != null)
							{
								if (progressDialog.isShowing())
								{
									progressDialog.dismiss();
									getActivity().removeDialog(9);
								}
							}
							progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
							progressDialog.show();

							RequestBuilder.OrderRequests.sendLinkedOrder(false, pageManager.getListener(), app, orderKind, currencyCode, quantity, orderType, bidFlag, price, expirationType, expirationDate, expirationTime, orderOption1, orderOption2, limitPrice, stopPrice, expirationType2, orderOption3, expirationDate2, expirationTime2);
						} catch (Exception e)
						{
							
						}
					}
				});
				break;
			case R.id.order_new_ifo_input_btn_confirm:
				// Nothing happens while the session is closed. Otherwise the button stays disabled
				// until onPacket, an alert's no button, the confirmation's back button, a
				// completion button or onResume enables it again.
				if (session.isOpen())
				{
					app.autoStart = false;
					Runnable confirmButtonAutoStart = new Runnable()
					{
						public void run()
						{
							app.autoStart = true;
						}
					};
					handler.postDelayed(confirmButtonAutoStart, 500);

					confirmButton.setEnabled(false);
					hideKeyboard();

					orderKind = "5";

					currencyCode = pageManager.getLastPacket().currencyPair;
					quantity = lotEdit.getText().toString();
					orderType = orderTypeText1.getText().toString();
					bidFlag = String.valueOf(isBid);
					price = priceEdit1.getText().toString();
					expirationType = expirationText1.getText().toString();
					// Each GTD text is split on spaces: the first token becomes the date and the
					// second the time, and any further tokens are dropped. A text with fewer than
					// two tokens makes the gtdSplit indexing throw before anything is sent.
					String gtd = expirationGtdText1.getText().toString();
					StringTokenizer gtdTokenizer = new StringTokenizer(gtd, " ");
					String[] gtdSplit = new String[gtdTokenizer.countTokens()];
					int i = 0;
					while (gtdTokenizer.hasMoreElements())
					{
						gtdSplit[i] = gtdTokenizer.nextToken();
						i++;
					}
					expirationDate = gtdSplit[0];
					expirationTime = gtdSplit[1];
					// The option fields are always sent empty from this screen.
					orderOption1 = "";
					orderOption2 = "";
					limitPrice = limitPriceEdit2.getText().toString();
					stopPrice = stopPriceEdit2.getText().toString();
					expirationType2 = expirationText2.getText().toString();
					orderOption3 = "";
					gtd = expirationGtdText2.getText().toString();
					gtdTokenizer = new StringTokenizer(gtd, " ");
					gtdSplit = new String[gtdTokenizer.countTokens()];
					i = 0;
					while (gtdTokenizer.hasMoreElements())
					{
						gtdSplit[i] = gtdTokenizer.nextToken();
						i++;
					}
					expirationDate2 = gtdSplit[0];
					expirationTime2 = gtdSplit[1];

					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							try
							{
								if (progressDialog != null)
								{
									if (progressDialog.isShowing())
									{
										progressDialog.dismiss();
										getActivity().removeDialog(9);
									}
								}
								progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
								progressDialog.show();

								RequestBuilder.OrderRequests.sendOrderEntryFirst(false, pageManager.getListener(), app, orderKind, currencyCode, quantity, orderType, bidFlag, price, expirationType, expirationDate, expirationTime, orderOption1, orderOption2, limitPrice, stopPrice, expirationType2, orderOption3, expirationDate2, expirationTime2);
							} catch (Exception e)
							{
								
							}
						}
					});
				}
				break;
			// The four edit-field cases open the custom keyboard only when autoRotateEnabled,
			// which is the setting that stops those fields taking focus. Each passes the clicked
			// view, a title, getPipByCurNo's value and two fixed numbers, 4 for the lot and 9 for
			// the prices.
			case R.id.order_new_ifo_input_edit_lot:
			{
				if (INFORMATION.autoRotateEnabled)
				{
					mainActivity.keyboardDialog.showFor(v, getString(R.string.order_lot), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 4);
				}
				break;
			}

			case R.id.order_new_ifo_input_edit_price_1:
			{
				if (INFORMATION.autoRotateEnabled)
				{
					mainActivity.keyboardDialog.showFor(v, getString(R.string.order_price), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 9);
				}
				break;
			}

			case R.id.order_new_ifo_input_edit_limit_price_2:
			{
				if (INFORMATION.autoRotateEnabled)
				{
					mainActivity.keyboardDialog.showFor(v, getString(R.string.order_oco_limit_price), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 9);
				}
				break;
			}

			case R.id.order_new_ifo_input_edit_stop_price_2:
			{
				if (INFORMATION.autoRotateEnabled)
				{
					mainActivity.keyboardDialog.showFor(v, getString(R.string.order_oco_stop_price), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 9);
				}
				break;
			}

			// Fills the shared list with every order type, checking the one that matches the
			// current text, then slides to flipper child 1. pickerTarget tells onItemClick where
			// the chosen row goes. visibilityListener is told false while the list or picker is up
			// and true on the way back.
			case R.id.order_new_ifo_input_ll_order_type_1:
				if (clickEnabled)
				{
					clickEnabled = false;
					final Runnable resetFlag = new Runnable()
					{
						public void run()
						{
							clickEnabled = true;
						}
					};
					handler.postDelayed(resetFlag, 1000);

					hideKeyboard();
					pickerTarget = 0;

					selectItems.clear();
					for (int i = 0; i < getResources().getStringArray(R.array.arrOrderType_FirstOrder).length; i++)
					{
						if (orderTypeText1.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[i]))
						{
							selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrOrderType_FirstOrder)[i], R.drawable.img_checkbox_on));
						} else
						{
							selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrOrderType_FirstOrder)[i], R.drawable.fill));
						}
					}
					selectAdapter.notifyDataSetChanged();
					flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
					flipper.setDisplayedChild(1);

					if (visibilityListener != null)
					{
						visibilityListener.onVisibilityChanged(false);
					}
				}
				break;
			// Follows the same list flow for the first expiration, using arrExpirationDate and
			// pickerTarget 1.
			case R.id.order_new_ifo_input_ll_expiration_date_1:
				if (clickEnabled)
				{
					clickEnabled = false;
					final Runnable resetFlag = new Runnable()
					{
						public void run()
						{
							clickEnabled = true;
						}
					};
					handler.postDelayed(resetFlag, 1000);

					hideKeyboard();
					pickerTarget = 1;

					selectItems.clear();
					for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++)
					{
						if (expirationText1.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i]))
						{
							selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
						} else
						{
							selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
						}
					}
					selectAdapter.notifyDataSetChanged();
					flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
					flipper.setDisplayedChild(1);

					if (visibilityListener != null)
					{
						visibilityListener.onVisibilityChanged(false);
					}
				}
				break;
			// Follows the same list flow for the second expiration, with pickerTarget 2.
			case R.id.order_new_ifo_input_ll_expiration_date_2:
				if (clickEnabled)
				{
					clickEnabled = false;
					final Runnable resetFlag = new Runnable()
					{
						public void run()
						{
							clickEnabled = true;
						}
					};
					handler.postDelayed(resetFlag, 1000);

					hideKeyboard();
					pickerTarget = 2;

					selectItems.clear();
					for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++)
					{
						if (expirationText2.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i]))
						{
							selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
						} else
						{
							selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
						}
					}
					selectAdapter.notifyDataSetChanged();
					flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
					flipper.setDisplayedChild(1);

					if (visibilityListener != null)
					{
						visibilityListener.onVisibilityChanged(false);
					}
				}
				break;
			// Loads the first GTD text into the picker and slides to child 2. gtdTarget 0 sends
			// the picker's confirm to expirationGtdText1.
			case R.id.order_new_ifo_input_ll_expiration_date_gtd_1:
				if (clickEnabled)
				{
					clickEnabled = false;
					final Runnable resetFlag = new Runnable()
					{
						public void run()
						{
							clickEnabled = true;
						}
					};
					handler.postDelayed(resetFlag, 1000);

					gtdTarget = 0;
					hideKeyboard();
					pickerLayout.setDate(getActivity(), expirationGtdText1.getText().toString());
					flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
					flipper.setDisplayedChild(2);

					if (visibilityListener != null)
					{
						visibilityListener.onVisibilityChanged(false);
					}
				}
				break;
			case R.id.order_new_ifo_input_ll_expiration_date_gtd_2:
				if (clickEnabled)
				{
					clickEnabled = false;
					final Runnable resetFlag = new Runnable()
					{
						public void run()
						{
							clickEnabled = true;
						}
					};
					handler.postDelayed(resetFlag, 1000);

					gtdTarget = 1;
					pickerLayout.setDate(getActivity(), expirationGtdText2.getText().toString());
					hideKeyboard();
					flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
					flipper.setDisplayedChild(2);

					if (visibilityListener != null)
					{
						visibilityListener.onVisibilityChanged(false);
					}
				}
				break;
			// Writes pickerLayout.getDateValue() to the GTD text chosen by gtdTarget and slides
			// back to the form. Prices and the other fields are left as they are.
			case R.id.order_new_ifo_picker_btn_confirm_1:
				if (clickEnabled)
				{
					clickEnabled = false;
					final Runnable resetFlag = new Runnable()
					{
						public void run()
						{
							clickEnabled = true;
						}
					};
					handler.postDelayed(resetFlag, 1000);

					switch (gtdTarget)
					{
						case 0:
							expirationGtdText1.setText(pickerLayout.getDateValue());
							break;
						case 1:
							expirationGtdText2.setText(pickerLayout.getDateValue());
							break;
						default:
							break;
					}
					flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
					flipper.setDisplayedChild(0);

					if (visibilityListener != null)
					{
						visibilityListener.onVisibilityChanged(true);
					}
				}
				break;
		}

	}

	/**
	 * Applies the tapped row pos to the field chosen by pickerTarget and slides back to the form.
	 * pos indexes the same resource array that filled the list, so the two must stay in the same
	 * order.
	 */
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id)
	{
		if (clickEnabled)
		{
			clickEnabled = false;
			final Runnable resetFlag = new Runnable()
			{
				public void run()
				{
					clickEnabled = true;
				}
			};
			handler.postDelayed(resetFlag, 1000);

			switch (pickerTarget)
			{
				case 0:
					// An order type change updates the first leg's rows and recomputes prices with
					// isSideTrigger false, so with no pattern only the first price is cleared.
					orderTypeText1.setText(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[pos]);
					setOrderTypeVisibility(pos);
					updatePriceFields(false);
					break;
				case 1:
					expirationText1.setText(getResources().getStringArray(R.array.arrExpirationDate)[pos]);
					// Entry 3 shows the GTD row. After 100 ms, so layout has run, it scrolls down
					// by the height of the first-order heading plus the order type row.
					if (pos == 3)
					{
						expirationGtdLayout1.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								inputScroll.smoothScrollTo(0, firstOrderText.getHeight() + orderTypeLayout1.getHeight());
							}
						}, 100);
					} 
					else
					{
						expirationGtdLayout1.setVisibility(View.GONE);
					}
					break;
				case 2:
					expirationText2.setText(getResources().getStringArray(R.array.arrExpirationDate)[pos]);
					if (pos == 3)
					{
						expirationGtdLayout2.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								// A target far beyond the content scrolls to the bottom, because
								// ScrollView clamps the position to its range.
								inputScroll.smoothScrollTo(0, 100000);
							}
						}, 100);
					} 
					else
					{
						expirationGtdLayout2.setVisibility(View.GONE);
					}
					break;
			}
			flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
			flipper.setDisplayedChild(0);

			if (visibilityListener != null)
			{
				visibilityListener.onVisibilityChanged(true);
			}
		}
	}

	/**
	 * Hides the soft keyboard when Enter is released in one of the edit fields. Returning false
	 * lets the field handle the key as well.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		switch (v.getId())
		{
			case R.id.order_new_ifo_input_edit_lot:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
				}
			case R.id.order_new_ifo_input_edit_price_1:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(priceEdit1.getWindowToken(), 0);
				}
			case R.id.order_new_ifo_input_edit_limit_price_2:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(limitPriceEdit2.getWindowToken(), 0);
				}
			case R.id.order_new_ifo_input_edit_stop_price_2:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(stopPriceEdit2.getWindowToken(), 0);
				}
				break;
		}
		return false;
	}

	@Override
	public void onCode(int rno)
	{
	}

	@Override
	public void onList(ArrayList<Integer> rnos)
	{
		super.onList(rnos);
	}

	@Override
	public void onError(int rno, int reason)
	{
		super.onError(rno, reason);
	}

	@Override
	public void onStatus(int status)
	{
		super.onStatus(status);
	}

	@Override
	public void onNotify(int rno, byte[] buf, Object bufext)
	{
		super.onNotify(rno, buf, bufext);
	}

	/**
	 * On the handler, it returns to the form without animation, stores classdef as tradingUnit,
	 * shows symbol formatted in the trading unit label, and recomputes prices as a side trigger.
	 * When no pattern is saved, that clears all three prices.
	 */
	@Override
	public void onMessage(final String classdef, final String symbol)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
				flipper.setDisplayedChild(0);

				tradingUnit = classdef;
				tradingUnitText.setText(MainActivity2.formatNumber(symbol));

				updatePriceFields(true);
			}
		});
	}

	@Override
	public void onMessage2(String msg)
	{
		super.onMessage2(msg);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Only logs the event at error level; nothing is freed here.
	 */
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

		DebugLog.error("KSM", "eeeeeeeeeeeeee LowMemory");
	}
}
