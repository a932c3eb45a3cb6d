/*
 * Removes the activity's managed dialog with id 0xc8 (200), the one onCreateDialog builds with
 * showNetworkStatusDialog.
 */
package jp.quarotia.nomurafx;

class DismissRunnable implements Runnable {
	final TrErrorDialogRunnable trErrorDialogRunnable;

	@Override
	public void run() {
		trErrorDialogRunnable.trErrorRunnable.mainActivity.removeDialog(0xc8 );
	}

	DismissRunnable(TrErrorDialogRunnable trerrordialogrunnable) {
		super();
		trErrorDialogRunnable = trerrordialogrunnable;
	}
}
