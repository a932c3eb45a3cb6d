/*
 * A test screen that drives the shared SocketClient singleton. Its buttons connect, disconnect,
 * send an app-version request and send symbol requests, each only while the connection is open.
 * The enabled state of the buttons follows the connection state. Most callbacks only log their
 * codes through DebugLog, while onStatus adds a line to the output view through handler2.
 * onDestroy disconnects if the socket is still open.
 */
package jp.quarotia.nomurafx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.RequestBuilder.OrderRequests;
import app.core.SocketClient;
import app.ui.DebugLog;

public class Debug extends MainActivity implements View.OnClickListener {
	TextView outputView;
	Button connectButton,closeButton, testTrButton, startRealButton, stopRealButton, clearButton;
	Handler handler2;
	SocketClient connection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.debug);

		connectButton = findViewById(R.id.connect_btn);
		closeButton   = findViewById(R.id.close_btn);
		testTrButton  = findViewById(R.id.test_tr_btn);
		startRealButton = findViewById(R.id.start_real_btn);
		stopRealButton  = findViewById(R.id.stop_real_btn);
		clearButton = findViewById(R.id.clearscr_btn);

		outputView = findViewById(R.id.output_tv);

		// Built without a Looper, handler2 is bound to the thread running onCreate (the main
		// thread), so handleMessage can touch outputView. msg.obj must be a String or the cast
		// throws.
		handler2 = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            String strMsg = (String) msg.obj;

	    		outputView.append(strMsg + "\n");
	        }
	    };

		connectButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		testTrButton.setOnClickListener(this);
		startRealButton.setOnClickListener(this);
		stopRealButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		// The client is a process-wide singleton; setting context, handler and listener here sends
		// its callbacks to this activity. Close and stop start disabled until connect and start
		// succeed.
		connection = SocketClient.getInstance();
		connection.setContext(this);
		connection.setCallbackHandler(this.handler);
		connection.setListener(this);
		closeButton.setEnabled(false);
		stopRealButton.setEnabled(false);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.connect_btn:

			// The connect attempt runs 1000 ms later on handler. If the socket is already open, it
			// reports status 110 and skips connect2. Success swaps the connect and close buttons,
			// while failure leaves connect enabled so the user can retry.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (connection.isOpen() == true) {
						onStatus(110);
						return;
					}

					if (connection.connect2(SocketClient.serverIp, SocketClient.serverPort) == true) {
						outputView.append("접속 성공\n");
						connectButton.setEnabled(false);
						closeButton.setEnabled(true);
					} else {
						outputView.append("접속 실패\n");
					}
				}
			}, 1000);

			break;
		case R.id.close_btn:
			// Disconnects and swaps the buttons back only when the socket is open; otherwise the
			// tap has no effect.
			if (connection.isOpen() == true) {
				connection.disconnect();
				outputView.append("연결 종료\n");
				connectButton.setEnabled(true);
				closeButton.setEnabled(false);
			}
			break;
		case R.id.test_tr_btn:
			// The request goes out only on an open socket; any reply comes back through the
			// callbacks below.
			if (connection.isOpen() == true) {
				OrderRequests.sendAppVersion(false, this);
			}
			break;
		case R.id.start_real_btn:
			if (connection.isOpen() == true) {
				outputView.append("Real 등록\n");
				// Start disables itself and enables stop, and the stop case reverses this.
				startRealButton.setEnabled(false);
				stopRealButton.setEnabled(true);
				OrderRequests.sendSymbolRequestArray(false, false, this, "EUR/JPY", "USD/JPY");
			}

			break;
		case R.id.stop_real_btn:
			if (connection.isOpen() == true) {
				outputView.append("Real 해제\n");
				startRealButton.setEnabled(true);
				stopRealButton.setEnabled(false);
				OrderRequests.sendSymbolRequestArray(false, false, this, "EUR/JPY", "USD/JPY", "CAD/CHF");
			}
			break;
		case R.id.clearscr_btn:
			// Clears the output, then opens LoadingActivity on top of this screen.
			outputView.setText("");
			startActivity(new Intent(this, LoadingActivity.class));
			break;
		}
	}

	@Override
	public void onPacket(int trCode, int scrCode, byte[] packet) {
		super.onPacket(trCode, scrCode, packet);
		DebugLog.debug("KSM", "SCR_ERRCODE : " + String.valueOf(scrCode));
	};

	@Override
	public void onResponse(int trCode, byte[] data, Object object)
	{
		DebugLog.debug("KSM", "SCR_TRCODE : " + String.valueOf(trCode));
	};

	/**
	 * The trace list is ignored.
	 */
	@Override
	public void onList(ArrayList<Integer> traceList){};

	@Override
	public void onNotify(int trCode, byte[] data, Object object)
	{
		DebugLog.debug("KSM", "REAL_SCR_TRCODE : " + String.valueOf(trCode));
	};

	@Override
	public void onEvent(int trCode, byte[] data, Object object)
	{
		super.onEvent(trCode, data, object);
		DebugLog.debug("KSM", "Pull SCR_TRCODE : " + String.valueOf(trCode));
	};

	@Override
	public void onError(int trCode, int errCode) {
		super.onError(trCode, errCode);
		DebugLog.warn("KSM", "TRCODE : " + String.valueOf(trCode) + "Failed!!!");
	}

	@Override
	public void onStatus(int nStatus){
		// After the superclass runs, every status change, whatever nStatus is, appends the same
		// fixed text through handler2; Message.obtain takes a pooled message.
		super.onStatus(nStatus);

		Message message=Message.obtain();
		message.obj="onSockBloken(int nStatus)";
		handler2.sendMessage(message);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Disconnects on the way out so the shared client is not left open after this screen is
		// gone.
		if (connection != null && connection.isOpen()) {
			connection.disconnect();
		}
	}
}
