/*
 * Supplies the rows of a wheel picker that lists 3,651 consecutive dates centred on a base date,
 * one date per index. Each row shows a full date and a weekday label. The base date itself instead
 * reads 今日 in blue, with the weekday hidden. getTitle gives the same date as yyyy/MM/dd text.
 */
package jp.quarotia.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.quarotia.nomurafx.R;

public class DayAdapter extends AbstractWheelTextAdapter {
	
	/**
	 * Date that index dayRange/2 (1825) maps to; each row works on a clone of it, so this calendar
	 * is not shifted.
	 */
	Calendar baseDate;
	Context context;
	// 基準日を中心とした表示日数
	private final int dayRange = 3650;
	
	protected DayAdapter(Context context, Calendar baseDate) {
		super(context, R.layout.time1_day, 0);
		this.baseDate = baseDate;
		this.context = context;
		setItemTextResource(R.id.time1_monthday);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Index 1825 gives day 0, the base date; index 0 is 1825 days before it and index 3650 is
		// 1825 days after.
		int day = index - dayRange/2;
		Calendar target = (Calendar) baseDate.clone();
		target.add(Calendar.DAY_OF_YEAR, day);
		View row = super.getView(index, convertView, parent);

		TextView tvWeekday = row.findViewById(R.id.time1_weekday);
		if (0 == day) {
			tvWeekday.setText("");
			tvWeekday.setVisibility(View.GONE);
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE");
			String date = dateFormat.format(target.getTime());
			String weekday;
			// If the weekday text parses as an integer, the label comes from the string resource
			// cal_day_detail_<text>; otherwise the formatted text is shown as is.
			try {
				// 数字変換
				Integer.parseInt(date);
				int nId = context.getResources().getIdentifier("cal_day_detail_" + date, "string", context.getPackageName());
				weekday = context.getString(nId);
			} catch (NumberFormatException e) {
				weekday = dateFormat.format(target.getTime());
			}

			tvWeekday.setText(weekday);
			tvWeekday.setVisibility(View.VISIBLE);
		}

		TextView tvDay = row.findViewById(R.id.time1_monthday);
		if (0 == day) {
			tvDay.setText("今日");
			tvDay.setTextColor(0xff0000f0);
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			tvDay.setText(dateFormat.format(target.getTime()));
			tvDay.setTextColor(0xff111111);
		}

		return row;
	}

	@Override
	protected CharSequence getTitle(int position) {
		int day = position - dayRange/2;
		Calendar target = (Calendar) baseDate.clone();
		target.add(Calendar.DAY_OF_YEAR, day);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		return dateFormat.format(target.getTime());
	}

	@Override
	public int getCount() {
		// One extra slot so the range reaches dayRange/2 on both sides of the base date.
		return dayRange+1;
	}
}
