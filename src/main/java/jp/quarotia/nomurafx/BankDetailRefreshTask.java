/*
 * On a worker thread, passes 0 to the adapter's info.intListener only when its checker is open;
 * the result is always null.
 */
package jp.quarotia.nomurafx;

import android.os.AsyncTask;

class BankDetailRefreshTask extends AsyncTask<Void, Void, String[]> {
	final BankDetailPagerAdapter adapter;
	BankDetailRefreshTask(BankDetailPagerAdapter a) {
		super();
		adapter = a;
	}
	@Override
	protected String[] doInBackground(Void... params) {
		
		if (adapter.checker.isOpen()) {
			adapter.info.intListener.onValue(0);
		}

		return null;
	}
}
