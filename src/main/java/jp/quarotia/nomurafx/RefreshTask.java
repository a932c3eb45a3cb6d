/*
 * On a background thread, calls information.intListener.onValue(0) if the socket is open, and
 * returns null.
 */
package jp.quarotia.nomurafx;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, String[]> {

	@Override
	protected String[] doInBackground(Void... params) {
		if(adapter.socketClient.isOpen()){
			adapter.information.intListener.onValue(0);
		}
		return null;
	}
	
	final PositionSelectAdapter3 adapter;
	RefreshTask(PositionSelectAdapter3 adapter){
		this.adapter = adapter;
	}

}
