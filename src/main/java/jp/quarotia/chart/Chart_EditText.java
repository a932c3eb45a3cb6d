package jp.quarotia.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressWarnings({"ALL","unused"})
public class Chart_EditText
        extends EditText {
    public Chart_EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Action 0 is ACTION_DOWN and key 4 is KEYCODE_BACK. Returning true consumes the Back
        // press before the input method sees it, while key-up events still pass through.
        if ((event.getAction() == 0) && (keyCode == 4)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
