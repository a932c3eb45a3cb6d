/*
 * Chart helpers shared through a lazily created singleton. They count how many candles lie between
 * packed date-time longs so realtime data can extend a chart, pick series colours from indicator
 * flag arrays, format numbers with a shared DecimalFormat, and shrink Paint text to fit a width.
 * They also show and dismiss the loading dialog and set the screen orientation, using the
 * ChartSession captured when the singleton is built. Most methods catch exceptions, log them and
 * return a default value.
 */
package app.chart;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.quarotia.nomurafx.R;

public class ChartUtil implements ChartConstants {
	/**
	 * Read once in the constructor, so the singleton keeps the session instance that existed at
	 * its first getInstance call.
	 */
	private ChartSession host;

	static ChartUtil instance;
	
	public static ChartUtil getInstance() {
		if (instance == null) {
			instance = new ChartUtil();
		}
		
		return instance;
	}
	
	public ChartUtil() {
		host = ChartSession.getInstance();
	}
	
	/**
	 * Shared by formatNumber, which replaces its pattern on every call, so the pattern left from
	 * the last call stays in place.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.#####");

	/**
	 * Returns {count, newCandle, 0}. Element 0 is -1 when parsing fails, 0 for an unknown iJusu,
	 * and otherwise an interval count or the fixed values 1 and 2. Element 1 is 1 only when
	 * p_new_last_time_long lies after iEnd and at or before iFirst on a full candle. Element 2 is
	 * never changed from 0.
	 */
	public int[] computeRealtimeState(long iFirst, long iEnd, String p_buhion_txt, int iJusu, boolean isFullCandle, long p_new_last_time_long) {
		int[] iRdu = new int[3];
	
		// These defaults are returned unchanged if an exception happens before any branch assigns
		// a value.
		iRdu[0]=-1;
		iRdu[1]=0;
		iRdu[2]=0;
		try {
			// A missing first time on a full candle returns {1,0,0} before any string is parsed.
			if(iFirst<=0 && isFullCandle){
				iRdu[0]=1;				
				iRdu[1]=0;
				return iRdu;
			}				
			int iBuhion;
			
			// An empty string means an interval of 1. A non-numeric or null value throws, and the
			// catch block then returns {-1,0,0}.
			if(!p_buhion_txt.equals("")){
				iBuhion = Integer.valueOf(p_buhion_txt);
			}else{
				iBuhion = 1;
			}
			
			// iFirst and iEnd need at least eight digits. Shorter values throw here, before
			// element 1 is set.
			long l_first_ym           = Long.parseLong( String.valueOf(iFirst).substring(0,6) );
			long l_end_ym           = Long.parseLong( String.valueOf(iEnd).substring(0,6) );
			
			long l_first_ymd        = Long.parseLong( String.valueOf(iFirst).substring(0,8) );
			long l_end_ymd	        = Long.parseLong( String.valueOf(iEnd).substring(0,8) );
			
			// Example: with iEnd at 10:00 and iFirst at 10:05, a new time of 10:03 meets both
			// bounds, so element 1 becomes 1.
			if((p_new_last_time_long<=iFirst && iEnd < p_new_last_time_long) && isFullCandle){
				iRdu[1]=1;
			}else{
				iRdu[1]=0;
			}
			
			// The interval passed on is in minutes: iBuhion for 6102, iBuhion*60 for 6103 and
			// iBuhion*60*24 for 6104.
			if(iJusu==6102){
				//분차트
				iRdu[0] = getIntervalCount(iFirst, iEnd, iBuhion);
				if(iRdu[1]==1){
					// When a new candle is flagged, the count is measured up to the new time
					// instead of iEnd, and one is added.
					iRdu[0] = getIntervalCount(iFirst,p_new_last_time_long, iBuhion)+1;
				}
			}else if(iJusu==6103){
				//시간차트
				int l_sigan = iBuhion*60;
				iRdu[0] = getIntervalCount(iFirst, iEnd,l_sigan);
				if(iRdu[1]==1){
					iRdu[0] = getIntervalCount(iFirst,p_new_last_time_long, l_sigan)+1;
				}
			}else if(iJusu==6104){
				//일차트
				int l_sigan = iBuhion*60*24;
				iRdu[0] = getIntervalCount(iFirst, iEnd, l_sigan);
				if(iRdu[1]==1){
					iRdu[0] = getIntervalCount(iFirst,p_new_last_time_long, l_sigan)+1;
				}
				// A first day later than the end day overrides the count with 2. Branch 6106 makes
				// the same check on year and month only.
				if(l_first_ymd>l_end_ymd){
					iRdu[0]=2; 
				}
			}else if(iJusu==6105){
				iRdu[0] = 1;
				if(l_first_ymd>l_end_ymd){
					iRdu[0]=2;
				}
			}else if(iJusu==6106){
				//월차트
				iRdu[0] = 1;
				if(l_first_ym>l_end_ym){
					iRdu[0]=2;
				}
			}else if(iJusu==6101){
				iRdu[0] = 1;
			}else{		
				iRdu[0]=0;
			}
			return iRdu;			
			
		}catch(Exception ex){
			// Exceptions thrown inside getIntervalCount's own catch block also end up here.
			DebugLog.error("KSM_CHART","CHART_UTIL : ADD_REALTRUM : " + ex );
		}
		
		return iRdu;
	}
		
	/**
	 * Counts how many p_interval_minute steps l_start lies after l_end. Both are read as
	 * yyyyMMddHHmmss digit strings and set on a Calendar. The fallback branch below takes over
	 * when that parse or the division fails, for example when the interval is 0.
	 */
	public int getIntervalCount(long l_start, long l_end, int p_interval_minute) {
		Calendar cal = Calendar.getInstance();
	
		int start_year, start_month, start_day, start_hour, start_minute, start_second;
		int end_year, end_month, end_day, end_hour, end_minute, end_second;
		int interval_sec = p_interval_minute*60;
		int interval = 0;
		
		try {
			
			start_year = Integer.parseInt( String.valueOf(l_start).substring(0,4) );
			start_month = Integer.parseInt( String.valueOf(l_start).substring(4,6) );
			start_day = Integer.parseInt( String.valueOf(l_start).substring(6,8) );
			start_hour = Integer.parseInt( String.valueOf(l_start).substring(8,10) );
			start_minute = Integer.parseInt( String.valueOf(l_start).substring(10,12) );
			start_second = Integer.parseInt( String.valueOf(l_start).substring(12,14) );
			
			// Calendar months are zero-based, hence month-1. Milliseconds are left from
			// Calendar.getInstance(), but both times share that value, so it cancels out in the
			// difference.
			cal.set(start_year, start_month-1, start_day, start_hour, start_minute,start_second);
			long start_timemills =  cal.getTimeInMillis() ;
			
			end_year = Integer.parseInt( String.valueOf(l_end).substring(0,4) );
			end_month = Integer.parseInt( String.valueOf(l_end).substring(4,6) );
			end_day = Integer.parseInt( String.valueOf(l_end).substring(6,8) );
			end_hour = Integer.parseInt( String.valueOf(l_end).substring(8,10) );
			end_minute = Integer.parseInt( String.valueOf(l_end).substring(10,12) );
			// The end seconds are forced to 0, so only the start keeps its seconds.
			end_second = 0;
			
			cal.set(end_year, end_month-1, end_day, end_hour, end_minute,end_second);
			long end_timemills =  cal.getTimeInMillis() ;
			
			
			// Example: with a 5-minute interval (300 s) and start 12 minutes after end, 720/300
			// gives 2. The cast truncates, so 7 minutes also gives 1.
			interval = (int) ((start_timemills - end_timemills)/ 1000) / interval_sec;
			// Results of 0 or 1 are raised by one (7 minutes becomes 2, 3 minutes becomes 1). A
			// negative result is also raised by one.
			if(interval<=1){
				interval++;
			}							
			
		}catch(Exception ex) {
			// Fallback when the values cannot be read as full date-times: compare the time-of-day parts only
			long l_end_time = Long.parseLong( String.valueOf(l_end).substring(8,14).concat("00"));
			long l_start_time = Long.parseLong( String.valueOf(l_start).substring(8,14) );
			
			// Interval seconds times 60 again, so one minute gives 3600.
			long l_interval = interval_sec * 60;
			
			long l_end_time_sec = hhmmToSeconds(l_end_time);
			
			if(l_interval<0){
				return -1;
			}
			
			// If the end equals either of the two fixed values while the start equals neither, the
			// count is 1.
			if( (l_end_time_sec==199900 || l_end_time_sec==999900) && (l_start_time!=199900 && l_start_time!=999900) ){
				return 1;
			}
			
			if( (l_end_time_sec!=199900 || l_end_time_sec!=999900) && (l_start_time==199900 && l_start_time==999900)  ){
				return 1;
			}			
			
			if( (l_end_time_sec==199900 || l_end_time_sec==999900) && (l_start_time==199900 && l_start_time==999900)  ){
				return 1;
			}
			
			long l_end_sec = hhmmssToSeconds(l_end_time_sec);
			long l_start_sec = hhmmssToSeconds(l_start_time);
			
			// An end later than the start is taken as a wrap past midnight. The gap is start plus
			// 86400 minus end; it gives -1 when wider than l_interval, otherwise 2.
			if (l_end > l_start) {
				if ((l_start_sec + 60 * 60 * 24) - l_end_sec > l_interval) {
					return -1;
				} else {
					return 2;
				}
			} else {
				// Equals floor(gap / l_interval) + 1. Example: a 7200 s gap with l_interval 3600
				// gives (7200+3600)/3600 = 3.
				interval = (int) ((l_start_sec - l_end_sec + l_interval) / l_interval);
				return interval;
			}
		}
		
		return interval;
	}
	
	/**
	 * True if any flag from 0 up to index is set. Any index other than 0, 1 or 2 returns true
	 * without reading the array.
	 */
	public Boolean isActive(boolean[] is, int index) {
	    if (index == 0) return (is[0] == true);
	    else if (index == 1) return (is[0] == true || is[1] == true);
	    else if (index == 2) return (is[0] == true || is[1] == true || is[2] == true);

	    return true;
	}

	
	/**
	 * The first flag set among chart_index[1] to [7] picks the palette, and chart_index[0] is
	 * never read. index picks the colour within it, and an index outside the palette gives
	 * Color.TRANSPARENT. The array must be long enough to reach the first flag that is set, or to
	 * index 7 when none is.
	 */
	public int getBarColor(boolean[] chart_index, int index) {
	    int color = Color.TRANSPARENT;

	    if (chart_index != null) {
	        if (chart_index[1] == true) {
	            switch (index) {
	                case 0: color = 0xFFFA4B11; break;
	                case 1: color = 0xFFD901D1; break;
	                case 2: color = 0xFF3F9FD2; break;
	            }

	        } else if (chart_index[2] == true) {
	            switch (index) {
	                case 0: color = 0xFFFA4B11; break;
	                case 1: color = 0xFFD901D1; break;
	                case 2: color = 0xFF3F9FD2; break;
	            }

	        } else if (chart_index[3] == true) {
	            switch (index) {
	                case 0: color = 0xFF009C4A; break;
	                case 1: color = 0xFFFF661F; break;
	                case 2: color = 0xFF306BF8; break;
	            }

	        } else if (chart_index[4] == true) {
	            switch (index) {
	                case 0: color = 0xFF009C4A; break;
	                case 1: color = 0xFFFF661F; break;
	                case 2: color = 0xFF306BF8; break;
	            }

	        } else if (chart_index[5]) {
	            switch (index) {
	                case 0: color = 0xFFCB251C; break;
	                case 1: color = 0xFF0987BC; break;
	            }

	        } else if (chart_index[6] == true) {
	            switch (index) {
	                case 0: color = 0xFFCB251C; break;
	                case 1: color = 0xFF0987BC; break;
	            }

	        } else if (chart_index[7] == true) {
	            switch (index) {
	                case 0: color = 0xFFFF661F; break;
	                case 1: color = 0xFFFF00FF; break;
	                case 2: color = 0xFFFF3333; break;
	                case 3: color = 0xFFF26099; break;
	                case 4: color = 0xFF586DC5; break;
	            }

	        } else {
	            switch (index) {
	                case 0: color = 0xFFFA4B11; break;
	                case 1: color = 0xFFD901D1; break;
	                case 2: color = 0xFF3F9FD2; break;
	            }
	        }

	    } else {
	        // A null flag array uses the same three-colour palette as the no-flag case.
	        switch (index) {
	            case 0: color = 0xFFFA4B11; break;
	            case 1: color = 0xFFD901D1; break;
	            case 2: color = 0xFF3F9FD2; break;
	        }
	    }

	    return color;
	}
	
	/**
	 * Same lookup as getBarColor, but it checks flags 1 to 13 and its palettes hold one, two,
	 * three or five colours. With no flag set, the array needs 14 entries.
	 */
	public int getLineColor(boolean[] chart_index, int index) {
    	int color = Color.TRANSPARENT;

    	if (chart_index != null) {
    		if (chart_index[1] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			}

    		} else if (chart_index[2] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			}

    		} else if (chart_index[3] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			}

    		} else if (chart_index[4] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFFD901D1;	break;
    			}

    		} else if (chart_index[5]) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			}

    		} else if (chart_index[6] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFFD901D1;	break;
    			}

    		} else if (chart_index[7] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			}

    		} else if (chart_index[8] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFF661F;	break;

    			case 1:	color = 0xFFFF00FF;	break;

    			case 2:	color = 0xFFFF3333;	break;

    			case 3:	color = 0xFFF26099;	break;

    			case 4:	color = 0xFF586DC5;	break;
    			}
    		} else if (chart_index[9] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			case 2:	color = 0xFFD901D1;	break;
    			}
    		} else if (chart_index[10] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			case 2:	color = 0xFFD901D1;	break;
    			}
    		} else if (chart_index[11] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			case 2:	color = 0xFFD901D1;	break;
    			}
    		} else if (chart_index[12] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			case 2:	color = 0xFFD901D1;	break;
    			}
    		} else if (chart_index[13] == true) {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			case 2:	color = 0xFFD901D1;	break;
    			}
    		} else {
    			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			case 2:	color = 0xFFD901D1;	break;
    			}
    		}

    	} else {
			switch (index) {
    			case 0:	color = 0xFFFA4B11;	break;
    			case 1:	color = 0xFF279309;	break;
    			case 2:	color = 0xFFD901D1;	break;
			}
    	}

    	return color;
    }
	
	/**
	 * Reads the value as HHmmss digits and drops the last two. Example: 103045 gives 10*3600 +
	 * 30*60 = 37800.
	 */
	public long hhmmToSeconds(long hhmm) {
		long l_hour = (hhmm / 10000) * 60 * 60;
		long l_minute = ((hhmm % 10000) / 100) * 60;
		long result = l_hour + l_minute + 0;

		return result;
	}

	/**
	 * Example: 103045 gives 37800 + 45 = 37845.
	 */
	public long hhmmssToSeconds(long hhmmss) {
		long l_hour = (hhmmss / 10000) * 60 * 60;
		long l_minute = ((hhmmss % 10000) / 100) * 60;
		long l_second = hhmmss % 100;
		long result = l_hour + l_minute + l_second;

		return result;
	}
	
	/**
	 * A param missing from items falls back to items.get(0), so items must not be empty in that
	 * case. The result is always converted back with toMiniFormat.
	 */
	public String getSelectedItem(ArrayList<String> items, String param) {
		String convert = AppUtils.fromMiniFormat(param);
		if (!items.contains(convert)) {
			convert = items.get(0);
		}
				
		return AppUtils.toMiniFormat(convert);
	}
	
	/**
	 * Formats with pos decimals, or pos-1 when allowMicro is set. Type 0 formats value as given.
	 * Type 1 floors it and divides by 10^pos first. Example: 12345.7 with pos 2 gives "123.45".
	 * Any other type returns "". A parse failure also returns "" and is logged.
	 */
	public String formatNumber(double value, int pos, int type, boolean allowMicro) {
		int digits = allowMicro ? pos - 1 : pos;
		
	    String str = "#0.";
	    // With digits of 0 or less, a pattern without decimals is applied.
	    for (int i = 0; i < digits; i++) {
	        str += "0";
	        // Applied on every pass, but only the final pattern with all the zeros is used.
	        decimalFormat.applyPattern(str);
	    }
	    if (digits <= 0) {
	        decimalFormat.applyPattern("#0");
	    }

	    String result = "";
	    try {
	        if (type == 0) {
	            result = decimalFormat.format(value);
	        } else if (type == 1) {
	            // formatScaled returns "" on failure. Double.valueOf then throws, and the catch
	            // block turns that into "".
	            value = Math.floor(value);
	            value =  Double.valueOf(formatScaled((double) value, pos));
	            result = decimalFormat.format(value);
	        }
	    } catch (Exception ex) {
	        result = "";
	        DebugLog.error("CHART_CATCH", "Chart_Util-getMaxMinFormat : " + ex);
	    }

	    return result;
	}

	/**
	 * Multiplies by 1/10^pos and returns Java's double text. Example: 12345 with pos 2 gives
	 * "123.45". Very large or very small results come out in exponent form.
	 */
	public String formatScaled(double value, int pos) {
	    String result = "";
	    try {
	        double n = pos;
	        double m = 1 / Math.pow(10, n);
	        value *= m;
	        result = String.valueOf(value);

	    } catch (Exception ex) {
	        DebugLog.error("CHART_CATCH", "Chart_Util-getStringFormat : " + ex);
	    }

	    return result;
	}
	
	/**
	 * The first flag set among chart_index[0] to [7] picks which values fill text[0] to text[2].
	 * With no flag set, text is returned unchanged. text needs at least three slots; a short array
	 * throws partway through, the error is logged, and a partly filled array is returned.
	 */
	public String[] fillChartText(String[] text, boolean[] chart_index, int base_max, int base_private, int base_public, int base_avg_max, int base_avg_private, int base_avg_public, float future_mm, float future_jj, float lastprice, int trade_max, int trade_min, float tot_capital, float tot_value, float low_limit, float high_limit, int kospiktk_plus, int kospiktk_minus, int kospiktk_flat) {

	    try {
	        if (chart_index[0]) {
	            text[0] = "";
	            text[1] = "";
	            text[2] = "";
	        } else if (chart_index[1]) {
	            text[0] = String.valueOf(base_max);
	            text[1] = String.valueOf(base_private);
	            text[2] = String.valueOf(base_public);
	        } else if (chart_index[2]) {
	            text[0] = String.valueOf(base_avg_max);
	            text[1] = String.valueOf(base_avg_private);
	            text[2] = String.valueOf(base_avg_public);
	        } else if (chart_index[3]) {
	            text[0] = String.valueOf((int) future_mm);
	            text[1] = String.valueOf(future_jj);
	            text[2] = String.valueOf(lastprice);
	        } else if (chart_index[4]) {
	            text[0] = String.valueOf(trade_max);
	            text[1] = String.valueOf(trade_min);
	            text[2] = String.valueOf(0);
	        } else if (chart_index[5]) {
	            text[0] = String.valueOf(tot_capital);
	            text[1] = String.valueOf(tot_value);
	            text[2] = String.valueOf(0);
	        } else if (chart_index[6]) {
	            text[0] = String.valueOf(low_limit);
	            // Only two slots are written here, so text[2] keeps its earlier content. The int
	            // cast truncates, so 99.9 becomes "99".
	            text[1] = String.valueOf((int) high_limit);
	        } else if (chart_index[7]) {
	            text[0] = String.valueOf(kospiktk_plus);
	            text[1] = String.valueOf(kospiktk_minus);
	            text[2] = String.valueOf(kospiktk_flat);
	        }
	    } catch (Exception ex) {
	        DebugLog.error("CHART_CATCH", "Chart_Util-getTextChart : " + ex);
	    }

	    return text;
	}
	
	/**
	 * Same flag rule as fillChartText, over flags 0 to 5, with values already given as int.
	 */
	public String[] fillJipyoText(String[] text, boolean[] chart_index, int trade_max, int trade_min, int low_limit, int high_limit, int lastprice, int future_jj, int future_mm, int base_max, int base_min, int base_og, int base_hg, int base_jg, int base_ag, int base_mg, int base_rg, int base_sg) {

	    try {
	        if (chart_index[0]) {
	            text[0] = "";
	            text[1] = "";
	            text[2] = "";
	        } else if (chart_index[1]) {
	            text[0] = String.valueOf(base_rg);
	            text[1] = String.valueOf(base_sg);
	            text[2] = String.valueOf(0);
	        } else if (chart_index[2]) {
	            text[0] = String.valueOf(future_mm);
	            text[1] = String.valueOf(base_max);
	            text[2] = String.valueOf(0);
	        } else if (chart_index[3]) {
	            text[0] = String.valueOf(base_min);
	            text[1] = String.valueOf(base_og);
	            text[2] = String.valueOf(base_hg);
	        } else if (chart_index[4]) {
	            text[0] = String.valueOf(trade_max);
	            text[1] = String.valueOf(trade_min);
	            text[2] = String.valueOf(low_limit);
	        } else if (chart_index[5]) {
	            text[0] = String.valueOf(base_jg);
	            text[1] = String.valueOf(base_ag);
	            text[2] = String.valueOf(base_mg);
	        }
	    } catch (Exception ex) {
	        DebugLog.error("CHART_CATCH", "Chart_Util-getTextJipyo : " + ex);
	    }

	    return text;
	}
	
	/**
	 * Sums the width of each character from Paint.getTextWidths. An empty string gives 0.
	 */
	public int measureTextWidth(String text, Paint paint) {
	    int length = text.length();
	    float[] widths = new float[length];
	    paint.getTextWidths(text, widths);

	    float width = 0;
	    for (int i = 0; i < length; i++) {
	        // The widths are summed as floats and the total is rounded up once at the end.
	        width += widths[i];
	    }

	    return (int) Math.ceil(width);
	}
	
	/**
	 * Throws if index lies outside the chart_time string array.
	 */
	public String getTimeLabel(Context context, int index) {
		return context.getResources().getStringArray(R.array.chart_time)[index];
	}
	
	/**
	 * Does nothing unless the loading dialog is showing. Needs host.context to be an Activity for
	 * removeDialog.
	 */
	public void onEndDialog() {
		if (host.app.loadingDialog != null && host.app.loadingDialog.isShowing()) {
			try {
				// Cleared before dismiss, so the busy flag is reset even if dismissing throws.
				host.chartView.orderDialog.listItemBusy = false;
				
				host.app.loadingDialog.dismiss();
				((android.app.Activity)host.context).removeDialog(9);
		
			} catch (Exception ex) {
				DebugLog.error("CHART_CATCH", "Chart_Util-onEndDlg : " + ex);
			}
		}
	}
	
	/**
	 * Closes any loading dialog already showing before making a new one, so host.app.loadingDialog
	 * holds a single dialog. The orientation from host.mode is applied before the new dialog is
	 * shown.
	 */
	public void onStartDialog() {
		try {
			if (host.app.loadingDialog != null && host.app.loadingDialog.isShowing()) {
				host.app.loadingDialog.dismiss();
				((android.app.Activity)host.context).removeDialog(9);
			}

			applyOrientation(host.mode, host.context);
			host.app.loadingDialog = DialogHelper.showLoadingDialog(host.context, null);
			host.app.loadingDialog.show();
			
		} catch (Exception ex) {
			DebugLog.error("CHART_CATCH", "Chart_Util-onStartDlg : " + ex);
		}
	}
	
	/**
	 * context must be an Activity. Mode 3 changes orientation only above API level 8
	 * (FROYO), and other modes leave it unchanged.
	 */
	public void applyOrientation(int mode, Context context) {
		// Modes 0 to 3 map to portrait, landscape, reverse portrait and reverse landscape.
		if (mode == 1) {
			((android.app.Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (mode == 3) {
			if (host.app.getSdkVersion() > Build.VERSION_CODES.FROYO) {
				((android.app.Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		} else if (mode == 0) {
			((android.app.Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (mode == 2) {
			((android.app.Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
	}
	
	/**
	 * Shrinks the paint's text size one unit at a time until the text is no wider than width. A
	 * text exactly as wide as width also starts the loop. Text that starts narrower than width
	 * leaves the size untouched.
	 */
	public void fitTextSize(int width, String text, Paint paint) {
	    int size = measureTextWidth(text, paint);
	    int tempSize = (int)paint.getTextSize();
	    int loop = 0;
	    if (width <= size) {
	        while( true) {
	            paint.setTextSize(paint.getTextSize() - 1);
	            size = measureTextWidth(text, paint);
	            if (width >= size) {
	                break;
	            }

	            if (loop >= 20) {
	                // After 21 reductions without a fit, the starting size is restored as the int
	                // read at the start, so 14.5 comes back as 14.
	                paint.setTextSize(tempSize);
	                break;
	            }

	            loop++;
	        }
	    }
	}
	
	/**
	 * Returns the position of the first label equal to time. A null time matches nothing.
	 */
	public int indexOfTime(Context context, String time) {
	    String[] str = context.getResources().getStringArray(R.array.chart_time);
	    int i = 0;
	    for(String s : str) {
    		if(s.equals(time)) {
    			return i;
	    	}
    		i++;
    	}
	    // When nothing matches, the result is the array length, one past the last valid index.
	    return i;
	}
}
