/*
 * Handles the Yes answer of the order confirmation dialog: when the socket client is open it
 * clears appInfo.autoStart and posts an OrderConfirmTask carrying this listener's code.
 */
package jp.quarotia.nomurafx;

import android.content.DialogInterface;

/**
 * Order confirmation dialog click listener.
 */
class OrderConfirmListener implements DialogInterface.OnClickListener {

	final Order_Close_Streaming activity;
	final int code;

	OrderConfirmListener(Order_Close_Streaming activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.client.isOpen()) {

			activity.appInfo.autoStart = false;

			// ResetStreamingFlagTask sets autoStart back to true 500 ms later.
			activity.handler.postDelayed(new ResetStreamingFlagTask(this), 500);

			activity.handler.post(new OrderConfirmTask(this));
		}
	}
}
