/*
 * Adds to ViewPager a snap back to the current page's scroll offset, used when touch dispatch
 * throws and when window focus changes. A pageSwitchAble flag gates interception of touches.
 */
package jp.quarotia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
	boolean forceScroll = false;

	private boolean pageSwitchAble = true;
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	private void scrollToCurrentPage() {
		// Page offset is page index times page width plus margin, e.g. index 2, width 1080, margin
		// 20 gives 2200.
		int pageWidth = getWidth() + this.getPageMargin();
		int nextPageX = this.getCurrentItem() * pageWidth;
		
		if (nextPageX != this.getScrollX()) {
			this.scrollTo(nextPageX, 0);
			
			postInvalidate();
		}
	}
	
	private void alignScroll() {
		int pageWidth = getWidth() + this.getPageMargin();
		int nextPageX = this.getCurrentItem() * pageWidth;
		
		if (nextPageX != this.getScrollX()) {
			// computeScroll runs before the snap so a scroll in progress is advanced first.
			computeScroll();
			scrollToCurrentPage();	
		}
	}
	
	@Override 
    public boolean dispatchTouchEvent(MotionEvent ev) {
		
    	// Any exception from dispatch is swallowed, the page snaps back, and false reports the
    	// event as unhandled.
    	try { 
    		return super.dispatchTouchEvent(ev);
    	} 
    	catch (Exception e) { 
    		scrollToCurrentPage();
    		
    		return false;
    	} 
    } 
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// When false, the pager never intercepts, so children receive every touch.
		if (!pageSwitchAble) {
			return false;
		}
		
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		alignScroll();
		
		super.onWindowFocusChanged(hasFocus);
	}

	public boolean getPageSwitchAble() {
		return pageSwitchAble;
	}
}
