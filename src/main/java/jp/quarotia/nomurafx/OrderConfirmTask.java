/*
 * Acts on a Yes answer, on the activity's handler, using the code held by its
 * OrderConfirmListener. Codes 1 and 2 send the settlement order built from the activity's current
 * order fields. Code 3 sends nothing and opens a second confirmation with code 2, so a chain of 3,
 * then Yes, then Yes ends in the settlement order.
 */
package jp.quarotia.nomurafx;

import app.core.RequestBuilder;
import app.core.ResponseCallback;

/**
 * Sends the order confirmation for codes 1 and 2; code 3 asks again.
 */
class OrderConfirmTask implements Runnable {
	final OrderConfirmListener listener;

	OrderConfirmTask(OrderConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Any exception from sending or from showing the dialog is swallowed here, so it never
		// reaches the handler's looper.
		try {
			// The arguments are the fields stored at the last side tap, so they must still hold
			// that tap's values when Yes is pressed.
			if (listener.code == 1 || listener.code == 2) {
				ResponseCallback callback = listener.activity.dispatcher.getListener();
				RequestBuilder.OrderRequests.sendSettlementOrder(false, callback,
						listener.activity.appInfo,
						listener.activity.orderType,
						listener.activity.symbol,
						listener.activity.orderLot,
						listener.activity.limitPrice,
						listener.activity.hideSideFlag,
						listener.activity.orderMode,
						listener.activity.selectedRate,
						listener.activity.pickerLayout,
						listener.activity.limitButton,
						listener.activity.confirmLabel,
						listener.activity.confirmScroll,
						listener.activity.confirmContainer,
						listener.activity.confirmTitle,
						listener.activity.slippage,
						listener.activity.secondaryFlag,
						listener.activity.orderRefList);
			} else if (listener.code == 3) {
				listener.activity.showOrderConfirmDialog(2,
						listener.activity.getString(R.string.MSG_4013),
						listener.activity.getString(R.string.MSG_4014));
			}
		} catch (Exception e) {
		}
	}
}
