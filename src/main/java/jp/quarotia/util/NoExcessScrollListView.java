/*
 * A ListView that tries to turn off excess scrolling in both constructors via a reflected
 * setEnableExcessScroll(boolean).
 */
package jp.quarotia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.lang.reflect.Method;

public class NoExcessScrollListView extends ListView {

	public NoExcessScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		disableExcessScroll();
	}

	/**
	 * 過剰スクロールをするかどうかを変更する
	 * @param flag 過剰スクロールを有効にする場合true
	 */
	public void setEnableExcessScroll(boolean flag) {
		try {
			// getMethod sees only public methods; when ListView lacks this one, the exception is
			// caught and nothing changes.
			Method method = ListView.class.getMethod("setEnableExcessScroll", boolean.class);
			method.invoke(this, flag);
		} catch (Exception e) {
			// 対応端末ではないため何もしない
		}
	}

	/**
	 * 過剰スクロールをしない
	 */
	public void disableExcessScroll() {
		setEnableExcessScroll(false);
	}

	public NoExcessScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		disableExcessScroll();
	}

}
