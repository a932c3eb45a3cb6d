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
        // Returning true consumes the Back
        // press before the input method sees it, while key-up events still pass through.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
