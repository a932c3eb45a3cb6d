/*
 * On a worker thread, passes 0 to the adapter's info.intListener when its sessionState is open;
 * the task's result is always null.
 */
package jp.quarotia.nomurafx;

import android.os.AsyncTask;

class AllNoticeRefreshTask extends AsyncTask<Void, Void, String[]> {
	@Override
	protected String[] doInBackground(Void... params) {
		if (adapter.sessionState.isOpen()) adapter.info.intListener.onValue(0);
		return null;
	}

	private final NoticeViewFlowAdapter2 adapter;

	AllNoticeRefreshTask(NoticeViewFlowAdapter2 adapter) {
		this.adapter = adapter;
	}
}
