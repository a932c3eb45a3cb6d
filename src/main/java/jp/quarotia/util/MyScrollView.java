/*
 * A ScrollView that passes large horizontal finger moves to its hosting Activity instead of
 * scrolling, comparing each touch's x with the previous one.
 */
package jp.quarotia.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private Context context;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 0 stands for no earlier touch, so the first event is never forwarded.
     */
    private float lastTouchX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        // 前回のタッチ位置から35pxを超える移動があれば横移動と判定
        if (lastTouchX != 0 && Math.abs(lastTouchX - currentX) > 35) {
            lastTouchX = currentX;
            // 横移動の場合Activityのタッチイベントを動作させる
            return ((Activity)context).onTouchEvent(event);
        }

        lastTouchX = currentX;

        return super.onTouchEvent(event);
    }
}
