/*
 * Draws a slide-to-confirm bar: the left part of the bar bitmap is filled in proportion to
 * pos/max, with the symbol bitmap as a thumb at the fill edge. Dragging the thumb maps the
 * finger's x to pos. On release at three quarters of max or more, the listener receives onCode(1);
 * otherwise slideBack steps pos back to 0 with touch disabled. onDraw records scale, thumbX and
 * symbolRect, which onTouchEvent uses to hit-test the thumb, so the view must draw before a drag
 * can start.
 */
package jp.quarotia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.ui.IntCallback;

public class SliderView extends ImageView {
	IntCallback updateListener;
	/**
	 * max must stay above zero because onDraw and onTouchEvent divide by it; setPos keeps pos
	 * within 0..max.
	 */
	int max, pos, minPos;
	/**
	 * When false, dispatchTouchEvent turns every event into a cancel.
	 */
	boolean touchable;
	Bitmap backgroundBitmap, posBitmap, symbolBitmap;
	
	int thumbX=0;//スライドさせるサムネイル画像の表示位置(左辺）
	int symbolWidth=0;//スライドさせるサムネイル画像の幅
	/**
	 * Layout-params width divided by the bar bitmap width, from the last onDraw.
	 */
	float scale=0.0f;
	/**
	 * True only for a gesture whose ACTION_DOWN landed on the thumb.
	 */
	boolean dragging=false;
	Context context;
	/**
	 * Thumb bounds in view pixels from the last onDraw; its width sizes the touch target.
	 */
	private RectF symbolRect=new RectF(); 
	public SliderView(final Context context) {
		super(context);
		init(context);
	}

	public SliderView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SliderView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		this.context = context;

		max = 100;
		pos = 0;
		minPos = 0;

		backgroundBitmap = null;
		posBitmap = null;
		symbolBitmap = null;

		touchable = true;
	}

	public int getMax() {
		return max;
	}
	
	public int getPos() {
		return pos;
	}
	
	/**
	 * Returns the size the parent offers whatever the mode, so the view fills any AT_MOST bound.
	 */
	private int measureHeight(final int measureSpec) {
		MeasureSpec.getMode(measureSpec);
		return MeasureSpec.getSize(measureSpec);
	}

	private int measureWidth(final int measureSpec) {
		MeasureSpec.getMode(measureSpec);
		return MeasureSpec.getSize(measureSpec);
	}

	public void setTouchable(final boolean touchable) {
		this.touchable = touchable;
	}

	public void setUpdateListener(final IntCallback updateListener) {
		this.updateListener = updateListener;
	}
	
	public void slideBack() {
		// Each message does one step and queues the next, so the view can redraw between steps.
		// From pos 60 the steps are 52, 44 and so on down to 4; then -4 clamps to 0 and message 2
		// re-enables touch. The Handler binds to the calling thread's Looper.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 0:
					setTouchable(false);
					setPos(getPos() - 8);
					sendEmptyMessage(1);
					break;
				case 1:
					if (getPos() > 0) {
						sendEmptyMessage(0);
					} else {
						sendEmptyMessage(2);
					}
					break;
				case 2:
					setTouchable(true);
					break;
				}
			}
		};

		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchable) {
			return super.dispatchTouchEvent(event);
		} else {
			// Rewritten events reach onTouchEvent's last branch, which ends any drag and calls
			// slideBack.
			event.setAction(MotionEvent.ACTION_CANCEL);
			event.setLocation(0.0f, 0.0f);
			return super.dispatchTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// スライド元のバーの表示
		if (posBitmap == null) 
			return;
		
		int w = posBitmap.getWidth();
		int h = posBitmap.getHeight();

		RectF dstRect;
		// Fill width in bitmap pixels: w 200, pos 50 and max 100 give 100. With a 300 px layout
		// width, scale is 1.5, so the fill is drawn 165 px wide including the added 15.
		int drawWidth=(int) ((float) pos * w / max);
		
		// Uses the layout-params width rather than the measured width, so that width must be a
		// pixel size.
		float scale = (float) getLayoutParams().width / (float) w;
		
		// The height factor cancels to the layout-params height, so the fill spans that full
		// height.
		dstRect = new RectF(0.0f, 0.0f, drawWidth * scale + 15, h * ((float)getLayoutParams().height / (float)h));
				
		canvas.drawBitmap(posBitmap, new Rect(0, 0, drawWidth, h), dstRect, null);	
		thumbX=drawWidth;
		symbolWidth=symbolBitmap != null ? symbolBitmap.getWidth() : 0;
		this.scale=scale;
		
		if (symbolBitmap == null)
			return;
		
		// スライド部分のアイコンの表示
		int sw = symbolBitmap.getWidth();
		int sh = symbolBitmap.getHeight();
		
		// The thumb follows the fill edge until it would run past the bar, then is pinned to the
		// right end. For example, w 200, sw 40 and drawWidth 170 give 210, so it is drawn at
		// 160..200 bitmap pixels.
		if (drawWidth + sw < w) {
			dstRect = new RectF(drawWidth * scale, 0, (drawWidth + sw) * scale, h * ((float)getLayoutParams().height / (float)h));
			canvas.drawBitmap(symbolBitmap, null, dstRect, null);
			symbolRect.left=drawWidth * scale;
			symbolRect.top=0;
			symbolRect.right=(drawWidth + sw) * scale;
			symbolRect.bottom=h * ((float)getLayoutParams().height / (float)h);
		} else {
			dstRect = new RectF((w - sw) * scale, 0, w * scale, h * ((float)getLayoutParams().height / (float)h));
			canvas.drawBitmap(symbolBitmap, null, dstRect, null);
			symbolRect.left=(w - sw) * scale;
			symbolRect.top=0;
			symbolRect.right=w * scale;
			symbolRect.bottom=h * ((float)getLayoutParams().height / (float)h);
		}		
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(
				measureWidth((int) (widthMeasureSpec)),
				measureHeight((int) (heightMeasureSpec)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int x=(int) event.getX();
		
		// スライドの開始座標
		int thumbStart=Math.max(0, (int)(thumbX * scale));
		// The hit span starts at thumbX scaled to view pixels and is as wide as the drawn thumb.
		int thumbEnd=(int)(thumbStart+symbolRect.width()); 
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//タッチ座標がスライド画像の範囲内ならスライド処理に入る
			if (x >= thumbStart && x <= thumbEnd) {
				dragging=true;
                // Stops the parent from intercepting the rest of the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				dragging=false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			if (dragging) {
				// A drag stops moving pos once touchable has turned false.
				if (!touchable) {
					// ドラッグキャンセル
					event.setAction(MotionEvent.ACTION_CANCEL);
					return true;
				}		
				// Screen pixels per pos unit, e.g. a 200 px bitmap at scale 1.5 with max 100 gives
				// 3, so x = 150 sets pos to 150 / 3 = 50.
				float w = posBitmap.getWidth()*scale / max;
				setPos((int)(event.getX() / w));
                getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {		
			dragging=false;
			
			// The threshold is (int)(max * 0.75), which is 75 for the default max of 100. A
			// release at or past it leaves pos there and notifies; anything below slides back.
			// This check runs on every release, not only after a drag.
			if (getPos() >= (int)(max * 0.75)) {
				if (updateListener != null)
					updateListener.onCode(1);
			} else {
				slideBack();
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		} else {
			// Any other action, such as a cancel, ends the drag and slides the bar back.
			dragging=false;
			
			slideBack();
			
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		// Consumes every event, so the rest of the gesture keeps arriving here.
		return true;
	}
	

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// The background must be a BitmapDrawable, or the cast throws.
		backgroundBitmap = ((BitmapDrawable) background).getBitmap();
		super.setBackgroundDrawable(background);
	}
	
	public synchronized void setMax(int max) {
		this.max = max;
		
		invalidate();
	}

	/**
	 * Clamps to 0..max; postInvalidate can be called off the UI thread.
	 */
	public void setPos(int pos) {
		if (pos < 0) {
			pos = 0;
		}
		
		this.pos = (pos >= max) ? max : pos;
		
		postInvalidate();
	}

	public void setPosImage(Drawable drawable) {
		// Until this image is set, onDraw draws nothing of the slider; like the symbol image, it
		// must be a BitmapDrawable.
		posBitmap = ((BitmapDrawable) drawable).getBitmap();
		
		invalidate();
	}
	
	public void setSymbolImage(final Drawable drawable) {
		symbolBitmap = ((BitmapDrawable) drawable).getBitmap();

		invalidate();
	}
}
