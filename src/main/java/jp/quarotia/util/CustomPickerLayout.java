/*
 * Hosts three wheels: day, hour and minute in 5-minute slots. setup must run first, since until
 * then the wheels and adapters are null. In date-only mode a DayAdapter fills the day wheel and
 * the hour and minute wheels are hidden. In date-time mode a FutureDayAdapter is used, with day
 * index 10 treated as today. When a scroll ends, syncValues pushes the selection to no earlier
 * than now and refreshes hourText and minuteText, then the listener gets the day title and those
 * two strings.
 */
package jp.quarotia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import kankan.wheel.widget.OnWheelScrollListener;

import kankan.wheel.widget.OnWheelChangedListener;

import kankan.wheel.widget.adapters.NumericWheelAdapter;


import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.quarotia.nomurafx.R;

import kankan.wheel.widget.WheelView;

public class CustomPickerLayout extends LinearLayout implements OnWheelChangedListener, OnWheelScrollListener {
	 public interface PickerListener {
		 void onPickerChanged(View picker, String dayText, String hour, String minute);
	 }

	 /**
	  * May be null; every call site checks it before use.
	  */
	 public PickerListener listener;
	 
	 WheelView dayWheel = null;
	 WheelView hourWheel = null;
	 WheelView minuteWheel = null;
	 DayAdapter dayAdapter;
	 FutureDayAdapter dateTimeAdapter;
	 NumericWheelAdapter hourAdapter;
	 NumericWheelAdapter minuteAdapter;
	 
	 /**
	  * Highest day-wheel index scanned; date-time mode replaces it with daysUntilYearsLater(10).
	  */
	 public int maxDays = 10*365;
	 
	 String hourText = "";
	 String minuteText = "";
	 /**
	  * Picks which adapter is read and whether syncValues does anything.
	  */
	 boolean dayMode = true;
	 
	 Calendar calendar = null;

	 public CustomPickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		calendar = Calendar.getInstance();
		maxDays = 10*365;
	 }
	 /**
	  * Returns the first 10 characters; a shorter string makes substring throw, which is caught,
	  * so "" comes back.
	  */
	 private String extractDate(String str) {
		 String retval = "";
		 
		 if (str!=null && !str.equals("")) {
			 try {
				 retval = str.substring(0, 10);
			 }
			 catch (Exception e) { }
		 } 
		 
		 return retval;
	 }
	 
	 /**
	  * Offsets match getDateValue output: 10-char date, three spaces, then "HH:MM", putting the
	  * hour at 13-14 and the minute at 16-17; returns -1 if parsing fails.
	  */
	 private int parseHour(String str) {
		 int retval = -1;
		 
		 if (str!=null && !str.equals("")) {
			 try {
				 retval = Integer.parseInt(str.substring(13, 15));
			 }
			 catch (Exception e) { }
		 }
		 
		 return retval;
	 }
	 
	 private int parseMinute(String str) {
		 int retval = -1;
		 
		 if (str!=null && !str.equals("")) {
			 try {
				 retval = Integer.parseInt(str.substring(16, 18));
			 }
			 catch (Exception e) { }
		 }
		 
		 return retval;
	 }
	 
	 /**
	  * Null checks let this run before setup has created the wheels.
	  */
	 private void stopWheels() {
			if (dayWheel!=null) {
				dayWheel.stopScrolling();
			}
			
			if (hourWheel!=null) {
				hourWheel.stopScrolling();
			}
			
			if (minuteWheel!=null) {
				minuteWheel.stopScrolling();
			}
	 }
	 
	 /**
	  * Returns the index of the first title from 0 to maxDays inclusive that contains ref; a blank
	  * or unmatched ref gives 10. Needs dateTimeAdapter set.
	  */
	 public int findDateIndex(String ref) {
		int retval = 0;
		int count = 0;
		boolean found = false;
		
		if (ref.trim().equals("")) {
			return 10;
		}
		
		for (int cnt=0; cnt <= maxDays; cnt++)
		{
			if (dateTimeAdapter.getTitle(cnt).toString().contains(ref)) {
				count = cnt;
				found = true;
				break;
			}
		}
		
		if (found) {
			retval = count;
		}
		else {
			retval = 10;
		}
	
		return retval;
	 }
	
	 /**
	  * Same scan over dayAdapter, falling back to the middle index, e.g. 3650/2 = 1825.
	  */
	 public int findDayIndex(String ref) {
		 int retval = 0;
		 int count = 0;
		 boolean found = false;
		 
		 if (ref.trim().equals("")) {
			 return maxDays/2;
		 }
		 
		 for (int cnt=0; cnt < maxDays+1; cnt++) {
			 if (dayAdapter.getTitle(cnt).toString().contains(ref)) {
				 count = cnt;
				 found = true;
				 break;
			 }
		 }
		
		 if (found) {
			 retval = count;
		 }
		 else {
			 retval = maxDays/2;
		 }
		 
		 return retval;
	 }

	 public void setup(Context context, Calendar time, boolean onlyDay) {
		calendar = time;
		dayMode = onlyDay;
		
		LinearLayout.LayoutParams squareParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		squareParams.gravity = Gravity.CENTER;
		
		dayWheel = new WheelView(context);
		dayWheel.setVisibleItems(40);
		this.addView(dayWheel, squareParams);
		hourWheel = new WheelView(context);
		this.addView(hourWheel, squareParams);
		minuteWheel = new WheelView(context);
		this.addView(minuteWheel, squareParams);

		if (onlyDay) {
			dayAdapter = new DayAdapter(context, time);
			dayWheel.setViewAdapter(dayAdapter);
		}
		else {
			// maxDays must be updated before findDateIndex or syncValues use it against this
			// adapter.
			maxDays = FutureDayAdapter.daysUntilYearsLater(10);
			dateTimeAdapter = new FutureDayAdapter(context, time);
			dayWheel.setViewAdapter(dateTimeAdapter);
		}
		
		hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCyclic(true);

		// minute wheel in 5-minute steps
		minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
		// Each minute index i stands for minute i*5, so there are 12 slots; the text code
		// multiplies the index by 5.
		minuteAdapter.setStep(5);
		minuteAdapter.setItemResource(R.layout.wheel_text_item);
		minuteAdapter.setItemTextResource(R.id.text);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCyclic(true);

		// One listener object serves all three wheels.
		dayWheel.addChangingListener(this);
		dayWheel.addScrollingListener(this);

		hourWheel.addChangingListener(this);
		hourWheel.addScrollingListener(this);

		minuteWheel.addChangingListener(this);
		minuteWheel.addScrollingListener(this);
		
		if (dayMode) {
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
		}
		else {
			syncValues();
		}
	 }

	 public String getDateValue() {
		 String retval = "";
		 if (dayMode) {
			 retval = dayAdapter.getTitle(dayWheel.getCurrentItem()).toString();
		 }
		 else {
			 syncValues();
			 // Date-time output is the title, three spaces, then HH:MM, which parseHour and
			 // parseMinute read back.
			 retval = dateTimeAdapter.getTitle(dayWheel.getCurrentItem()).toString() + "   " + hourText + ":" + minuteText;
		 }

		 stopWheels();
		 
		 return retval;
	 }

	 public void setDate(Context context, String date) {
		 // calendar and the local time both refer to the same new current-time Calendar.
		 Calendar time = calendar = Calendar.getInstance();
		 
		 int hour = time.get(Calendar.HOUR_OF_DAY);
		 int minute =  (time.get(Calendar.MINUTE)/5);
		 if ((time.get(Calendar.MINUTE)%5)>=0) {
			 minute++;
		 }
		 int day = 10;
	
		 
		 maxDays = FutureDayAdapter.daysUntilYearsLater(10);
		 dateTimeAdapter = new FutureDayAdapter(context, time);
		 
		 if (date!= null && !date.equals("")) {
			day = findDateIndex(extractDate(date));
			hour = parseHour(date);
			// A failed parse gives -1, and -1/5 is 0 in Java integer division, so the minute wheel
			// goes to slot 0.
			minute = (parseMinute(date)/5);
		 }
		 
		 hourWheel.setCurrentItem(hour, false); 
		 minuteWheel.setCurrentItem(minute, false);
		 dayWheel.setCurrentItem(day, false);
		 
		 // The new adapter is attached after the three wheel positions are set.
		 dayWheel.setViewAdapter(dateTimeAdapter);

		 syncValues();

		 if (listener != null) {
			 listener.onPickerChanged(this, dateTimeAdapter.getTitle(dayWheel.getCurrentItem()).toString(), hourText, minuteText);
		 }
	 }
	 public void setDayDate(Context context, Calendar time, String date) {
		 calendar = time;
		 
		 dayAdapter = new DayAdapter(context, time);
		 stopWheels();
		 dayWheel.setViewAdapter(dayAdapter);

		 // A blank or unmatched date selects the middle index.
		 int day = findDayIndex(date);
		 dayWheel.setCurrentItem(day);
		 
		 if (listener != null) {
			 listener.onPickerChanged(this, dayAdapter.getTitle(dayWheel.getCurrentItem()).toString(), hourText, minuteText);
		 }
	 }

	// Keeps the date/time selection from lying before the current time (day index 10 is today).
	public void syncValues() {
		if (dayMode) {
			return;
		}
		
		Calendar time = Calendar.getInstance();
		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		
		int minuteSlot = minuteWheel.getCurrentItem();

		if (dayWheel.getCurrentItem()<10) {
			dayWheel.setCurrentItem(10);
			dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		}
		else if (dayWheel.getCurrentItem() == maxDays) {
			dayWheel.setCurrentItem(maxDays);
			dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		}

		
		// On today, an hour earlier than the current hour is moved up to the current hour.
		if ((dayWheel.getCurrentItem()==10) && (hour > hourWheel.getCurrentItem())) {
			hourWheel.setCurrentItem(hour);
			hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		}

		// Example: at 14:07 with hour 14 and slot 1 (05), 7 >= 5, so the slot becomes 7/5 = 1 plus
		// 1 = 2 (10); at minute 58 the slot becomes 12, which rolls to slot 0 of the next hour,
		// and past 23 to hour 0 of the next day.
		if ((dayWheel.getCurrentItem()==10) && (hourWheel.getCurrentItem() <= hour) && ((minute) >= minuteSlot*5)) {
			minuteSlot = (minute/5);
			
			if ((minute%5)>=0) {
				minuteSlot++;
			}
			
			if (minuteSlot>=12) {
				hour = hourWheel.getCurrentItem() + 1;
				minuteSlot = 0;
				
				if (hour>23) {
					hour = 0;
					
					int day = dayWheel.getCurrentItem() + 1;
					dayWheel.setCurrentItem(day);
				}
				
				hourWheel.setCurrentItem(hour);
			}
			
			minuteWheel.setCurrentItem(minuteSlot);
			minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		}
		
		// Both texts are always rebuilt from the wheel positions after adjustment.
		hourText = String.format("%02d", hourWheel.getCurrentItem());
		minuteText = String.format("%02d", minuteWheel.getCurrentItem()*5);
	}
	 
	 @Override
	 public void onScrollingFinished(WheelView wheel) {
		Calendar time = (Calendar) calendar.clone();

		switch(wheel.getId()) {
			case R.id.day:
				time.add(Calendar.DAY_OF_YEAR, (dayWheel.getCurrentItem()-10));
			break;
			
			case R.id.hour:
				hourText = String.format("%02d", wheel.getCurrentItem());
				break;
			
			case R.id.mins:
				minuteText = String.format("%02d", wheel.getCurrentItem()*5);
				break;
		}
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");

		// In date-time mode this overwrites the hourText and minuteText set by the switch above.
		syncValues();

		if (listener != null) {
			if (dayMode) {
				listener.onPickerChanged(this, dayAdapter.getTitle(dayWheel.getCurrentItem()).toString(), hourText, minuteText);
			}
			else {
				listener.onPickerChanged(this, dateTimeAdapter.getTitle(dayWheel.getCurrentItem()).toString(), hourText, minuteText);
			}
		}
	 }

	 @Override
	 public void onScrollingStarted(WheelView wheel) {
		
	 }
	 
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		 // The parent is asked not to intercept from DOWN until UP or CANCEL, and returning true
		 // keeps the rest of the gesture coming here.
		 switch (event.getAction()) {
		 	case MotionEvent.ACTION_CANCEL:
		 	case MotionEvent.ACTION_UP:
		 		getParent().requestDisallowInterceptTouchEvent(false);
		 		break;
		 	case MotionEvent.ACTION_DOWN:
		 		getParent().requestDisallowInterceptTouchEvent(true);
		 		break;
		 }
		 
		 super.onTouchEvent(event);
		 
		 return true;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
	}

	public void setPickerListener(PickerListener pickerListener) {
		listener = pickerListener;
	}
}
