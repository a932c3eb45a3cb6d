/*
 * Background task for pull-to-refresh: if the adapter's socket client is open, passes 0 to its
 * information's int listener and returns null.
 */
package jp.quarotia.nomurafx;

import android.os.AsyncTask;

class NoticeRefreshTask extends AsyncTask<Void, Void, String[]>{
	final  NoticeViewFlowAdapter adapter;
@Override
protected String[] doInBackground(Void... params) {
    if (adapter.checker.isOpen())
    {
    	adapter.info.intListener.onValue(0);
    }
    return null;
}

NoticeRefreshTask(NoticeViewFlowAdapter adapter) {
	super();
	this.adapter = adapter;
}
}
