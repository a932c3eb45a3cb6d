package jp.quarotia.nomurafx;

/**
 * Re-enables the auto start flag after an order action.
 */
class ResetStreamingFlagTask implements Runnable {
	/**
	 * Holds the listener to reach the activity's shared information.
	 */
	final OrderConfirmListener listener;

	ResetStreamingFlagTask(OrderConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Runs 500 ms after a confirm click, ending the autoStart hold.
		listener.activity.appInfo.autoStart = true;
	}
}
