package jp.quarotia.nomurafx;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.SocketClient;
import model.CurrencyIconHelper;
import picker.OnPickerCancelListener;
import picker.OnPickerSelectListener;
import protocol.OrderChangeRecord;
import app.ui.DebugLog;
import app.ui.NumericKeyboardDialog;
import util.ViewUtils;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Order_Change extends MainActivity implements
		View.OnClickListener,
		View.OnKeyListener,
		AdapterView.OnItemClickListener,
		OnPickerSelectListener,
		OnPickerCancelListener,
		NumericKeyboardDialog.OnOrderListener {
	/**
	 * orderFields is never initialised here, so it must be set before any method that reads
	 * indices 2, 11 or 21. The other two lists start empty, and set() only replaces existing
	 * entries, so they must already be long enough for the indices written on reply 8174.
	 */
	ArrayList<String> orderFields, orderFieldsDetail = new ArrayList<String>(), ifdOrderFields = new ArrayList<String>();
	String symbolCode, expiryDate, expiryDate2, label, limitPriceValue, firstOrderType, firstPrice, firstStopPrice,
			secondStopPrice, expiryCode, orderStatus2, adjustPriceText, orderPrice2, amount, quantity, adjPriceText,
			changeExtra, gtdTime;
	CurrencyIconHelper orderStatusData = null;
	INFORMATION info;
	TextView stateText, curNoText, lotText, bidText, askText, limitPriceText, panel1StateText, firstOrderTv,
			panel2TypeText, priceTv, panel2OcoText, priceTv2, secondOrderText, limitPriceText2, expirationTv2,
			stopPriceDisplay, dialogText, date2Text, marketPriceView2, expireText, orderTypeInput, currentNoTv;
	EditText adjPriceEdit, priceEdit, adjPriceEdit2, orderPriceInput, limitPriceEdit, limitPriceEdit2, marketLimitMoneyEdit,
			expirationEdit, limitPriceInput, panel1PriceEdit, quantityEdit;
	LinearLayout lot2Layout, panel1TypeLayout, conditionLayout, panel1PriceLayout, bidAskLayout, priceLayout, changePriceLayout,
			changePriceLayout2, limitLayout, limitPriceLayout, gtdLayout, lotLayoutSecond, stateLayout, expirationLayout,
			panel1DetailLayout, panel1ExpirationLayout, bidAskLayout2, priceLayout2, gtdLayout2, ocoStopLayout, limitPriceLayout2,
			stateLayout2, date2Layout, expirationLayout2, panel2SideLayout, layoutBottom, panel2TypeLayout, gtdLayout22,
			panel2PriceLayout, panel2StopPriceLayout, panel2LimitPriceLayout, panel2AdjPriceLayout, panel2ExpirationLayout,
			panel1TitleLayout, panel1SideLayout, panel1StateLayout, expiryLayout, panel1GtdLayout, panel2GtdLayout;
	Button confirmButton, confirmButton22;
	ImageView orderBidAskStateIcon;
	Intent intent;
	int refreshInterval, completeMode;
	Button[] buttons;
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance must be used from one thread.
	 * The pattern yields 14 digits with no separators.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	public void onPacket(int tag, int ret, byte[] packet) {
		super.onPacket(tag, ret, packet);
		// Only replies with ret of 100 or more on these two tags re-enable both confirm buttons,
		// 500 ms later on the handler.
		if ((tag == 8174 || tag == 8074) && ret >= 100) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					confirmButton.setEnabled(true);
					confirmButton22.setEnabled(true);
				}
			}, 500L);
		}
	}

	@Override
	public void onEvent(int tag, byte[] packet, Object object) {
		super.onEvent(tag, packet, object);
		// Only list payloads on tag 2809 are handled. The list must be non-empty, and data for any
		// symbol other than symbolCode is ignored.
		if (object != null && tag == 2809 && object instanceof ArrayList<?>) {
			ArrayList<CurrencyIconHelper> allData = (ArrayList<CurrencyIconHelper>)object;
			if (symbolCode.equals(allData.get(0).name) == false) return;
			// While paused, the pending idleTask is removed so polling stops and no prices are
			// redrawn.
			if (resumed == false) {
				handler.removeCallbacks(idleTask);
				return;
			}
			// refreshInterval is in seconds; for example, 5 posts idleTask after 5000 ms. 0 and -1
			// skip the timer. Each event posts idleTask once, so timed polling continues only
			// while events keep arriving.
			if (refreshInterval != 0 && refreshInterval != -1) {
				handler.postDelayed(idleTask, refreshInterval * 1000);
			}
			orderStatusData = allData.get(0);
			refreshPrices(handler);
		}
	}

	@Override
	public void onResponse(int tag, byte[] packet, Object object) {
		super.onResponse(tag, packet, object);
		if (object != null && tag == 2809) {
			// Runs 1 s later whatever the resume state. Dismiss errors are swallowed, and the
			// orientation lock is applied even when no dialog was showing.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
							removeDialog(9);
						} catch (Exception e) {}
						appInfo.visibleFlag = true;
					}
					info.applyOrientationLock(Order_Change.this, 1);
				}
			}, 1000L);
			// The dismiss above is posted before this check, so the loading dialog closes even
			// when the screen is not resumed.
			if (resumed == false) return;
			if (object instanceof ArrayList<?>) {
				ArrayList<CurrencyIconHelper> allData = (ArrayList<CurrencyIconHelper>)object;
				if (symbolCode.equals(allData.get(0).name) == false) return;
				if (refreshInterval != 0 && refreshInterval != -1) {
					handler.postDelayed(idleTask, refreshInterval * 1000);
				} else if (refreshInterval == 0) {
					dataRefresher.refresh(true, symbolCode, this);
				}
				orderStatusData = allData.get(0);
				refreshPrices(handler);
			}
		} else if (object != null && tag == 8174) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The record is read from the start of the packet, for its own size, in the
					// socket's byte order. ByteBuffer.wrap throws IndexOutOfBoundsException if the
					// packet is shorter than record.size().
					OrderChangeRecord record = new OrderChangeRecord();
					record.setByteBuffer(ByteBuffer.wrap(packet, 0, record.size())
						.order(SocketClient.littleEndian), 0);
					record.textField3.get();
					String price1 = record.textField12.get(),
						stop1 = record.textField15.get(),
						price2 = record.textField28.get(),
						stop2 = record.textField31.get();
					// completeMode 1 writes the returned first-leg price and stop into
					// orderFieldsDetail. Mode 2 writes into ifdOrderFields. Any other mode writes
					// nothing.
					switch (completeMode) {
						case 1:
							orderFieldsDetail.set(7, price1);
							orderFieldsDetail.set(10, stop1);
							break;
						case 2:
							// For changeExtra "1" and "2" only the first leg's price and stop are
							// kept, and indices 22 and 25 are blanked. For "3" both legs are
							// copied from the reply.
							if (changeExtra.equals("1")) {
								ifdOrderFields.set(7, price1);
								ifdOrderFields.set(10, stop1);
								ifdOrderFields.set(22, "");
								ifdOrderFields.set(25, "");
							} else if (changeExtra.equals("2")) {
								ifdOrderFields.set(7, price1);
								ifdOrderFields.set(10, stop1);
								ifdOrderFields.set(22, "");
								ifdOrderFields.set(25, "");
							} else if (changeExtra.equals("3")) {
								ifdOrderFields.set(7, price1);
								ifdOrderFields.set(10, stop1);
								ifdOrderFields.set(22, price2);
								ifdOrderFields.set(25, stop2);
							}
							break;
					}
					if (orderFieldsDetail.size() != 0) {
						DebugLog.error("change", "---------------------------------일반---------------------------");
						DebugLog.error("change", "주문가격 : [" + orderFieldsDetail.get(7) + "]");
						DebugLog.error("change", "스톱가격 : [" + orderFieldsDetail.get(10) + "]");
					}
					if (ifdOrderFields.size() != 0) {
						DebugLog.error("change", "---------------------------------IFD---------------------------");
						DebugLog.error("change", "주문가격 : [" + ifdOrderFields.get(7) + "]");
						DebugLog.error("change", "스톱가격 : [" + ifdOrderFields.get(10) + "]");
					}
					if (ifdOrderFields.size() >= 14) {
						DebugLog.error("change", "주문가격 : [" + ifdOrderFields.get(22) + "]");
						DebugLog.error("change", "스톱가격 : [" + ifdOrderFields.get(25) + "]");
					}
					// A trimmed textField3 of "0" opens the confirm dialog and "1" shows MSG_4014.
					// Any other value shows neither, but the loading dialog is still dismissed
					// below.
					if (record.textField3.get().trim().equals("0")) {
						showConfirmDialog();
					} else if (record.textField3.get().trim().equals("1")) {
						showMessageDialog(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4014));
					}
					// Runs 300 ms after the dialog above has been requested.
					Order_Change.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) {}
							}
						}
					}, 300L);
				}
			});
		} else if (object != null && tag == 8074) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// On reply 8074 the completion dialog is shown first, then the loader is
					// closed 300 ms later.
					showCompleteDialog();
					Order_Change.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) {}
							}
						}
					}, 300L);
				}
			});
		}
	}

	/**
	 * Order types "1" to "3" choose which status labels are set, and other types set none. Both
	 * statuses are always stored, and the method always returns null.
	 */
	public String setPriceLabels(String orderType, String orderStatus1, String orderStatus2) {
		switch (orderType) {
			case "1":
				stateText.setText(ViewUtils.getOrderStatusText(this, orderStatus1));
				panel1StateText.setText(ViewUtils.getOrderStatusText(this, orderStatus1));
				break;
			case "2":
				stateText.setText(ViewUtils.getOrderStatusText(this, orderStatus1));
				dialogText.setText(ViewUtils.getOrderStatusText(this, orderStatus1));
				break;
			case "3":
				panel1StateText.setText(ViewUtils.getOrderStatusText(this, orderStatus1));
				dialogText.setText(ViewUtils.getOrderStatusText(this, orderStatus2));
				break;
		}
		expiryCode = orderStatus1;
		this.orderStatus2 = orderStatus2;
		return null;
	}

	/**
	 * Type "3" shows price2 in the second stop field, while "1" and "2" show price1 in both.
	 */
	public void setPriceValues(String orderType, String price1, String price2, String depositCurrency) {
		switch (orderType) {
			case "1":
				limitPriceInput.setText(price1);
				expirationEdit.setText(price1);
				break;
			case "2":
				limitPriceInput.setText(price1);
				expirationEdit.setText(price1);
				break;
			case "3":
				limitPriceInput.setText(price1);
				expirationEdit.setText(price2);
				break;
		}
		// For example, with type "2", price1 "150.10" and price2 "150.50", both stop prices become
		// "150.10". Type "3" gives "150.10" and "150.50".
		firstStopPrice = price1;
		if (orderType.equals("2")) {
			secondStopPrice = price1;
		} else {
			secondStopPrice = price2;
		}
	}

	public void setPriceFields() {
		// The GTD row is shown only when the displayed expiry equals the fourth entry of
		// arrExpirationDate.
		if (expireText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
			panel1GtdLayout.setVisibility(View.VISIBLE);
		} else {
			panel1GtdLayout.setVisibility(View.GONE);
		}
		// Limit and market orders show firstPrice when it is non-empty and otherwise the stop
		// price. All other types show the stop price.
		if (firstOrderType.equals(getString(R.string.limit)) || firstOrderType.equals(getString(R.string.market_order))) {
			if ((firstPrice.equals("") == false) && firstPrice != null) {
				panel1PriceEdit.setText(firstPrice);
			} else {
				panel1PriceEdit.setText(firstStopPrice);
			}
		} else {
			panel1PriceEdit.setText(firstStopPrice);
		}
	}

	public void setLimitFields() {
		if (changeExtra.equals("2")) {
			if (marketPriceView2.getText().toString()
					.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
				panel2GtdLayout.setVisibility(View.VISIBLE);
			} else {
				panel2GtdLayout.setVisibility(View.GONE);
			}
			if (firstOrderType.equals(getString(R.string.limit)) ||
					firstOrderType.equals(getString(R.string.market_order))) {
				// For changeExtra "2" the choice follows orderFields[11] "1" or "2", not the
				// label.
				if (orderFields.get(11).equals("1") || orderFields.get(11).equals("2")) {
					orderPriceInput.setText(orderPrice2);
				} else {
					orderPriceInput.setText(secondStopPrice);
				}
			} else {
				orderPriceInput.setText(secondStopPrice);
			}
		} else {
			if (!changeExtra.equals("1")) {
				panel2TypeLayout.setVisibility(View.VISIBLE);
				if (marketPriceView2.getText().toString()
						.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
					panel2GtdLayout.setVisibility(View.VISIBLE);
				} else {
					panel2GtdLayout.setVisibility(View.GONE);
				}
			}
			// A null label leaves orderPriceInput unchanged.
			if (label != null) {
				if (label.equals(getString(R.string.limit)) || label.equals(getString(R.string.market_order))) {
					if ((orderPrice2.equals("") == false) && orderPrice2 != null) {
						orderPriceInput.setText(orderPrice2);
					} else {
						orderPriceInput.setText(secondStopPrice);
					}
				} else {
					orderPriceInput.setText(secondStopPrice);
				}
			}
		}
	}

	public void setStopFields() {
		date2Layout.setVisibility(View.VISIBLE);
		gtdLayout.setVisibility(View.GONE);
		// orderFields[2] "3" or "5" switches both captions to their OCO forms.
		if (orderFields.get(2).equals("3") || orderFields.get(2).equals("5")) {
			stopPriceDisplay.setText(getString(R.string.order_oco_limit_price));
			limitPriceText2.setText(getString(R.string.order_oco_stop_price));
		} else {
			stopPriceDisplay.setText(getString(R.string.order_stop_price));
			limitPriceText2.setText(getString(R.string.order_limit_price));
		}
		if (date2Text.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
			gtdLayout.setVisibility(View.VISIBLE);
		} else {
			gtdLayout.setVisibility(View.GONE);
		}
		if (orderFields.get(2).equals("3")) {
			limitPriceInput.setText(amount);
			limitPriceEdit.setText(firstStopPrice);
		}
		// orderFields[11] "3" or "9" shows the stop price in the price field.
		if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
			priceEdit.setText(firstStopPrice);
		}
	}

	/**
	 * Every row is made visible first, so each call starts from the same state whatever the
	 * previous call hid. Order types 0 to 5 then hide all second-leg rows. Other types are split
	 * by changeExtra.
	 */
	public void applyOrderVisibility(int orderType) {
		currentNoTv.setVisibility(View.VISIBLE);
		lot2Layout.setVisibility(View.VISIBLE);
		conditionLayout.setVisibility(View.VISIBLE);
		bidAskLayout.setVisibility(View.VISIBLE);
		priceLayout.setVisibility(View.VISIBLE);
		changePriceLayout.setVisibility(View.VISIBLE);
		limitLayout.setVisibility(View.VISIBLE);
		limitPriceLayout.setVisibility(View.VISIBLE);
		lotLayoutSecond.setVisibility(View.VISIBLE);
		stateLayout.setVisibility(View.VISIBLE);
		expirationLayout.setVisibility(View.VISIBLE);
		expiryLayout.setVisibility(View.VISIBLE);
		firstOrderTv.setVisibility(View.VISIBLE);
		secondOrderText.setVisibility(View.VISIBLE);
		bidAskLayout2.setVisibility(View.VISIBLE);
		priceLayout2.setVisibility(View.VISIBLE);
		changePriceLayout2.setVisibility(View.VISIBLE);
		ocoStopLayout.setVisibility(View.VISIBLE);
		limitPriceLayout2.setVisibility(View.VISIBLE);
		stateLayout2.setVisibility(View.VISIBLE);
		expirationLayout2.setVisibility(View.VISIBLE);
		gtdLayout22.setVisibility(View.VISIBLE);
		// For changeExtra "1" and "2", orderFields[11] "9" switches both price captions to the OCO
		// stop caption. For "3" only the second caption follows orderFields[21].
		if (changeExtra.equals("1") || changeExtra.equals("2")) {
			if (orderFields.get(11).equals("9")) {
				priceTv.setText(R.string.order_oco_stop_price);
				priceTv2.setText(R.string.order_oco_stop_price);
			} else {
				priceTv.setText(R.string.order_price);
				priceTv2.setText(R.string.order_price);
			}
		}
		if (changeExtra.equals("3")) {
			if (orderFields.get(21).equals("9")) {
				priceTv2.setText(R.string.order_oco_stop_price);
			} else {
				priceTv2.setText(R.string.order_price);
			}
		}
		switch (orderType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
					expiryLayout.setVisibility(View.VISIBLE);
				} else {
					expiryLayout.setVisibility(View.GONE);
				}
				// A market first order hides all price and expiry rows, including expiryLayout
				// just set above.
				if (firstOrderType.equals(getString(R.string.market_order))) {
					priceLayout.setVisibility(View.GONE);
					limitLayout.setVisibility(View.GONE);
					changePriceLayout.setVisibility(View.GONE);
					limitPriceLayout.setVisibility(View.GONE);
					expirationLayout.setVisibility(View.GONE);
					expiryLayout.setVisibility(View.GONE);
				}
				lot2Layout.setVisibility(View.GONE);
				firstOrderTv.setVisibility(View.GONE);
				secondOrderText.setVisibility(View.GONE);
				bidAskLayout2.setVisibility(View.GONE);
				priceLayout2.setVisibility(View.GONE);
				changePriceLayout2.setVisibility(View.GONE);
				ocoStopLayout.setVisibility(View.GONE);
				limitPriceLayout2.setVisibility(View.GONE);
				stateLayout2.setVisibility(View.GONE);
				expirationLayout2.setVisibility(View.GONE);
				gtdLayout22.setVisibility(View.GONE);
				break;
			default:
				if (changeExtra.equals("1")) {
					secondOrderText.setVisibility(View.GONE);
					bidAskLayout2.setVisibility(View.GONE);
					priceLayout2.setVisibility(View.GONE);
					changePriceLayout2.setVisibility(View.GONE);
					ocoStopLayout.setVisibility(View.GONE);
					limitPriceLayout2.setVisibility(View.GONE);
					stateLayout2.setVisibility(View.GONE);
					expirationLayout2.setVisibility(View.GONE);
					gtdLayout22.setVisibility(View.GONE);
					if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
						expiryLayout.setVisibility(View.VISIBLE);
					} else {
						expiryLayout.setVisibility(View.GONE);
					}
					if (orderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
						priceLayout.setVisibility(View.GONE);
						changePriceLayout.setVisibility(View.GONE);
						limitLayout.setVisibility(View.GONE);
						limitPriceLayout.setVisibility(View.GONE);
						expirationLayout.setVisibility(View.GONE);
						expiryLayout.setVisibility(View.GONE);
					}
				} else if (changeExtra.equals("2")) {
					firstOrderTv.setVisibility(View.GONE);
					conditionLayout.setVisibility(View.GONE);
					bidAskLayout.setVisibility(View.GONE);
					priceLayout.setVisibility(View.GONE);
					changePriceLayout.setVisibility(View.GONE);
					limitLayout.setVisibility(View.GONE);
					limitPriceLayout.setVisibility(View.GONE);
					lotLayoutSecond.setVisibility(View.GONE);
					stateLayout.setVisibility(View.GONE);
					expirationLayout.setVisibility(View.GONE);
					expiryLayout.setVisibility(View.GONE);
					// If expiryDate2 is null, gtdLayout22 keeps the visible state from the reset
					// above.
					if (expiryDate2 != null) {
						if (expiryDate2.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
							gtdLayout22.setVisibility(View.VISIBLE);
						} else {
							gtdLayout22.setVisibility(View.GONE);
						}
					}
					if (panel2TypeText.getText().toString().equals(getString(R.string.market_order))) {
						priceLayout2.setVisibility(View.GONE);
						changePriceLayout2.setVisibility(View.GONE);
						ocoStopLayout.setVisibility(View.GONE);
						limitPriceLayout2.setVisibility(View.GONE);
						expirationLayout2.setVisibility(View.GONE);
						gtdLayout22.setVisibility(View.GONE);
					}
				} else if (changeExtra.equals("3")) {
					if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
						expiryLayout.setVisibility(View.VISIBLE);
					} else {
						expiryLayout.setVisibility(View.GONE);
					}
					if (expiryDate2.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
						gtdLayout22.setVisibility(View.VISIBLE);
					} else {
						gtdLayout22.setVisibility(View.GONE);
					}
					if (orderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
						priceLayout.setVisibility(View.GONE);
						changePriceLayout.setVisibility(View.GONE);
						limitLayout.setVisibility(View.GONE);
						limitPriceLayout.setVisibility(View.GONE);
						expirationLayout.setVisibility(View.GONE);
						expiryLayout.setVisibility(View.GONE);
					}
					if (panel2TypeText.getText().toString().equals(getString(R.string.market_order))) {
						priceLayout2.setVisibility(View.GONE);
						changePriceLayout2.setVisibility(View.GONE);
						ocoStopLayout.setVisibility(View.GONE);
						limitPriceLayout2.setVisibility(View.GONE);
						expirationLayout2.setVisibility(View.GONE);
						gtdLayout22.setVisibility(View.GONE);
					}
				}
				break;
		}
	}

	/**
	 * After the reset, value "1" hides every panel 2 row and "2" hides every panel 1 row. Any
	 * other value leaves both panels visible.
	 */
	public void applyConditionVisibility(String value, int index) {
		panel1TitleLayout.setVisibility(View.VISIBLE);
		panel1SideLayout.setVisibility(View.VISIBLE);
		panel1StateLayout.setVisibility(View.VISIBLE);
		panel1TypeLayout.setVisibility(View.VISIBLE);
		orderTypeInput.setText(firstOrderType);
		panel1PriceLayout.setVisibility(View.VISIBLE);
		panel1DetailLayout.setVisibility(View.VISIBLE);
		panel1ExpirationLayout.setVisibility(View.VISIBLE);
		gtdLayout2.setVisibility(View.VISIBLE);
		panel2SideLayout.setVisibility(View.VISIBLE);
		layoutBottom.setVisibility(View.VISIBLE);
		panel2TypeLayout.setVisibility(View.VISIBLE);
		panel2TypeText.setText(label);
		panel2PriceLayout.setVisibility(View.VISIBLE);
		panel2AdjPriceLayout.setVisibility(View.VISIBLE);
		panel2LimitPriceLayout.setVisibility(View.VISIBLE);
		panel2StopPriceLayout.setVisibility(View.VISIBLE);
		panel2ExpirationLayout.setVisibility(View.VISIBLE);
		panel2OcoText.setVisibility(View.GONE);
		switch (value) {
			case "1":
				gtdLayout2.setVisibility(View.GONE);
				panel2SideLayout.setVisibility(View.GONE);
				layoutBottom.setVisibility(View.GONE);
				panel2TypeLayout.setVisibility(View.GONE);
				panel2PriceLayout.setVisibility(View.GONE);
				panel2AdjPriceLayout.setVisibility(View.GONE);
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2StopPriceLayout.setVisibility(View.GONE);
				panel2ExpirationLayout.setVisibility(View.GONE);
				if (marketPriceView2.getText().toString()
						.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
					panel2GtdLayout.setVisibility(View.GONE);
				} else {
					panel2GtdLayout.setVisibility(View.GONE);
				}
				break;
			case "2":
				// A limit or market first order prefills the first price, and any other type
				// prefills the stop price.
				if (firstOrderType.equals(getString(R.string.limit)) || firstOrderType.equals(getString(R.string.market_order))) {
					orderPriceInput.setText(firstPrice);
				} else {
					orderPriceInput.setText(firstStopPrice);
				}
				panel1TitleLayout.setVisibility(View.GONE);
				panel1SideLayout.setVisibility(View.GONE);
				panel1StateLayout.setVisibility(View.GONE);
				panel1TypeLayout.setVisibility(View.GONE);
				panel1PriceLayout.setVisibility(View.GONE);
				panel1DetailLayout.setVisibility(View.GONE);
				panel1ExpirationLayout.setVisibility(View.GONE);
				if (expireText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
					panel1GtdLayout.setVisibility(View.GONE);
				} else {
					panel1GtdLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Called when the numeric keyboard closes. It copies the edited text into the field that
	 * matches the view id.
	 */
	@Override
	public void dismiss(View view) {
		switch (view.getId()) {
			case R.id.order_change_adj_price:
				adjustPriceText = adjPriceEdit.getText().toString();
				break;
			case R.id.order_change_quantity:
				quantity = quantityEdit.getText().toString();
				break;
			case R.id.order_change_price:
				firstPrice = priceEdit.getText().toString();
				// For orderFields[11] "3" or "9" the entered price also becomes the stop price.
				if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
					firstStopPrice = firstPrice;
				}
				break;
			case R.id.order_change_1_price:
				firstPrice = panel1PriceEdit.getText().toString();
				if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
					firstStopPrice = firstPrice;
				}
				break;
			case R.id.order_change_limit_price:
				amount = limitPriceEdit.getText().toString();
				break;
			case R.id.order_change_marketlimit_money:
				quantity = marketLimitMoneyEdit.getText().toString();
				break;
			case R.id.order_change_2_price:
				orderPrice2 = orderPriceInput.getText().toString();
				if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
					secondStopPrice = orderPrice2;
				}
				break;
			case R.id.order_change_2_adj_price:
				adjPriceText = adjPriceEdit2.getText().toString();
				break;
			case R.id.order_change_2_limit_price:
				limitPriceValue = limitPriceEdit2.getText().toString();
				break;
			case R.id.order_change_stop_price:
				firstStopPrice = limitPriceInput.getText().toString();
				break;
			case R.id.order_change_2_stop_price:
				secondStopPrice = expirationEdit.getText().toString();
				break;
		}
		// This runs after the switch for every id. With orderFields[2] "3", amount and
		// firstStopPrice are always reloaded from the two stop inputs, overriding what the switch
		// set for them.
		if (orderFields.get(2).equals("3")) {
			amount = limitPriceInput.getText().toString();
			firstStopPrice = limitPriceEdit.getText().toString();
		}
	}
}
