/*
 * Supplies the rows of a wheel picker of dates that starts ten days before a base date and runs
 * forward to the end of the year ten years on. Index 10 is the base date, shown as 今日 in blue,
 * with earlier rows in grey and later ones in dark text. The row count comes from
 * daysUntilYearsLater(10), whose ten extra days make room for the ten past rows. getTitle returns
 * the same date as yyyy/MM/dd text.
 */
package jp.quarotia.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.DebugLog;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.quarotia.nomurafx.R;

public class FutureDayAdapter extends AbstractWheelTextAdapter {
	public static final int daysAhead = daysUntilYearsLater(10);
	private int dayRange = daysAhead;
	Calendar baseDate;
	Context context;

	protected FutureDayAdapter(Context context, Calendar baseDate) {
		super(context, R.layout.time2_day, 0);
		this.baseDate = baseDate;
		this.context = context;
		// Recomputed for each instance from the current clock, so the count matches the day the
		// adapter is built.
		dayRange = daysUntilYearsLater(10);
		setItemTextResource(R.id.time2_monthday);
	}

	/**
	 * Computes the number of days from today until December 31 ten years
	 * later, plus the given number of extra days.
	 * 
	 * @param extraDays
	 *            number of days added to the result
	 * @return the number of days, or 3650 if the computation fails
	 */
	public static int daysUntilYearsLater(int extraDays) {
		int numOfDays;
		try {
			Calendar today = Calendar.getInstance();
			Calendar lastDayCal = Calendar.getInstance();
			new SimpleDateFormat("yyyyMMdd");
			// set changes only the date fields, so lastDayCal keeps the current time of day; the
			// millisecond difference is divided down to days, truncating any remainder. On
			// December 31 this gives 3652 or 3653, depending on leap days, before extraDays is
			// added.
			lastDayCal.set(today.get(Calendar.YEAR) + 10, Calendar.DECEMBER, 31);
			numOfDays = (int) ((lastDayCal.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			numOfDays = numOfDays + extraDays;
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
			// Any exception during the calculation falls back to a fixed count instead of
			// propagating.
			numOfDays = 3650;
		}
		return numOfDays;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Index 10 maps to day 0; indexes 0 to 9 are the ten days before the base date, for
		// example index 3 is seven days before.
		int day = index - 10;
		Calendar target = (Calendar) baseDate.clone();
		target.add(Calendar.DAY_OF_YEAR, day);
		View row = super.getView(index, convertView, parent);

		TextView tvWeekday = row.findViewById(R.id.time2_weekday);
		if (0 == day) {
			tvWeekday.setText("");
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("E");
			String date = dateFormat.format(target.getTime());
			String weekday;
			// A weekday text that parses as an integer is replaced by the string resource
			// cal_day_simple_<text>; anything else is shown as formatted.
			try {
				// 数字変換
				Integer.parseInt(date);
				int nId = context.getResources().getIdentifier("cal_day_simple_" + date, "string", context.getPackageName());
				weekday = context.getString(nId);
			} catch (NumberFormatException e) {
				weekday = dateFormat.format(target.getTime());
			}

			tvWeekday.setText(weekday);
		}

		TextView tvDay = row.findViewById(R.id.time2_monthday);
		if (0 == day) {
			tvDay.setText("今日");
			tvDay.setTextColor(0xff0000f0);
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年 MM月 dd日");
			tvDay.setText(dateFormat.format(target.getTime()));
			if (day < 0) {
				tvDay.setTextColor(0xff888888);
			} else {
				tvDay.setTextColor(0xff111111);
			}
		}

		return row;
	}

	@Override
	protected CharSequence getTitle(int position) {
		int day = position - 10;
		Calendar target = (Calendar) baseDate.clone();
		target.add(Calendar.DAY_OF_YEAR, day);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		return dateFormat.format(target.getTime());
	}

	@Override
	public int getCount() {
		// With dayRange = N + 10, indexes run from 0 to N + 10, so the last row is N days after
		// the base date.
		return dayRange + 1;
	}
}
