/*
 * Hosts Notice_Notice inside an ActivityGroup. onCreate starts it under the id "Notice_Notice" and
 * shows its decor view through replaceView, which records each view it shows. current points to
 * the latest instance.
 */
package jp.quarotia.nomurafx;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.core.SocketClient;

public class GR_Notice_Notice extends ActivityGroup {
		
	private ArrayList<View> views;
	SocketClient connection = SocketClient.getInstance();
	public static GR_Notice_Notice current;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		this.connection.retainRealRequests();
		
		this.views = new ArrayList<View>();
		current = this;
		
		this.replaceView(getLocalActivityManager().startActivity("Notice_Notice", new Intent(this,Notice_Notice.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
	}
	
	public void replaceView(View v) {
		this.views.add(v);
		this.setContentView(v);
	}
	
	/**
	 * The empty body ignores the back key, so it does not close this group.
	 */
	public void onBackPressed() {

	}
}
