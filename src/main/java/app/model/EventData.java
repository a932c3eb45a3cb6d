/*
 * Stores a list of per-currency event records in the private SharedPreferences file "EventMaster"
 * and reads them back. Each record field gets its own key with an index suffix such as "Pip_3",
 * next to one shared "Version" key and an "nCount" total. saveEvents writes the list and
 * loadEvents rebuilds it. Every lookup helper (pip, trading unit, offer price or the whole record
 * by currency number) reloads the full list through loadEvents on each call. isVersionChanged
 * compares a caller's version string with the stored one so the caller can tell when to save a
 * fresh list.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class EventData {

	/**
	 * Reads nCount indexed records, using 0, "" or, for the offer price, "0" for any missing key.
	 * If nothing is stored, or any record has an empty currency number, the result is an empty
	 * list, so callers get every record or none.
	 */
	public static ArrayList<EventData> loadEvents(Context context) {
		ArrayList<EventData> list = new ArrayList<EventData>( );

		boolean result = true;
		SharedPreferences eventMaster_Info = context.getSharedPreferences("EventMaster", Context.MODE_PRIVATE);
		int count = eventMaster_Info.getInt("nCount", 0);
		if (count == 0) {
			result = false;
		} else {
			for(int i=0;i<count;i++){
				String str = String.valueOf(i);

				EventData e = new EventData();
				// Version lives under one key, so every loaded record gets the same value.
				e.setVersion(eventMaster_Info.getString("Version",""));
				e.item.setMarketCode(eventMaster_Info.getInt("MarketCode_"+str, 0));
				e.item.setCurNo(eventMaster_Info.getString("CurNoCode_"+str, ""));
				e.item.setIijCurNoCommonCode(eventMaster_Info.getString( "IIJCurNoCommonCode_"+str, ""));
				e.item.setIijCurNo(eventMaster_Info.getString("IIJCurNoCode_"+str,""));
				e.item.setPip(eventMaster_Info.getInt("Pip_"+str, 0));
				e.item.setProductCode(eventMaster_Info.getInt("ProductCode_"+str, 0));
				e.item.setStock(eventMaster_Info.getInt("Stock_"+str, 0));
				e.setOfferPricePer(eventMaster_Info.getString("OfferPricePer_"+str, "0"));
				e.setLiquidationValue(eventMaster_Info.getInt("LiquidationValue_"+str, 0));
				e.setLiquidationDate(eventMaster_Info.getString("LiquidationDate_"+str, ""));
				e.setSwapPoint(eventMaster_Info.getString("SwapPoint_"+str, ""));
				e.setSwapPointDate(eventMaster_Info.getString("SwapPointDate_"+str, ""));
				e.setClosePrice(eventMaster_Info.getString("ClosePrice_"+str, ""));
				e.setCloseDate(eventMaster_Info.getString("CloseDate_"+str, ""));
				e.setTradingUnit(eventMaster_Info.getString("TradingUnit_"+str, ""));
				list.add( e );
			}
			// An empty CurNoCode means that index was never written or was blanked, and one such
			// record discards the whole list.
			for(int i=0;i<list.size();i++){
				if(list.get(i).item.getCurNo().equals("")){
					result = false;
					break;
				}
			}

			if(result == false){
				list.clear();
			}
		}


		return list;
	}

	/**
	 * Returns false only for a null context or list, and true otherwise. It writes the first
	 * record's version as the shared Version, then each record under index-suffixed keys. Keys
	 * left from an earlier, longer list past the new count stay in the file, but loadEvents never
	 * reads them because it stops at nCount.
	 */
	public static boolean saveEvents( Context context, ArrayList<EventData> eventList ) {
		boolean bRet = true;
		if ( context == null ) {
			return false;
		}

		if ( eventList == null ) {
			return false;
		}

		SharedPreferences eventMaster_Info = context.getSharedPreferences("EventMaster", Context.MODE_PRIVATE);
		SharedPreferences.Editor eventMaster_Editor = eventMaster_Info.edit();

		int count = eventList.size();
		eventMaster_Editor.putString("Version", eventList.get(0).getVersion());
		eventMaster_Editor.putInt("nCount" , count);
		for(int i=0;i<count;i++){
			String str = String.valueOf(i);
			eventMaster_Editor.putInt("MarketCode_"+str, eventList.get(i).item.getMarketCode());
			eventMaster_Editor.putString("CurNoCode_"+str, eventList.get(i).item.getCurNo());
			eventMaster_Editor.putString("IIJCurNoCommonCode_"+str, eventList.get(i).item.getIijCurNoCommonCode());
			eventMaster_Editor.putString("IIJCurNoCode_"+str, eventList.get(i).item.getIijCurNo());
			eventMaster_Editor.putInt("Pip_"+str, (char) eventList.get(i).item.getPip());
			eventMaster_Editor.putInt("ProductCode_"+str, eventList.get(i).item.getProductCode());
			eventMaster_Editor.putInt("Stock_"+str, eventList.get(i).item.getStock());
			eventMaster_Editor.putString("OfferPricePer_"+str, eventList.get(i).getOfferPricePer());
			eventMaster_Editor.putInt("LiquidationValue_"+str, eventList.get(i).getLiquidationValue());
			eventMaster_Editor.putString("LiquidationDate_"+str, eventList.get(i).getLiquidationDate());
			eventMaster_Editor.putString("SwapPoint_"+str, eventList.get(i).getSwapPoint());
			eventMaster_Editor.putString("SwapPointDate_"+str, eventList.get(i).getSwapPointDate());
			eventMaster_Editor.putString("ClosePrice_"+str, eventList.get(i).getClosePrice());
			eventMaster_Editor.putString("CloseDate_"+str, eventList.get(i).getCloseDate());
			eventMaster_Editor.putString("TradingUnit_"+str, eventList.get(i).getTradingUnit());
		}
		// commit blocks until the values are written, unlike apply.
		eventMaster_Editor.commit();

		return bRet;
	}

	/**
	 * True when no version or no count is stored, or when versionString differs from the stored
	 * Version. False only when a non-empty list was saved with the same version. Example: stored
	 * "5" with 3 records gives false for "5" and true for "6".
	 */
	public static boolean isVersionChanged( Context context, String versionString ) {
		boolean result = false;

		SharedPreferences eventMaster_Info = context.getSharedPreferences("EventMaster", Context.MODE_PRIVATE);
		String version = eventMaster_Info.getString("Version","");
		if ( version.equals("") ) {
			return true;
		}

		int secondCount = eventMaster_Info.getInt("nCount",0);
		if ( secondCount == 0 ) {
			return true;
		}

		if ( !versionString.equals( version ) ) {	//different, which means the new version comes out.
			return true;
		}
		return result;
	}

	/**
	 * Pairs each record's currency number with its pip in load order. The list is empty whenever
	 * loadEvents discarded the stored records.
	 */
	public static ArrayList<NamedValue> getCurrencyPips( Context context ) {
		ArrayList<EventData> data = new ArrayList<EventData>( );
		data = loadEvents( context );
		ArrayList<NamedValue> dataNew = new ArrayList<NamedValue>( );
		for ( EventData eventData : data ) {
			NamedValue val = new NamedValue( eventData.item.getCurNo( ), eventData.item.getPip( ) );
			dataNew.add( val );
		}
		return dataNew;
	}

	/**
	 * The first matching record wins. The result is "" when no record has that currency number,
	 * including when the stored list is empty.
	 */
	public static String getTradingUnitByCurNo(Context context, String currencyNo) {
		String ret = "";
		ArrayList<EventData> data = new ArrayList<EventData>( );
		data = loadEvents( context );
		for ( EventData eventData : data ) {
			if ( eventData.item.getCurNo( ).equals( currencyNo ) ) {
				ret = eventData.getTradingUnit();
				return ret;
			}
		}
		return ret;
	}
	
	/**
	 * Same lookup as the trading unit, but the default is "0" when nothing matches, so the result
	 * can still be parsed as a number.
	 */
	public static String getOfferPricePerByCurNo(Context context, String currencyNo) {
		String ret = "0";
		ArrayList<EventData> data = new ArrayList<EventData>( );
		data = loadEvents( context );
		for ( EventData eventData : data ) {
			if ( eventData.item.getCurNo( ).equals( currencyNo ) ) {
				ret = eventData.getOfferPricePer();
				return ret;
			}
		}
		
		return ret;
	}

	/**
	 * count rises only for records before the first match, so it ends as that record's index.
	 * Returns null when no record matches.
	 */
	public static EventData findEventByCurNo(Context context, String curno) {
		ArrayList<EventData> data = new ArrayList<EventData>( );
		data = loadEvents( context );
		boolean isFound = false;
		int count = 0;
		for ( EventData eventData : data ) {
			if ( eventData.item.getCurNo( ).equals( curno ) ) {
				isFound = true;
				break;
			}
			++count;
		}
		if ( isFound ) {
			return data.get( count );
		}
		return null;
	}

	/**
	 * Gives 0 for an unknown currency number, which PositionView turns into a scale factor of 10^0
	 * = 1.
	 */
	public static int getPipByCurNo(Context context, String currencyNo) {
		int pip = 0;
		ArrayList<NamedValue> namedValueList = EventData.getCurrencyPips(context);
		for ( NamedValue namedValue : namedValueList ) {
			if ( namedValue.label.equals( currencyNo ) ) {
				pip = namedValue.value;
				return pip;	
			}
		}
		return pip;
	}

	/**
	 * Holds the currency codes, pip, product code and stock. The constructor creates it so
	 * loadEvents can call its setters directly.
	 */
	public MarketItem item;
    public String offerPricePer;
    public int liquidationValue;
    public String liquidationDate;
    public String swapPoint;
    public String swapPointDate;
    public String closePrice;
    public String closeDate;
    public String tradingUnit;
    /**
     * Identical on every loaded record, because it is stored under one key.
     */
    public String version;
    
    public EventData(){
    	item = new MarketItem();
    }
    
	public String getCloseDate() {
		return closeDate;
	}
	public String getClosePrice() {
		return closePrice;
	}
	
	public String getLiquidationDate() {
		return liquidationDate;
	}
	
	public int getLiquidationValue() {
		return liquidationValue;
	}
	
	public String getOfferPricePer() {
		return offerPricePer;
	}
	
	public String getSwapPoint() {
		return swapPoint;
	}
	
	public String getSwapPointDate() {
		return swapPointDate;
	}
	
	public String getTradingUnit() {
		return tradingUnit;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}
	
	public void setClosePrice(String closePrice) {
		this.closePrice = closePrice;
	}
	
	public void setLiquidationDate(String liquidationDate) {
		this.liquidationDate = liquidationDate;
	}
	
	public void setLiquidationValue(int liquidationValue) {
		this.liquidationValue = liquidationValue;
	}
	
	public void setOfferPricePer(String offerPricePer) {
		this.offerPricePer = offerPricePer;
	}

	public void setSwapPoint(String swapPoint) {
		this.swapPoint = swapPoint;
	}
	
	public void setSwapPointDate(String swapPointDate) {
		this.swapPointDate = swapPointDate;
	}
	
	public void setTradingUnit(String tradingUnit) {
		this.tradingUnit = tradingUnit;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
}
