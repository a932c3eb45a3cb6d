/*
 * Off the main thread, calls the adapter's intListener with 0, but only while pagingHelper is
 * open, so the listener runs on the worker thread; the result is always null.
 */
package jp.quarotia.nomurafx;

import android.os.AsyncTask;

class OrderSelectRefreshTask extends AsyncTask<Void, Void, String[]> {
	
	final OrderSelectAdapter2 outer;
	
    @Override
    protected String[] doInBackground(Void... params) {
    	if(outer.pagingHelper.isOpen()){
            outer.information.intListener.onValue(0);
    	}
        return null;
    }
    
    OrderSelectRefreshTask(OrderSelectAdapter2 outer){
    	this.outer = outer;
    }
}
