package jp.quarotia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import jp.quarotia.nomurafx.R;

/**
 * Takes the exchange notice screen back from its detail page: on the broadcast
 * "Notice_Exchange_ViewFlipper_Back" the flipper slides to the page before the one shown.
 */
public class Notice_Exchange_Receiver extends BroadcastReceiver {
	private final ViewFlipper viewFlipper;

	public Notice_Exchange_Receiver(ViewFlipper viewFlipper) {
		this.viewFlipper = viewFlipper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"Notice_Exchange_ViewFlipper_Back".equals(intent.getAction()) || viewFlipper == null
				|| viewFlipper.getDisplayedChild() == 0) {
			return;
		}
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_left));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_right));
		viewFlipper.showPrevious();
	}
}
