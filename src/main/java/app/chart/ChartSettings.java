/*
 * Holds the chart screen's overlay and sub-pane indicator settings, stores them in the private
 * "CHARTSETTING" shared preferences, and applies them to the shared chart view. All state outside
 * this object is reached through the ChartSession singleton: its context for resources, its
 * chartSettingsPrefs and prefsEditor, and its chartView, whose chartLayout2 indices
 * updateChartView shifts. A selection travels as boolean check arrays indexed by position in the
 * chart_set and jipyo_set resources. applyCheckBoxes and applyToggleStates copy those arrays into
 * flag fields, saveSettings writes the fields out, and loadSettings reads them back and rebuilds
 * the check arrays. loadPositions or saveSettings must run before loadSettings, because only those
 * two assign chartSettingsPrefs. Every method except loadStringArrays catches any exception and
 * logs it under the CHART_CATCH tag instead of throwing.
 */
package app.chart;

import android.content.Context;
import app.ui.DebugLog;
import jp.quarotia.chart.Chart_View;
import jp.quarotia.nomurafx.R;

/**
 * All fields are public. Most come in groups per indicator: a display text, an on flag, up to
 * three parameters and up to three per-line enable toggles, each stored under its own preference
 * key.
 */
public class ChartSettings implements ChartConstants {
	
	//region Fields
	private ChartSession appState;
	
	//Arrays
	public String[] chartSet;
	/**
	 * Labels from jipyo_set, in the indicator index order: 0 none, 1 rsi, 2 stoFast, 3 stoSlow, 4
	 * macd, 5 rci.
	 */
	public String[] jipyoSet;
	/**
	 * Resource default parameters as strings, filled by applyDefaults when it is not resetting.
	 * Sets with two parameters fill only slots 0 and 1, so slot 2 keeps whatever it held before.
	 */
	public String[] defaultValues = new String[3];
	public boolean[] spareFlags = new boolean[3];
	public String[] chartLabels = new String[3];
	public String[] chartTexts = new String[3];
	/**
	 * Per-line enable states of the selected overlay, copied from the matching *Enabled fields by
	 * restoreToggleStates and applyToggleStates. Slot 2 is forced false for sets that show two
	 * lines.
	 */
	public boolean[] chartToggleStates = new boolean[3];
	/**
	 * Per-line enable states of the selected indicator. rsi and rci expose only slot 0, and
	 * stoFast exposes slots 0 and 1.
	 */
	public boolean[] jipyoToggleStates = new boolean[3];

	//Checkboxes
	public boolean[] chartChecks=null;
	/**
	 * Allocated only by loadStringArrays, so it stays null on the main-chart path of the
	 * constructor.
	 */
	public boolean[] jipyoChecks=null;
	
	//Chart set texts
	public String chartNoneSetting;
	public String evergSetting;
	public String jisuEvergSetting;
	public String envelopeSetting;
	public String bollingerSetting;
	public String paraSetting;
	public String pnfSetting;
	public String equlSetting;

	//Jipyo set texts
	public String jipyoNoneSetting;
	public String rsiSetting;
	public String stoFastSetting;
	public String stoSlowSetting;
	public String macdSetting;
	public String rciSetting;
	public String macdOscSetting;
	
	//Chart set flags
	public boolean jipyoFlag;
	/**
	 * On/off state of each overlay, mirrored into chartChecks by loadSettings in chart_set index
	 * order.
	 */
	public boolean evergFlag;
	public boolean jisuEvergFlag;
	public boolean envelopeFlag;
	public boolean bollingerFlag;
	public boolean paraFlag;
	public boolean pnfFlag;
	public boolean equlFlag;
	
	//Jipyo set flags
	public boolean macdFlag;
	public boolean macdOscFlag;
	public boolean stoFastFlag;
	public boolean stoSlowFlag;
	public boolean rciFlag;
	public boolean rsiFlag;


	//Chart set values
	public int evergFirst=5;
	public int evergSecond=25;
	public int evergThird=75;
	public int jisuEvergFirst=5;
	public int jisuEvergSecond=25;
	public int jisuEvergThird=75;
	/**
	 * Envelope, parabolic and pnf parameters are floats, stored with putFloat and read with
	 * getFloat.
	 */
	public float envelopeFirst=20.0F;
	public float envelopeSecond=0.5F;
	public float envelopeThird=8.0F;
	public int bollingerPeriod=20;
	public int bollingerDeviation=2;
	public float paraMin=0.02F;
	public float paraMax=0.2F;
	public float pnfBoxSize=0.5F;
	public float pnfReversal=3.0F;
	public int equlFirst=9;
	/**
	 * Also the number of bars by which updateChartView moves the visible range. loadSettings turns
	 * any value of zero or less into 26, and updateChartView sets it to 0 when it removes the
	 * shift.
	 */
	public int equlSecond=26;
	public int equlThird=52;
	public int reservedInt1=5;

	//Jipyo set values
	public int rsiPeriod=14;
	public int rsiSmoothing=9;
	public int rciFirst=9;
	public int rciSecond=13;
	public int rciThird=18;
	public int reservedInt2=14;
	public int reservedInt3=20;
	public int reservedInt4=60;
	public int macdFirst=12;
	public int macdSecond=26;
	public int macdThird=9;
	public int macdOscFirst=12;
	public int macdOscSecond=26;
	public int macdOscThird=9;
	public int stoFastPeriod=5;
	public int stoFastSmoothing=3;
	public int stoSlowFirst=5;
	public int stoSlowSecond=3;
	public int stoSlowThird=3;
	public int reservedInt5=14;
	public int reservedInt6=12;
	public int reservedInt7=14;
	public int reservedInt8=14;
	public int reservedInt9=26;
	public int reservedInt10=20;
	public int reservedInt11=9;
	public int reservedInt12=9;
	public int reservedInt13=10;
	public int reservedInt14=10;
	public int reservedInt15=20;

	
	//Values
	public int flipperCount=0;
	/**
	 * chartPosition and jipyoPosition are loaded by loadPositions. The *Saved copies keep the
	 * loaded values, so saveSettings can write them back.
	 */
	public int chartPosition=0;
	public int chartPositionSaved=0;
	public int jipyoPosition=0;
	public int jipyoPositionSaved=0;

	//Chart set toggles
	public boolean chartNoneEnabled=true;
	public boolean jipyoNoneEnabled=true;
	public boolean evergEnabled0=true;
	public boolean evergEnabled1=true;
	public boolean evergEnabled2=true;
	public boolean jisuEvergEnabled0=true;
	public boolean jisuEvergEnabled1=true;
	public boolean jisuEvergEnabled2=true;
	public boolean envelopeEnabled0=true;
	public boolean envelopeEnabled1=true;
	public boolean envelopeEnabled2=true;
	public boolean bollingerEnabled0=true;
	public boolean bollingerEnabled1=true;
	public boolean paraEnabled0=true;
	public boolean paraEnabled1=true;
	public boolean pnfEnabled0=true;
	public boolean pnfEnabled1=true;
	public boolean equlEnabled0=true;
	public boolean equlEnabled1=true;
	public boolean equlEnabled2=true;
	public boolean reservedFlag1;

	//Jipyo set toggles
	public boolean rsiEnabled0=true;
	public boolean rsiEnabled1=true;
	public boolean stoFastEnabled0=true;
	public boolean stoFastEnabled1=true;
	public boolean stoSlowEnabled0=true;
	public boolean stoSlowEnabled1=true;
	public boolean stoSlowEnabled2=true;
	public boolean macdEnabled0=true;
	public boolean macdEnabled1=true;
	public boolean macdEnabled2=true;
	public boolean rciEnabled0=true;
	public boolean rciEnabled1=true;
	public boolean rciEnabled2=true;
	public boolean macdOscEnabled0=true;
	public boolean macdOscEnabled1=true;
	public boolean macdOscEnabled2=true;

    public boolean reservedFlag2;
    public boolean reservedFlag3;
    public boolean reservedFlag4;
    public boolean reservedFlag5;
    public boolean reservedFlag6;
    public boolean reservedFlag7;
    public boolean reservedFlag8;
    public boolean reservedFlag9;
    public boolean reservedFlag10=true;
    public boolean reservedFlag11=true;

	/**
	 * Set when applyCheckBoxes forces the overlay selection back to chartPosition. saveSettings
	 * then leaves chartPosition as it is and clears this flag.
	 */
	public boolean selectionApplied;
	//endregion


	//region Constructor
	public ChartSettings() {
		// The arrays built here depend on the session's current screen name. On any other screen
		// both check arrays stay null.
		appState = ChartSession.getInstance();
		if(appState.screenName.equals(chartScreenName))
			loadStringArrays();
		else if(appState.screenName.equals(mainChartScreenName)){
			// On the main chart screen only chartChecks is sized from chart_set, with entry 1
			// preselected. The label fields and jipyoChecks are not loaded on this path.
			chartChecks = new boolean[appState.context.getResources().getStringArray(R.array.chart_set).length];
			chartChecks[1]=true;
		}	
	}
	//endregion
	
	//region Execution Methods
	public void updateChartView(){
		try {				
			// Reads the stored selection first, so the flags and equlSecond used below are
			// current.
			loadSettings();
            // The sub-pane shows while an indicator is chosen (its "none" is not) and the chart is not
            // point and figure.
            if(!jipyoNoneEnabled){
                if(chartChecks[6]){
                    jipyoFlag= false;
                }else{
                    jipyoFlag= true;
                }
            }else{
                jipyoFlag=false;
            }
			// The chart view and its chartLayout2 index fields belong to the session and are
			// changed in place here.
			Chart_View chartView=appState.chartView;

			chartView.chartState.indicatorVisible = jipyoFlag;

			// shiftState tracks the equilibrium shift: 0 means not applied, 1 means applied by
			// appliedShift bars, and 2 means applied with a shift that no longer equals
			// equlSecond. State 2 makes the last branch below re-apply only the difference.
			if(equlFlag && chartView.chartLayout2.appliedShift != equlSecond){
				chartView.chartLayout2.shiftState = 2;
			}else if(equlFlag &&  chartView.chartLayout2.appliedShift == equlSecond && chartView.chartLayout2.shiftState == 0){
				chartView.chartLayout2.shiftState = 0;
			}
			
			if(!equlFlag){
				// Take the equilibrium shift back out of the visible range
				if(chartView.chartLayout2.startIndex < 0){
					// A negative start is moved back only when there are more bars than the
					// default width; otherwise the range stays as it is.
					if(chartView.chartLayout2.totalCount > chartView.chartLayout2.defaultBars){
						if(chartView.chartLayout2.startIndex >= chartView.chartLayout2.shiftBars){
							chartView.chartLayout2.startIndex = chartView.chartLayout2.startIndex-chartView.chartLayout2.shiftBars;
							chartView.chartLayout2.endIndex -= chartView.chartLayout2.shiftBars;
						}else{
							// A start that lies before the shift snaps the range to the first
							// defaultBars bars.
							chartView.chartLayout2.startIndex = 0;
							chartView.chartLayout2.endIndex = chartView.chartLayout2.defaultBars;
						}
					}
				}else{
					// Example with shiftBars 26: start 30 and end 130 become 4 and 104. Since 4 <
					// 26, the check below adds 26 back, giving 30..130 and visibleCount 100.
					chartView.chartLayout2.startIndex -= chartView.chartLayout2.shiftBars;
					chartView.chartLayout2.endIndex -= chartView.chartLayout2.shiftBars;
					if(chartView.chartLayout2.totalCount >= chartView.chartLayout2.shiftBars){
						if(chartView.chartLayout2.startIndex < chartView.chartLayout2.shiftBars){
							chartView.chartLayout2.startIndex += chartView.chartLayout2.shiftBars;
							chartView.chartLayout2.endIndex += chartView.chartLayout2.shiftBars;
							chartView.chartLayout2.visibleCount = chartView.chartLayout2.endIndex -chartView.chartLayout2.startIndex;
						}		
					}else{
						// With fewer bars than the shift, the range shows every bar from index 0.
						chartView.chartLayout2.startIndex =0;
						chartView.chartLayout2.endIndex = chartView.chartLayout2.totalCount;
						chartView.chartLayout2.visibleCount = chartView.chartLayout2.totalCount -0;
					}
				}
				// The next loadSettings reads equl_1 again and turns a value of zero or less,
				// including this 0 if it was saved, into 26.
				equlSecond = 0;
				chartView.chartLayout2.shiftBars=0;
				chartView.chartLayout2.shiftState=0;

				try {
						// The visible slice is taken only when bars exist. subList throws if the
						// indices fall outside 0..size or if start exceeds end; the inner catch
						// logs this, and orderItems and visibleCount keep their old values.
						if(chartView.chartData.fullBars.size() != 0){	
							// subList returns a view backed by fullBars, not a copy.
							chartView.chartData.orderItems = chartView.chartData.fullBars.subList(chartView.chartLayout2.startIndex, chartView.chartLayout2.endIndex);
							chartView.chartLayout2.visibleCount = chartView.chartLayout2.endIndex - chartView.chartLayout2.startIndex;
						}
				} catch (Exception e) {
					DebugLog.error("CHART_CATCH","Chart_DataSet-getChartSetting : " + e);
			}
			
			}else if(equlFlag && !equlEnabled0 && !equlEnabled1 && !equlEnabled2){
				if(chartView.chartLayout2.startIndex <= chartView.chartLayout2.shiftBars){
					if(chartView.chartLayout2.totalCount > chartView.chartLayout2.defaultBars){
						if(chartView.chartLayout2.startIndex > chartView.chartLayout2.shiftBars){
							chartView.chartLayout2.startIndex -= chartView.chartLayout2.shiftBars;
							chartView.chartLayout2.endIndex -= chartView.chartLayout2.shiftBars;
						}else if(chartView.chartLayout2.totalCount >= chartView.chartLayout2.barLimit){
							chartView.chartLayout2.startIndex =0;
							chartView.chartLayout2.endIndex = chartView.chartLayout2.barLimit;
						}else{
							chartView.chartLayout2.startIndex =0;
							chartView.chartLayout2.endIndex = chartView.chartData.fullBars.size();
							chartView.chartLayout2.visibleCount =chartView.chartLayout2.endIndex - chartView.chartLayout2.startIndex;
						}
					}else{
						chartView.chartLayout2.startIndex =0;
						chartView.chartLayout2.endIndex = chartView.chartData.fullBars.size();
						chartView.chartLayout2.visibleCount =chartView.chartLayout2.endIndex - chartView.chartLayout2.startIndex;
					}
				}else{
					// With start beyond the shift, both ends move back by shiftBars, so the width
					// is kept.
					chartView.chartLayout2.startIndex -= chartView.chartLayout2.shiftBars;
					chartView.chartLayout2.endIndex -= chartView.chartLayout2.shiftBars;
				}
				
				equlSecond = 0;
				chartView.chartLayout2.shiftBars=0;
				chartView.chartLayout2.shiftState=0;
			}else{
				// Move the visible range forward by the equilibrium shift
				if(chartView.chartLayout2.shiftState==0){
					// First application. Example: range 0..100 with equlSecond 26 gives
					// appliedShift 26 and range 26..126. visibleCount needs no update, because
					// both ends move by the same amount. State 1 (applied with a matching shift)
					// falls through both branches unchanged.
					chartView.chartLayout2.shiftState=1;
					chartView.chartLayout2.appliedShift = equlSecond;
					chartView.chartLayout2.shiftBars = chartView.chartLayout2.appliedShift;
					chartView.chartLayout2.startIndex +=chartView.chartLayout2.appliedShift;
					chartView.chartLayout2.endIndex +=chartView.chartLayout2.appliedShift;
				}else if(chartView.chartLayout2.shiftState==2){
					chartView.chartLayout2.shiftState=1;
					if(chartView.chartLayout2.totalCount > chartView.chartLayout2.defaultBars){
						chartView.chartLayout2.startIndex+=(equlSecond - chartView.chartLayout2.appliedShift);
						chartView.chartLayout2.endIndex +=(equlSecond - chartView.chartLayout2.appliedShift);
						
						// If the difference pushed start below zero, the old shift is added back.
						// Example: appliedShift 26, equlSecond 9 and range 10..110 go to -7..93,
						// then to 19..119.
						if(chartView.chartLayout2.startIndex<0){
							chartView.chartLayout2.startIndex+=chartView.chartLayout2.appliedShift;
							chartView.chartLayout2.endIndex +=chartView.chartLayout2.appliedShift;
						}
						
						chartView.chartLayout2.appliedShift = equlSecond;
						chartView.chartLayout2.shiftBars =chartView.chartLayout2.appliedShift;		
					}else{
						// With no more bars than the default width, the range is rebuilt as
						// equlSecond..totalCount+equlSecond; for example 60 bars with equlSecond 9
						// give 9..69.
						chartView.chartLayout2.appliedShift = equlSecond;
						chartView.chartLayout2.shiftBars =chartView.chartLayout2.appliedShift;
                        chartView.chartLayout2.startIndex = equlSecond + 0;
                        chartView.chartLayout2.endIndex = chartView.chartLayout2.totalCount + equlSecond;
					}
					
					chartView.chartLayout2.visibleCount = chartView.chartLayout2.endIndex - chartView.chartLayout2.startIndex;
				}
			}
			
		} catch (Exception e) {
            DebugLog.error("CHART_CATCH","Chart_DataSet-getChartSetting : " + e);
		}
	}
		
	
	/**
	 * Copies the enable toggles of the first selected overlay and the first selected indicator
	 * into the toggle arrays; no flag is changed. If none of chart indices 1–7 is true,
	 * chartToggleStates is left unchanged, and the same holds for indicator indices 1–5. The
	 * mapping matches applyToggleStates.
	 */
	public void restoreToggleStates(boolean[] chartEnBtns, boolean[] jipyoEnBtns) {
		try {
	
			if(chartEnBtns[1]){
				chartToggleStates[0] = evergEnabled0;
				chartToggleStates[1] = evergEnabled1;
				chartToggleStates[2] = evergEnabled2;
			}
			else if(chartEnBtns[2]){
				chartToggleStates[0] = jisuEvergEnabled0;
				chartToggleStates[1] = jisuEvergEnabled1;
				chartToggleStates[2] = jisuEvergEnabled2;
			}
			else if(chartEnBtns[3]){
				chartToggleStates[0] = envelopeEnabled0;
				chartToggleStates[1] = envelopeEnabled1;
				// Envelope stores three toggles, but only two are exposed, so slot 2 is always
				// false here.
				chartToggleStates[2] = false;
			}
			else if(chartEnBtns[4]){
				chartToggleStates[0] = bollingerEnabled0;
				chartToggleStates[1] = bollingerEnabled1;
				chartToggleStates[2] = false;
			}
			else if(chartEnBtns[5]){
				chartToggleStates[0] = paraEnabled0;
				chartToggleStates[1] = paraEnabled1;
				chartToggleStates[2] = false;
			}
			else if(chartEnBtns[6]){
				chartToggleStates[0] = pnfEnabled0;
				chartToggleStates[1] = pnfEnabled1;
				chartToggleStates[2] = false;
			}
			else if(chartEnBtns[7]){
				chartToggleStates[0] = equlEnabled0;
				chartToggleStates[1] = equlEnabled1;
				chartToggleStates[2] = equlEnabled2;
			}
		
			// Indicators 1 (rsi) and 5 (rci) expose only slot 0. Indices 6 and above have no
			// branch.
			if(jipyoEnBtns[1]){
				jipyoToggleStates[0] = rsiEnabled0;
				jipyoToggleStates[1] = false;
				jipyoToggleStates[2] = false;
			}
			else if(jipyoEnBtns[2]){
				jipyoToggleStates[0] = stoFastEnabled0;
				jipyoToggleStates[1] = stoFastEnabled1;
				jipyoToggleStates[2] = false;
			}
			else if(jipyoEnBtns[3]){
				jipyoToggleStates[0] = stoSlowEnabled0;
				jipyoToggleStates[1] = stoSlowEnabled1;
				jipyoToggleStates[2] = stoSlowEnabled2;
			}
			else if(jipyoEnBtns[4]){
				jipyoToggleStates[0] = macdEnabled0;
				jipyoToggleStates[1] = macdEnabled1;
				jipyoToggleStates[2] = macdEnabled2;
			}
			else if(jipyoEnBtns[5]){
				jipyoToggleStates[0] = rciEnabled0;
				jipyoToggleStates[1] = false;
				jipyoToggleStates[2] = false;
			}
		
		
		}catch(Exception e){
            DebugLog.error("CHART_CATCH","Chart_DataSet-getCheck : " + e);
		}
	}
	
	/**
	 * Each read passes the field's current value as the default, so a key missing from preferences
	 * keeps the in-memory value. This relies on appState.chartSettingsPrefs already being
	 * assigned. Positions and the none flags are not read here.
	 */
	public void loadSettings() {
		try {
			evergSetting = appState.chartSettingsPrefs.getString("sEverg", evergSetting);
			evergFlag = appState.chartSettingsPrefs.getBoolean("bEvergFlag", evergFlag);
			evergFirst = appState.chartSettingsPrefs.getInt("everg_0", evergFirst);
			evergSecond = appState.chartSettingsPrefs.getInt("everg_1", evergSecond);
			evergThird = appState.chartSettingsPrefs.getInt("everg_2", evergThird);
			evergEnabled0 = appState.chartSettingsPrefs.getBoolean("bEverg_0", evergEnabled0);
			evergEnabled1 = appState.chartSettingsPrefs.getBoolean("bEverg_1", evergEnabled1);
			evergEnabled2 = appState.chartSettingsPrefs.getBoolean("bEverg_2", evergEnabled2);
			
			jisuEvergSetting = appState.chartSettingsPrefs.getString("sJisuEverg", jisuEvergSetting);
			jisuEvergFlag = appState.chartSettingsPrefs.getBoolean("bJisuEvergFlag", jisuEvergFlag);
			jisuEvergFirst = appState.chartSettingsPrefs.getInt("jisueverg_0", jisuEvergFirst);
			jisuEvergSecond = appState.chartSettingsPrefs.getInt("jisueverg_1", jisuEvergSecond);
			jisuEvergThird = appState.chartSettingsPrefs.getInt("jisueverg_2", jisuEvergThird);
			jisuEvergEnabled0 = appState.chartSettingsPrefs.getBoolean("bJisuEverg_0", jisuEvergEnabled0);
			jisuEvergEnabled1 = appState.chartSettingsPrefs.getBoolean("bJisuEverg_1", jisuEvergEnabled1);
			jisuEvergEnabled2 = appState.chartSettingsPrefs.getBoolean("bJisuEverg_2", jisuEvergEnabled2);

			envelopeSetting = appState.chartSettingsPrefs.getString("sEnvelope", envelopeSetting);
			envelopeFlag = appState.chartSettingsPrefs.getBoolean("bEnvelopeFlag", envelopeFlag);
			envelopeFirst = appState.chartSettingsPrefs.getFloat("envelope_0", envelopeFirst);
			envelopeSecond = appState.chartSettingsPrefs.getFloat("envelope_1", envelopeSecond);
			envelopeThird = appState.chartSettingsPrefs.getFloat("envelope_2", envelopeThird);
			envelopeEnabled0 = appState.chartSettingsPrefs.getBoolean("bEnvelope_0", envelopeEnabled0);
			envelopeEnabled1 = appState.chartSettingsPrefs.getBoolean("bEnvelope_1", envelopeEnabled1);
			envelopeEnabled2 = appState.chartSettingsPrefs.getBoolean("bEnvelope_2", envelopeEnabled2);

			bollingerSetting = appState.chartSettingsPrefs.getString("sBollinger", bollingerSetting);
			bollingerFlag = appState.chartSettingsPrefs.getBoolean("bBollingerFlag", bollingerFlag);
			bollingerPeriod = appState.chartSettingsPrefs.getInt("bollinger_0", bollingerPeriod);
			bollingerDeviation = appState.chartSettingsPrefs.getInt("bollinger_1", bollingerDeviation);
			bollingerEnabled0 = appState.chartSettingsPrefs.getBoolean("bBollinger_0", bollingerEnabled0);
			bollingerEnabled1 = appState.chartSettingsPrefs.getBoolean("bBollinger_1", bollingerEnabled1);

			paraSetting = appState.chartSettingsPrefs.getString("sPara", paraSetting);
			paraFlag = appState.chartSettingsPrefs.getBoolean("bParaFlag", paraFlag);
			paraMin = appState.chartSettingsPrefs.getFloat("para_0", paraMin);
			paraMax = appState.chartSettingsPrefs.getFloat("para_1", paraMax);
			paraEnabled0 = appState.chartSettingsPrefs.getBoolean("bPara_0", paraEnabled0);
			paraEnabled1 = appState.chartSettingsPrefs.getBoolean("bPara_1", paraEnabled1);

			pnfSetting = appState.chartSettingsPrefs.getString("sPnf", pnfSetting);
			pnfFlag = appState.chartSettingsPrefs.getBoolean("bPnfFlag", pnfFlag);
			pnfBoxSize = appState.chartSettingsPrefs.getFloat("pnf_0", pnfBoxSize);
			pnfReversal = appState.chartSettingsPrefs.getFloat("pnf_1", pnfReversal);
			pnfEnabled0 = appState.chartSettingsPrefs.getBoolean("bPnf_0", pnfEnabled0);
			pnfEnabled1 = appState.chartSettingsPrefs.getBoolean("bPnf_1", pnfEnabled1);

			equlSetting = appState.chartSettingsPrefs.getString("sEqul", equlSetting);
			equlFlag = appState.chartSettingsPrefs.getBoolean("bEqulFlag", equlFlag);
			equlFirst = appState.chartSettingsPrefs.getInt("equl_0", equlFirst);
			equlSecond = appState.chartSettingsPrefs.getInt("equl_1", equlSecond);
			// A stored period of zero or less, including the 0 that updateChartView leaves when it
			// removes the shift, becomes 26.
			if(equlSecond<=0) equlSecond = 26;
			equlThird = appState.chartSettingsPrefs.getInt("equl_2", equlThird);
			equlEnabled0 = appState.chartSettingsPrefs.getBoolean("bEqul_0", equlEnabled0);
			equlEnabled1 = appState.chartSettingsPrefs.getBoolean("bEqul_1", equlEnabled1);
			equlEnabled2 = appState.chartSettingsPrefs.getBoolean("bEqul_2", equlEnabled2);

			rsiSetting = appState.chartSettingsPrefs.getString("sRsi", rsiSetting);
			rsiFlag = appState.chartSettingsPrefs.getBoolean("bRsiFlag", rsiFlag);
			rsiPeriod = appState.chartSettingsPrefs.getInt("rsi_0", rsiPeriod);
			rsiSmoothing = appState.chartSettingsPrefs.getInt("rsi_1", rsiSmoothing);
			rsiEnabled0 = appState.chartSettingsPrefs.getBoolean("bRsi_0", rsiEnabled0);
			rsiEnabled1 = appState.chartSettingsPrefs.getBoolean("bRsi_1", rsiEnabled1);

			stoFastSetting = appState.chartSettingsPrefs.getString("sStoFast", stoFastSetting);
			stoFastFlag = appState.chartSettingsPrefs.getBoolean("bStoFastFlag", stoFastFlag);
			stoFastPeriod = appState.chartSettingsPrefs.getInt("stofast_0", stoFastPeriod);
			stoFastSmoothing = appState.chartSettingsPrefs.getInt("stofast_1", stoFastSmoothing);
			stoFastEnabled0 = appState.chartSettingsPrefs.getBoolean("bStoFast_0", stoFastEnabled0);
			stoFastEnabled1 = appState.chartSettingsPrefs.getBoolean("bStoFast_1", stoFastEnabled1);

			stoSlowSetting = appState.chartSettingsPrefs.getString("sStoSlow", stoSlowSetting);
			stoSlowFlag = appState.chartSettingsPrefs.getBoolean("bStoSlowFlag", stoSlowFlag);
			stoSlowFirst = appState.chartSettingsPrefs.getInt("stoslow_0", stoSlowFirst);
			stoSlowSecond = appState.chartSettingsPrefs.getInt("stoslow_1", stoSlowSecond);
			stoSlowThird = appState.chartSettingsPrefs.getInt("stoslow_2", stoSlowThird);
			stoSlowEnabled0 = appState.chartSettingsPrefs.getBoolean("bStoSlow_0", stoSlowEnabled0);
			stoSlowEnabled1 = appState.chartSettingsPrefs.getBoolean("bStoSlow_1", stoSlowEnabled1);
			stoSlowEnabled2 = appState.chartSettingsPrefs.getBoolean("bStoSlow_2", stoSlowEnabled2);

			macdSetting = appState.chartSettingsPrefs.getString("sMacd", macdSetting);
			macdFlag = appState.chartSettingsPrefs.getBoolean("bMacdFlag", macdFlag);
			macdFirst = appState.chartSettingsPrefs.getInt("macd_0", macdFirst);
			macdSecond = appState.chartSettingsPrefs.getInt("macd_1", macdSecond);
			macdThird = appState.chartSettingsPrefs.getInt("macd_2", macdThird);
			macdEnabled0 = appState.chartSettingsPrefs.getBoolean("bMacd_0", macdEnabled0);
			macdEnabled1 = appState.chartSettingsPrefs.getBoolean("bMacd_1", macdEnabled1);
			macdEnabled2 = appState.chartSettingsPrefs.getBoolean("bMacd_2", macdEnabled2);

			rciSetting = appState.chartSettingsPrefs.getString("sRci", rciSetting);
			rciFlag = appState.chartSettingsPrefs.getBoolean("bRciFlag", rciFlag);
			rciFirst = appState.chartSettingsPrefs.getInt("rci_0", rciFirst);
			rciSecond = appState.chartSettingsPrefs.getInt("rci_1", rciSecond);
			rciThird = appState.chartSettingsPrefs.getInt("rci_2", rciThird);
			rciEnabled0 = appState.chartSettingsPrefs.getBoolean("bRci_0", rciEnabled0);
			rciEnabled1 = appState.chartSettingsPrefs.getBoolean("bRci_1", rciEnabled1);
			rciEnabled2 = appState.chartSettingsPrefs.getBoolean("bRci_2", rciEnabled2);
			
			macdOscSetting = appState.chartSettingsPrefs.getString("sMacdOsc", macdOscSetting);
			macdOscFlag = appState.chartSettingsPrefs.getBoolean("bMacdOscFlag", macdOscFlag);
			macdOscFirst = appState.chartSettingsPrefs.getInt("macdosc_0", macdOscFirst);
			macdOscSecond = appState.chartSettingsPrefs.getInt("macdosc_1", macdOscSecond);
			macdOscThird = appState.chartSettingsPrefs.getInt("macdosc_2", macdOscThird);
			macdOscEnabled0 = appState.chartSettingsPrefs.getBoolean("bMacdOsc_0", macdOscEnabled0);
			macdOscEnabled1 = appState.chartSettingsPrefs.getBoolean("bMacdOsc_1", macdOscEnabled1);
			macdOscEnabled2 = appState.chartSettingsPrefs.getBoolean("bMacdOsc_2", macdOscEnabled2);

			
			// Rebuilds the check arrays from the flags in resource index order. If an array is
			// null or too short, the exception is caught, and the steps after it, including the
			// first-run save, are skipped.
			chartChecks[0] = chartNoneEnabled;
			chartChecks[1] = evergFlag;
			chartChecks[2] = jisuEvergFlag;
			chartChecks[3] = envelopeFlag;
			chartChecks[4] = bollingerFlag;
			chartChecks[5] = paraFlag;
			chartChecks[6] = pnfFlag;
			chartChecks[7] = equlFlag;

			
			jipyoChecks[0] =jipyoNoneEnabled;
			jipyoChecks[1] =rsiFlag;
			jipyoChecks[2] =stoFastFlag;
			jipyoChecks[3] =stoSlowFlag;
			jipyoChecks[4] =macdFlag;
			jipyoChecks[5] =rciFlag;
			
			// Nothing stored yet: write the current values as the initial settings
			int flipperCtrls = appState.chartSettingsPrefs.getAll().size();
			// getAll() counts every key in the file, including positions, so this save happens
			// only when the file is completely empty.
			if(flipperCtrls == 0) {
				saveSettings();
			}			
			
		} catch (Exception e) {
			DebugLog.error("CHART_CATCH","Chart_DataSet-getDefaultData : " + e);
		}
	}
	
	
	/**
	 * Opens the private CHARTSETTING preferences into the session, then reads positions,
	 * flipperCount, the none values and jipyoFlag. The *Saved copies record the positions as
	 * loaded, so saveSettings can restore them.
	 */
	public void loadPositions() {
		try {
			appState.chartSettingsPrefs = appState.context.getSharedPreferences("CHARTSETTING", Context.MODE_PRIVATE);
			chartPosition = appState.chartSettingsPrefs.getInt("nPosChartBefore", chartPosition);
			jipyoPosition = appState.chartSettingsPrefs.getInt("nPosJipyoBefore", jipyoPosition);
			chartPositionSaved=chartPosition;
			jipyoPositionSaved=jipyoPosition;	
			flipperCount = appState.chartSettingsPrefs.getInt("flipperCount", flipperCount);
			chartNoneEnabled = appState.chartSettingsPrefs.getBoolean("bChartNone", chartNoneEnabled);
			jipyoNoneEnabled = appState.chartSettingsPrefs.getBoolean("bJipyoNone", jipyoNoneEnabled);
			chartNoneSetting = appState.chartSettingsPrefs.getString("sChartNone", chartNoneSetting);
			jipyoNoneSetting = appState.chartSettingsPrefs.getString("sJipyoNone", jipyoNoneSetting);
			jipyoFlag = appState.chartSettingsPrefs.getBoolean("bJipyoFlag", jipyoFlag);

		} catch (Exception e) {
			DebugLog.error("CHART_CATCH","Chart_DataSet-getDefaultSetData : " + e);
		}
	}
	
	
	public void saveSettings() {
	
		try {
			// chartPosition reverts to its loaded value unless pnf is on or applyCheckBoxes
			// already forced a selection. jipyoPosition always reverts.
			if(!pnfFlag && !selectionApplied){
				chartPosition = chartPositionSaved;
			}
			jipyoPosition = jipyoPositionSaved;
			// Cleared before writing, so the next applyCheckBoxes can force a selection again.
			selectionApplied = false;
    	
			// Reopens the preferences and creates a fresh editor on the session on each call.
			appState.chartSettingsPrefs = appState.context.getSharedPreferences("CHARTSETTING", Context.MODE_PRIVATE);
			appState.prefsEditor = appState.chartSettingsPrefs.edit();
			
			appState.prefsEditor.putInt("flipperCount", flipperCount);
			
			appState.prefsEditor.putInt("nPosChartBefore", chartPosition);
			appState.prefsEditor.putInt("nPosJipyoBefore", jipyoPosition);
			
			appState.prefsEditor.putBoolean("bChartNone", chartNoneEnabled);
			appState.prefsEditor.putBoolean("bJipyoNone", jipyoNoneEnabled);
			appState.prefsEditor.putString("sChartNone", chartNoneSetting);
			appState.prefsEditor.putString("sJipyoNone", jipyoNoneSetting);
			appState.prefsEditor.putString("sEverg", evergSetting);
			appState.prefsEditor.putBoolean("bEvergFlag", evergFlag);
			appState.prefsEditor.putInt("everg_0", evergFirst);
			appState.prefsEditor.putInt("everg_1", evergSecond);
			appState.prefsEditor.putInt("everg_2", evergThird);
			appState.prefsEditor.putBoolean("bEverg_0", evergEnabled0);
			appState.prefsEditor.putBoolean("bEverg_1", evergEnabled1);
			appState.prefsEditor.putBoolean("bEverg_2", evergEnabled2);
			
			appState.prefsEditor.putString("sJisuEverg", jisuEvergSetting);
			appState.prefsEditor.putBoolean("bJisuEvergFlag", jisuEvergFlag);
			appState.prefsEditor.putInt("jisueverg_0", jisuEvergFirst);
			appState.prefsEditor.putInt("jisueverg_1", jisuEvergSecond);
			appState.prefsEditor.putInt("jisueverg_2", jisuEvergThird);
			appState.prefsEditor.putBoolean("bJisuEverg_0", jisuEvergEnabled0);
			appState.prefsEditor.putBoolean("bJisuEverg_1", jisuEvergEnabled1);
			appState.prefsEditor.putBoolean("bJisuEverg_2", jisuEvergEnabled2);

			appState.prefsEditor.putString("sEnvelope", envelopeSetting);
			appState.prefsEditor.putBoolean("bEnvelopeFlag", envelopeFlag);
			appState.prefsEditor.putFloat("envelope_0", envelopeFirst);
			appState.prefsEditor.putFloat("envelope_1", envelopeSecond);
			appState.prefsEditor.putFloat("envelope_2", envelopeThird);
			appState.prefsEditor.putBoolean("bEnvelope_0", envelopeEnabled0);
			appState.prefsEditor.putBoolean("bEnvelope_1", envelopeEnabled1);
			appState.prefsEditor.putBoolean("bEnvelope_2", envelopeEnabled2);

			appState.prefsEditor.putString("sBollinger", bollingerSetting);
			appState.prefsEditor.putBoolean("bBollingerFlag", bollingerFlag);
			appState.prefsEditor.putInt("bollinger_0", bollingerPeriod);
			appState.prefsEditor.putInt("bollinger_1", bollingerDeviation);
			appState.prefsEditor.putBoolean("bBollinger_0", bollingerEnabled0);
			appState.prefsEditor.putBoolean("bBollinger_1", bollingerEnabled1);

			appState.prefsEditor.putString("sPara", paraSetting);
			appState.prefsEditor.putBoolean("bParaFlag", paraFlag);
			appState.prefsEditor.putFloat("para_0", paraMin);
			appState.prefsEditor.putFloat("para_1", paraMax);
			appState.prefsEditor.putBoolean("bPara_0", paraEnabled0);
			appState.prefsEditor.putBoolean("bPara_1", paraEnabled1);

			appState.prefsEditor.putString("sPnf", pnfSetting);
			appState.prefsEditor.putBoolean("bPnfFlag", pnfFlag);
			appState.prefsEditor.putFloat("pnf_0", pnfBoxSize);
			appState.prefsEditor.putFloat("pnf_1", pnfReversal);
			appState.prefsEditor.putBoolean("bPnf_0", pnfEnabled0);
			appState.prefsEditor.putBoolean("bPnf_1", pnfEnabled1);

			appState.prefsEditor.putString("sEqul", equlSetting);
			appState.prefsEditor.putBoolean("bEqulFlag", equlFlag);
			appState.prefsEditor.putInt("equl_0", equlFirst);
			appState.prefsEditor.putInt("equl_1", equlSecond);
			appState.prefsEditor.putInt("equl_2", equlThird);
			appState.prefsEditor.putBoolean("bEqul_0", equlEnabled0);
			appState.prefsEditor.putBoolean("bEqul_1", equlEnabled1);
			appState.prefsEditor.putBoolean("bEqul_2", equlEnabled2);

			appState.prefsEditor.putString("sMacd", macdSetting);
			appState.prefsEditor.putBoolean("bMacdFlag", macdFlag);
			appState.prefsEditor.putInt("macd_0", macdFirst);
			appState.prefsEditor.putInt("macd_1", macdSecond);
			appState.prefsEditor.putInt("macd_2", macdThird);
			appState.prefsEditor.putBoolean("bMacd_0", macdEnabled0);
			appState.prefsEditor.putBoolean("bMacd_1", macdEnabled1);
			appState.prefsEditor.putBoolean("bMacd_2", macdEnabled2);
			
			appState.prefsEditor.putString("sMacdOsc", macdOscSetting);
			appState.prefsEditor.putBoolean("bMacdOscFlag", macdOscFlag);
			appState.prefsEditor.putInt("macdosc_0", macdOscFirst);
			appState.prefsEditor.putInt("macdosc_1", macdOscSecond);
			appState.prefsEditor.putInt("macdosc_2", macdOscThird);
			appState.prefsEditor.putBoolean("bMacdOsc_0", macdOscEnabled0);
			appState.prefsEditor.putBoolean("bMacdOsc_1", macdOscEnabled1);
			appState.prefsEditor.putBoolean("bMacdOsc_2", macdOscEnabled2);

			appState.prefsEditor.putString("sStoFast", stoFastSetting);
			appState.prefsEditor.putBoolean("bStoFastFlag", stoFastFlag);
			appState.prefsEditor.putInt("stofast_0", stoFastPeriod);
			appState.prefsEditor.putInt("stofast_1", stoFastSmoothing);
			appState.prefsEditor.putBoolean("bStoFast_0", stoFastEnabled0);
			appState.prefsEditor.putBoolean("bStoFast_1", stoFastEnabled1);

			appState.prefsEditor.putString("sStoSlow", stoSlowSetting);
			appState.prefsEditor.putBoolean("bStoSlowFlag", stoSlowFlag);
			appState.prefsEditor.putInt("stoslow_0", stoSlowFirst);
			appState.prefsEditor.putInt("stoslow_1", stoSlowSecond);
			appState.prefsEditor.putInt("stoslow_2", stoSlowThird);
			appState.prefsEditor.putBoolean("bStoSlow_0", stoSlowEnabled0);
			appState.prefsEditor.putBoolean("bStoSlow_1", stoSlowEnabled1);
			appState.prefsEditor.putBoolean("bStoSlow_2", stoSlowEnabled2);

			appState.prefsEditor.putString("sRci", rciSetting);
			appState.prefsEditor.putBoolean("bRciFlag", rciFlag);
			appState.prefsEditor.putInt("rci_0", rciFirst);
			appState.prefsEditor.putInt("rci_1", rciSecond);
			appState.prefsEditor.putInt("rci_2", rciThird);
			appState.prefsEditor.putBoolean("bRci_0", rciEnabled0);
			appState.prefsEditor.putBoolean("bRci_1", rciEnabled1);
			appState.prefsEditor.putBoolean("bRci_2", rciEnabled2);
			appState.prefsEditor.putString("sRsi", rsiSetting);
			appState.prefsEditor.putBoolean("bRsiFlag", rsiFlag);
			appState.prefsEditor.putInt("rsi_0", rsiPeriod);
			appState.prefsEditor.putInt("rsi_1", rsiSmoothing);
			appState.prefsEditor.putBoolean("bRsi_0", rsiEnabled0);
			appState.prefsEditor.putBoolean("bRsi_1", rsiEnabled1);

			// commit writes synchronously, and its boolean result is not checked. If any earlier
			// step throws, nothing from this call is written.
			appState.prefsEditor.commit();


		} catch (Exception e) {
	    DebugLog.error("CHART_CATCH","Chart_DataSet-saveChart : " + e);
	}
	}
	
	
	/**
	 * Copies the dialog's check arrays into the flags in resource index order. The arrays must
	 * hold at least 8 chart entries and 6 indicator entries; otherwise the catch stops the copy
	 * partway.
	 */
	public void applyCheckBoxes(boolean[] chartSetChecks, boolean[] jipyoSetChecks) {
		try {
			chartNoneEnabled =chartSetChecks[0] ;
			evergFlag = chartSetChecks[1];
			jisuEvergFlag = chartSetChecks[2];
			envelopeFlag = chartSetChecks[3];
			bollingerFlag = chartSetChecks[4];
			paraFlag = chartSetChecks[5];
			pnfFlag = chartSetChecks[6];
			equlFlag = chartSetChecks[7];
			
			jipyoNoneEnabled =jipyoSetChecks[0] ;
			rsiFlag = jipyoSetChecks[1];
			stoFastFlag = jipyoSetChecks[2];
			stoSlowFlag = jipyoSetChecks[3];
			macdFlag = jipyoSetChecks[4];
			rciFlag = jipyoSetChecks[5];

			// Indicator position changed while P&F is on: fall back to the saved chart position
			if(jipyoPositionSaved!=jipyoPosition && pnfFlag && !selectionApplied){
				// Rewrites the caller's chartSetChecks in place so only chartPosition stays
				// selected. For example, chartPosition 1 with 8 entries gives
				// [false,true,false,…], which turns pnfFlag off in the copy below.
				for(int i=0;i<chartSetChecks.length;i++){
					if(i==chartPosition) {
						chartSetChecks[i]=true;
						selectionApplied = true;
					}else{
						chartSetChecks[i]=false;
					}
				}
			}

			// Copies the flags again so they follow the array as it may have been rewritten.
			chartNoneEnabled =chartSetChecks[0] ;
			evergFlag = chartSetChecks[1];
			jisuEvergFlag = chartSetChecks[2];
			envelopeFlag = chartSetChecks[3];
			bollingerFlag = chartSetChecks[4];
			paraFlag = chartSetChecks[5];
			pnfFlag = chartSetChecks[6];			
			equlFlag = chartSetChecks[7];
			
		} catch (Exception e) {
		    DebugLog.error("CHART_CATCH","Chart_DataSet-setCheckBox_save : " + e);
		}
	}
	
	
	/**
	 * Reads every resource default array on each call. Float.valueOf parses the envelope,
	 * parabolic and pnf strings, and a malformed one is caught and logged, ending the call.
	 */
	public void applyDefaults(boolean reset, boolean[] chartSetChecks, boolean[] jipyoSetChecks) {
		try {
			final int[] evergValues = appState.context.getResources().getIntArray(R.array.everg);
			final int[] jisuEvergValues = appState.context.getResources().getIntArray(R.array.jisueverg);
			final String[] envelopeValues = appState.context.getResources().getStringArray(R.array.envelope);
			final int[] bollingerValues = appState.context.getResources().getIntArray(R.array.bollinger);
			final String[] parabolicValues = appState.context.getResources().getStringArray(R.array.parabolic);
			final String[] pnfValues = appState.context.getResources().getStringArray(R.array.pnf);
			final int[] equlValues = appState.context.getResources().getIntArray(R.array.equl);
			final int[] rsiValues = appState.context.getResources().getIntArray(R.array.rsi);
			final int[] stoFastValues = appState.context.getResources().getIntArray(R.array.sto_fast);
			final int[] stoSlowValues = appState.context.getResources().getIntArray(R.array.sto_slow);
			final int[] macdValues = appState.context.getResources().getIntArray(R.array.macd);
			final int[] rciValues = appState.context.getResources().getIntArray(R.array.rci);
			
			appState.context.getResources().getIntArray(R.array.dis);		
			appState.context.getResources().getIntArray(R.array.cci);

			// Reset restores the first selected overlay and the first selected indicator to their
			// resource defaults, with their lines re-enabled, then refreshes the toggle arrays and
			// the popup list.
			if (reset) {
				if (chartSetChecks[0]) {

				}
				else if (chartSetChecks[1]) {
					evergFirst = Integer.valueOf(evergValues[0]);
					evergSecond = Integer.valueOf(evergValues[1]);
					evergThird = Integer.valueOf(evergValues[2]);
					evergEnabled0 = true;
					evergEnabled1 = true;
					evergEnabled2 = true;
				}
				else if (chartSetChecks[2]) {
					jisuEvergFirst = Integer.valueOf(jisuEvergValues[0]);
					jisuEvergSecond = Integer.valueOf(jisuEvergValues[1]);
					jisuEvergThird = Integer.valueOf(jisuEvergValues[2]);
					jisuEvergEnabled0 = true;
					jisuEvergEnabled1 = true;
					jisuEvergEnabled2 = true;
				}
				else if (chartSetChecks[3]) {
					// Only the first two envelope parameters are reset; envelopeThird keeps its
					// value, though all three toggles are set.
					envelopeFirst = Float.valueOf(envelopeValues[0]);
					envelopeSecond = Float.valueOf(envelopeValues[1]);
					envelopeEnabled0 = true;
					envelopeEnabled1 = true;
					envelopeEnabled2 = true;
				}
				else if (chartSetChecks[4]) {
					bollingerPeriod = Integer.valueOf(bollingerValues[0]);
					bollingerDeviation = Integer.valueOf(bollingerValues[1]);
					bollingerEnabled0 = true;
					bollingerEnabled1 = true;
				}
				else if (chartSetChecks[5]) {
					paraMin = Float.valueOf(parabolicValues[0]);
					paraMax = Float.valueOf(parabolicValues[1]);
					paraEnabled0 = true;
					paraEnabled1 = true;
				}
				else if (chartSetChecks[6]) {
					pnfBoxSize = Float.valueOf(pnfValues[0]);
					pnfReversal = Float.valueOf(pnfValues[1]);

					pnfEnabled0 = true;
					pnfEnabled1 = true;
				}
				else if (chartSetChecks[7]) {

					equlFirst = Integer.valueOf(equlValues[0]);
					equlSecond = Integer.valueOf(equlValues[1]);
					equlThird = Integer.valueOf(equlValues[2]);
					equlEnabled0 = true;
					equlEnabled1 = true;
					equlEnabled2 = true;
				}
				else if (chartSetChecks[8]) {

				}
				else if (chartSetChecks[9]) {

				}

								
				if (jipyoSetChecks[0]) {
				
				}
				else if (jipyoSetChecks[1]) {
	
					// An rsi reset enables only its first line.
					rsiPeriod = Integer.valueOf(rsiValues[0]);
					rsiSmoothing = Integer.valueOf(rsiValues[1]);
					rsiEnabled0 = true;
					rsiEnabled1 = false;
				}
				else if (jipyoSetChecks[2]) {
				
					// A stoFast reset also sets stoSlowEnabled0.
					stoFastPeriod = Integer.valueOf(stoFastValues[0]);
					stoFastSmoothing = Integer.valueOf(stoFastValues[1]);
					stoFastEnabled0 = true;
					stoFastEnabled1 = true;
                    stoSlowEnabled0 = true;
				}
				else if (jipyoSetChecks[3]) {
				
					// A stoSlow reset sets only toggles 1 and 2.
					stoSlowFirst = Integer.valueOf(stoSlowValues[0]);
					stoSlowSecond = Integer.valueOf(stoSlowValues[1]);
					stoSlowThird = Integer.valueOf(stoSlowValues[2]);
					stoSlowEnabled1 = true;
					stoSlowEnabled2 = true;
				}
				else if (jipyoSetChecks[4]) {
					
					macdFirst = Integer.valueOf(macdValues[0]);
					macdSecond = Integer.valueOf(macdValues[1]);
					macdThird = Integer.valueOf(macdValues[2]);
					macdEnabled0 = true;
					macdEnabled1 = true;
					macdEnabled2 = true;
				}
				else if (jipyoSetChecks[5]) {
				
					// An rci reset enables only its first line.
					rciFirst = Integer.valueOf(rciValues[0]);
					rciSecond = Integer.valueOf(rciValues[1]);
					rciThird = Integer.valueOf(rciValues[2]);				
					rciEnabled0=true;
					rciEnabled1=false;
					rciEnabled2=false;
				}				

				// reset is true here, so applyToggleStates refreshes only the toggle arrays and
				// leaves the flags, and so the selection, as they are.
				applyToggleStates(reset,chartSetChecks,jipyoSetChecks);

				appState.chartView.settingPopup.populateList(flipperCount);
				
			} else {
				
				// Without a reset, the defaults are only written as display strings: from the
				// overlay set when flipperCount is 0, otherwise from the indicator set. No
				// parameter or toggle changes.
				if (flipperCount == 0) {
					if (chartSetChecks[1]) {
						defaultValues[0] = String.valueOf(evergValues[0]);
						defaultValues[1] = String.valueOf(evergValues[1]);
						defaultValues[2] = String.valueOf(evergValues[2]);
					}
					else if (chartSetChecks[2]) {
						defaultValues[0] = String.valueOf(jisuEvergValues[0]);
						defaultValues[1] = String.valueOf(jisuEvergValues[1]);
						defaultValues[2] = String.valueOf(jisuEvergValues[2]);
					}
					else if (chartSetChecks[3]) {
						defaultValues[0] = String.valueOf(envelopeValues[0]);
						defaultValues[1] = String.valueOf(envelopeValues[1]);
					}
					else if (chartSetChecks[4]) {
						defaultValues[0] = String.valueOf(bollingerValues[0]);
						defaultValues[1] = String.valueOf(bollingerValues[1]);
					}
					else if (chartSetChecks[5]) {
						defaultValues[0] = String.valueOf(parabolicValues[0]);
						defaultValues[1] = String.valueOf(parabolicValues[1]);
					}
					
					else if (chartSetChecks[6]) {
						defaultValues[0] = String.valueOf(pnfValues[0]);
						defaultValues[1] = String.valueOf(pnfValues[1]);
					}
					else if (chartSetChecks[7]) {
						defaultValues[0] = String.valueOf(equlValues[0]);
						defaultValues[1] = String.valueOf(equlValues[1]);
						defaultValues[2] = String.valueOf(equlValues[2]);
					}
					else if (chartSetChecks[8]) {
						
					}
					else if (chartSetChecks[9]) {
						
					}

				} else {

					// Indicator index 0 (none) has no branch, so defaultValues keeps its previous
					// contents.
					if (jipyoSetChecks[1]) {
						defaultValues[0] = String.valueOf(rsiValues[0]);
						defaultValues[1] = String.valueOf(rsiValues[1]);
					}
					else if (jipyoSetChecks[2]) {
						defaultValues[0] = String.valueOf(stoFastValues[0]);
						defaultValues[1] = String.valueOf(stoFastValues[1]);
					}
					else if (jipyoSetChecks[3]) {
						defaultValues[0] = String.valueOf(stoSlowValues[0]);
						defaultValues[1] = String.valueOf(stoSlowValues[1]);
						defaultValues[2] = String.valueOf(stoSlowValues[2]);
					}
					else if (jipyoSetChecks[4]) {
						defaultValues[0] = String.valueOf(macdValues[0]);
						defaultValues[1] = String.valueOf(macdValues[1]);
						defaultValues[2] = String.valueOf(macdValues[2]);
					}
					else if (jipyoSetChecks[5]) {
						defaultValues[0] = String.valueOf(rciValues[0]);
						defaultValues[1] = String.valueOf(rciValues[1]);
						defaultValues[2] = String.valueOf(rciValues[2]);
					}

				}

			}

		} catch (Exception e) {
			DebugLog.error("CHART_CATCH","Chart_DataSet-setDefault : " + e);
		}
	}
	
	/**
	 * Has no try block: chart_set needs at least 8 entries and jipyo_set at least 6, or the index
	 * access throws to the caller. The check arrays are sized to the resource lengths, so their
	 * indices match the labels, and they start all false.
	 */
	public void loadStringArrays() {
		chartSet = appState.context.getResources().getStringArray(R.array.chart_set);
		chartNoneSetting = chartSet[0];
		evergSetting =  chartSet[1];
		jisuEvergSetting =  chartSet[2];
		envelopeSetting =  chartSet[3];
		bollingerSetting =  chartSet[4];
		paraSetting =  chartSet[5];
		pnfSetting =  chartSet[6];
		equlSetting =  chartSet[7];

		jipyoSet = appState.context.getResources().getStringArray(R.array.jipyo_set); 
		jipyoNoneSetting = jipyoSet[0];
		rsiSetting = jipyoSet[1];
		stoFastSetting = jipyoSet[2];
		stoSlowSetting = jipyoSet[3];
		macdSetting = jipyoSet[4];
		rciSetting = jipyoSet[5]; 
		
		chartChecks = new boolean[chartSet.length];
		jipyoChecks = new boolean[jipyoSet.length];
				
	}
	
	/**
	 * Uses the same overlay and indicator toggle mapping as restoreToggleStates, taking the first
	 * true index of each array.
	 */
	public void applyToggleStates(boolean reset, boolean[] chartSetChecks, boolean[] jipyoSetChecks) {
		try {
			if (chartSetChecks[1]) {
				chartToggleStates[0] = evergEnabled0;
				chartToggleStates[1] = evergEnabled1;
				chartToggleStates[2] = evergEnabled2;
			}
			else if (chartSetChecks[2]) {
				chartToggleStates[0] = jisuEvergEnabled0;
				chartToggleStates[1] = jisuEvergEnabled1;
				chartToggleStates[2] = jisuEvergEnabled2;
			}
			else if (chartSetChecks[3]) {
				chartToggleStates[0] = envelopeEnabled0;
				chartToggleStates[1] = envelopeEnabled1;
				chartToggleStates[2] = false;
			}
			else if (chartSetChecks[4]) {
				chartToggleStates[0] = bollingerEnabled0;
				chartToggleStates[1] = bollingerEnabled1;
				chartToggleStates[2] = false;
			}
			else if (chartSetChecks[5]) {
				chartToggleStates[0] = paraEnabled0;
				chartToggleStates[1] = paraEnabled1;
				chartToggleStates[2] = false;
			}
			
			else if (chartSetChecks [6]) {
				chartToggleStates[0] = pnfEnabled0;
				chartToggleStates[1] = pnfEnabled1;
				chartToggleStates[2] = false;
			}
			else if (chartSetChecks[7]) {
				chartToggleStates[0] = equlEnabled0;
				chartToggleStates[1] = equlEnabled1;
				chartToggleStates[2] = equlEnabled2;
			}
			
		
			if (jipyoSetChecks[1]) {
				jipyoToggleStates[0] = rsiEnabled0;
				jipyoToggleStates[1] = false;
				jipyoToggleStates[2] = false;
			}
			else if (jipyoSetChecks[2]) {
				jipyoToggleStates[0] = stoFastEnabled0;
				jipyoToggleStates[1] = stoFastEnabled1;
				jipyoToggleStates[2] = false;
			}
			else if (jipyoSetChecks[3]) {
				jipyoToggleStates[0] = stoSlowEnabled0;
				jipyoToggleStates[1] = stoSlowEnabled1;
				jipyoToggleStates[2] = stoSlowEnabled2;
			}
			else if (jipyoSetChecks[4]) {
				jipyoToggleStates[0] = macdEnabled0;
				jipyoToggleStates[1] = macdEnabled1;
				jipyoToggleStates[2] = macdEnabled2;
			}
			else if (jipyoSetChecks [5]) {
				jipyoToggleStates[0] = rciEnabled0;
				jipyoToggleStates[1] = false;
				jipyoToggleStates[2] = false;
			}

			
			// The flags are copied from the check arrays only when not resetting, so
			// applyDefaults' reset path never changes the selection.
			if (!reset) {
				
				chartNoneEnabled =chartSetChecks[0] ;
				evergFlag = chartSetChecks[1];
				jisuEvergFlag = chartSetChecks[2];
				envelopeFlag = chartSetChecks[3];
				bollingerFlag = chartSetChecks[4];
				paraFlag = chartSetChecks[5];
				pnfFlag = chartSetChecks[6];
				equlFlag = chartSetChecks[7];			
				
				
				jipyoNoneEnabled =jipyoSetChecks[0] ;
				rsiFlag = jipyoSetChecks[1];
				stoFastFlag = jipyoSetChecks[2];
				stoSlowFlag = jipyoSetChecks[3];
				macdFlag = jipyoSetChecks[4];
				rciFlag = jipyoSetChecks[5];

			}
			
		}
		catch (Exception e) {
		    DebugLog.error("CHART_CATCH","Chart_DataSet-setToggleButton : " + e);
		}
	}
//	endregion
}
