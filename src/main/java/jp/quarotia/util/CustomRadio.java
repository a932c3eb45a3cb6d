/*
 * Changes the touch coordinates a RadioButton sees. The Y value follows each event, but X updates
 * only on DOWN and MOVE. On UP and CANCEL both are reset to 0 before the event is passed on.
 */
package jp.quarotia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

public class CustomRadio extends RadioButton {
    float touchX = 0;
    float touchY = 0;
	
	boolean touchActive = false;
	
	public CustomRadio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        touchY = event.getY();

	    if ((event.getAction() == MotionEvent.ACTION_DOWN) ||
	    	(event.getAction() == MotionEvent.ACTION_MOVE)) {
	    	touchX = event.getX();
	        // The parent stops intercepting while the finger is down or moving.
	        getParent().requestDisallowInterceptTouchEvent(true);
	    }
	    else if ((event.getAction() == MotionEvent.ACTION_UP) ||
	    	(event.getAction() == MotionEvent.ACTION_CANCEL)) {
	    	// The UP or CANCEL event itself then reaches super at (0, 0).
	    	touchX = 0;
	    	touchY = 0;
	    }
	    
	    // every event is delivered at the last tracked position
	    event.setLocation(touchX, touchY);
	    return super.onTouchEvent(event);
	}
}
