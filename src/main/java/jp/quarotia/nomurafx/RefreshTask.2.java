package jp.quarotia.nomurafx;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, String[]> {
	final BankDetailPagerAdapter adapter;
	RefreshTask(BankDetailPagerAdapter a) {
		super();
		adapter = a;
	}
	@Override
	protected String[] doInBackground(Void... params) {
		
		// Runs off the UI thread and sends the request only while the checker is open.
		if (adapter.checker.isOpen()) {
			adapter.info.intListener.onValue(0);
		}

		return null;
	}
}
