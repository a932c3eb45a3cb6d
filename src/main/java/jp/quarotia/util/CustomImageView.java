/*
 * Draws one line of text over the image, centred horizontally, with its baseline textSize pixels
 * above the bottom edge and shifted by two integer offsets. The two-argument constructor reads
 * textSize, text and textColor as raw XML attribute strings, then both constructors call
 * readAttributes for the offsets. onDraw builds a fresh Paint from the current fields on each
 * pass. setText repaints only after the first draw, while the other setters take effect on the
 * next redraw.
 */
package jp.quarotia.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import jp.quarotia.nomurafx.R;

public class CustomImageView extends ImageView {
	Context context;
	
	/**
	 * Raw textSize string; textSize stays 0 unless the attribute is present and parsed.
	 */
	String textSizeValue = "10";
	String text = "AUD/CAD";
	float textSize = 0;
	 int textColor = 0xff305293;
	int textPosX=0;
	int textPosY=0;
	/**
	 * Set by the first onDraw; until then setText skips invalidate.
	 */
	boolean drawn = false;
	Typeface typeface=Typeface.DEFAULT_BOLD;
	 
	 public CustomImageView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 this.context = context;
		 
		 
		 // attrs must be non-null on this path, unlike readAttributes, which checks for null.
		 for (int cnt=0; cnt < attrs.getAttributeCount(); cnt++) {
			 if (attrs.getAttributeName(cnt).equals("textSize")) {
				 textSizeValue = attrs.getAttributeValue(cnt);
				 
				 textSize = parseDimension(textSizeValue);
			 }
			 
			 if (attrs.getAttributeName(cnt).equals("text")) {
				 text = attrs.getAttributeValue(cnt);
				 
				 // "@<id>" refers to a string resource
				 if (text.charAt(0) == '@') {
					 // A reference such as "@1234" becomes "1234" and is parsed as a decimal
					 // resource id.
					 text = text.substring(1);
					 text = context.getString(Integer.parseInt(text));
				 }
			 }
			 
			 if (attrs.getAttributeName(cnt).equals("textColor")) {
				 // The leading '#' is dropped and the rest parsed base 16 as a long, so
				 // "#ff305293" fits before intValue keeps its low 32 bits.
				 textColor = Long.valueOf(String.valueOf(attrs.getAttributeValue(cnt)).substring(1), 16).intValue();
			 }
		 }
		 
		 
		 
		 readAttributes(context, attrs);
	}
	
	 public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		
		readAttributes(context, attrs);
	}

	/**
	 * Values must end in "px" or "sp": "12px" gives 12 raw pixels, and "10sp" gives 10 scaled by
	 * the display metrics.
	 */
	private float parseDimension(String val) {
		 float textSize = 0;

		 if (val.contains("px")) {
			 textSize = Float.parseFloat(val.substring(0, val.indexOf("px")));
		 }
		 else {
			 textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(val.substring(0, val.indexOf("sp"))), context.getResources().getDisplayMetrics());
		 }
		 
		 return textSize;
	 }
	 
	 public void readAttributes(Context context, AttributeSet attrs) {
		 if (attrs!=null) {
			 TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ksm);
			 
			 // Indexes 0 and 1 are positions within R.styleable.ksm. Both offsets default
			 // to 0.
			 textPosX = a.getInt(0, 0);
			 textPosY = a.getInt(1, 0);
			 a.recycle();
		 }
	 }
	 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		
		float textWidth = paint.measureText(text);
		
		// With width 200 and text width 60, x is 100 - 30 = 70 plus textPosX, and y is height -
		// textSize plus textPosY.
		canvas.drawText(text, getWidth()/2 - (textWidth/2) + textPosX, getHeight() - textSize +textPosY, paint);
		
		drawn = true;
	}
	
	public void setText(String txt) {
		text = txt;
		
		if (drawn) {
			invalidate();
		}
	}
	
	public String getText() {
		return text;
	}
	
	public float getTextSize() {
		return textSize;
	}
	
	public void setTextPosX(int posX) {
		textPosX = posX;
	}
	
	public void setTextPosY(int posY) {
		textPosY = posY;
	}
	
	public void setTextSize(float size) {
		textSize=size;
	}
	
	public void setTypeFace(Typeface t) {
		typeface=t;
	}
}
