/*
 * Stacks an animated frame drawable, a static text image and a SliderView in one frame. initViews
 * builds all three and adds the first two at indexes 0 and 1, filling the frame. addSlider then
 * adds the slider at index 2, on top, with a width worked out from the display. The update
 * listener is held here and forwarded to the slider, and the reset and release calls go straight
 * to it.
 */
package jp.quarotia.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.DebugLog;
import app.ui.IntCallback;

import jp.quarotia.nomurafx.R;

public class CustomLocker extends FrameLayout {
	private Context context;
	
	/**
	 * Still null when initViews runs, so the slider only gets a real listener through
	 * setOnUpdateListenr.
	 */
	IntCallback updateListener;

	ImageView animationView;
	ImageView textImageView;
	
	SliderView slider;
	AnimationDrawable animation;
	
	public CustomLocker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}

	public CustomLocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	
	private void initViews(Context context) {
		this.context = context;
		animationView = new ImageView(context);
		textImageView = new ImageView(context);
		slider        = new SliderView(context);
		
		animationView.setBackgroundResource(R.drawable.lockani);
		// The cast needs lockani to resolve to an AnimationDrawable; any other drawable throws
		// ClassCastException here.
		animation = (AnimationDrawable) animationView.getBackground();

		// start the animation once the view is attached
		animationView.post(new Runnable() {
			@Override
			public void run() {
				animation.start();
			}
		});
		
		textImageView.setBackgroundResource(R.drawable.lock_bg_text);
		
		slider.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lock_bg_line));
		slider.setPosImage(context.getResources().getDrawable(R.drawable.lock_bg));
		slider.setSymbolImage(context.getResources().getDrawable(R.drawable.lock));
		slider.setUpdateListener(updateListener);
		// The slider's maximum is set to 50.
		slider.setMax(50);
		
		// Child order sets the drawing order: the animation is drawn below the text image.
		addView(animationView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(textImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Call once: after the first call the slider already has this parent, and adding it again
	 * throws.
	 */
	public void addSlider() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		int layout_width  = 0;
		int layout_height = 0;
		
		int width  = display.getWidth();
		int height = display.getHeight(); 
		
		DebugLog.info("KJH"
                , "[addViewLocker]"
        		 + " 가로 : " + width 
        		 + " | 세로 : " + height
        		 + " | Math.max : " + Math.max(width, height)
        		 + " | Math.min : " + Math.min(width, height));
		
		DebugLog.info("KJH"
                , "[addViewLocker]"
        		 + " density : " + metrics.density 
        		 + " | densityDpi : " + metrics.densityDpi);
		
		// Uses the shorter display side, so the width is the same in portrait and landscape; e.g.
		// 1080 minus 2*36 and 2*30 gives 948.
		layout_width  = Math.min(width, height) 
				       -(getResources().getDimensionPixelSize(R.dimen.Outdent_12) * 2
					    +getResources().getDimensionPixelSize(R.dimen.Outdent_10) * 2);
		layout_height = getResources().getDimensionPixelSize(R.dimen.Height_CustomLocker);
		
        DebugLog.info("KJH"
                , "[addViewLocker]"
        		 + " layout_width : " + layout_width
        		 + " | layout_height : " + layout_height);
		
        addView(slider, 2, new FrameLayout.LayoutParams(layout_width, layout_height));	
	}
	
	public void setOnUpdateListenr(IntCallback updateListener) {
		this.updateListener = updateListener;
		slider.setUpdateListener(updateListener);
	}
	
	/**
	 * visible_fg is a View visibility constant applied to the three children and to the locker
	 * itself.
	 */
	public void setVisibleView(int visible_fg) {
		animationView.setVisibility(visible_fg);
		slider.setVisibility(visible_fg);
		textImageView.setVisibility(visible_fg);
		
		setVisibility(visible_fg);
	}
	
	public void resetSlider() {
		slider.setPos(0);
	}
	
	public void releaseSlider() {
		slider.slideBack();
	}
}
