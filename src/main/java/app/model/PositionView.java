/*
 * Models one row of a position list as display strings plus image and background ids, and computes
 * its profit figures. calculatePosition takes a selected row's agreement price, rating price,
 * quantity and swap and produces formatted profit values. It uses pips from EventData to scale
 * prices to whole numbers. For non-JPY pairs it also finds a settlement-currency/JPY rate and
 * writes it back into the caller's result array, which later calls can reuse.
 * getUniqueCurrencyPairs and expandCurrencyPairs build the sorted, de-duplicated pair list,
 * including for each cross pair the .../JPY pair whose rate that calculation needs.
 */
package app.model;

import android.content.Context;
import android.graphics.Color;

import app.ui.DebugLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import jp.quarotia.nomurafx.Position_Select;

public class PositionView {
    public String orderNumber;// 주문번호

    public int bgItem;

    public int imgCurNo; // 통화 country 이미지
    public String curNo; // 통화

    public int imgAskBid; // Ask Bid 이미지
    public String askBid; // Ask Bid
    /**
     * Parsed as a BigDecimal as it stands, so it must not contain thousands separators.
     */
    public String ratingPrice; // 호가가격 rating_price
    public String agreementPrice; // 체결가격 agreement_price
    public String ratingIncomeDoubt; // 평가손익 rating_income_doubt
    public String notCompleteSwap; // 이자가격 not_complete_swap
    /**
     * calculatePosition strips commas before parsing, so "10,000" is accepted.
     */
    public String notCompleteQuantity; // 보유수량 not_complete_quantity
    public String yen;
    public String deductIncome; // 최종손익
    public String completeQuantity;
    public String date; // 거래일시
    public String notCompleteId;
    public String completeCheckBox;
    /**
     * Fallback conversion rates that calculatePosition reads when no live rate applies; "" counts
     * as no value.
     */
    public String ask;
    public String bid;
    public String totalCnt; // 전체ROW수
    public String currentPage; // 현재페이지번호
    public String dataCnt; // 페이지당ROW수

    /**
     * Every string starts as "" rather than null, so the equals("") checks in calculatePosition
     * work on a default row.
     */
    public PositionView() {
        orderNumber = "";
        bgItem = 0;
        imgCurNo = 0;
        curNo = "";
        imgAskBid = 0;

        askBid = "";
        ratingPrice = "";
        agreementPrice = "";
        ratingIncomeDoubt = "";
        notCompleteSwap = "";
        notCompleteQuantity = "";
        yen = "";
        deductIncome = "";
        completeQuantity = "";
        date = "";
        notCompleteId = "";
        completeCheckBox = "";
        ask = "";
        bid = "";
        totalCnt = "";
        currentPage = "";
        dataCnt = "";
    }

    /**
     * @param curNo 통화
     * @param askBid askBid
     * @param ratingPrice 호가가격 rating_price
     * @param agreementPrice 체결가격 agreement_price
     * @param ratingIncomeDoubt 평가손익 rating_income_doubt
     * @param notCompleteSwap 이자가격 not_complete_swap
     * @param deductIncome 최종손익
     * @param completeQuantity
     * @param date 거래일시
     */
    public PositionView(String orderNumber, int bgItem, int imgCurNo,
            String curNo, int imgAskBid, String askBid, String ratingPrice,
            String agreementPrice, String ratingIncomeDoubt,
            String notCompleteSwap, String notCompleteQuantity, String yen,
            String deductIncome, String completeQuantity, String date,
            String notCompleteId, String completeCheckBox, String ask,
            String bid, String totalCnt, String currentPage, String dataCnt) {
        // Stores each argument unchanged, without replacing null by "" as the no-argument
        // constructor does.
        super();
        this.orderNumber = orderNumber;
        this.bgItem = bgItem;
        this.imgCurNo = imgCurNo;
        this.curNo = curNo;
        this.imgAskBid = imgAskBid;

        this.askBid = askBid;
        this.ratingPrice = ratingPrice;
        this.agreementPrice = agreementPrice;
        this.ratingIncomeDoubt = ratingIncomeDoubt;
        this.notCompleteSwap = notCompleteSwap;
        this.notCompleteQuantity = notCompleteQuantity;
        this.yen = yen;
        this.deductIncome = deductIncome;
        this.completeQuantity = completeQuantity;
        this.date = date;
        this.notCompleteId = notCompleteId;
        this.completeCheckBox = completeCheckBox;
        this.ask = ask;
        this.bid = bid;
        this.totalCnt = totalCnt;
        this.currentPage = currentPage;
        this.dataCnt = dataCnt;
    }
    /**
     * 통화계산
     * 
     * @param result 결과값을 담을 String Array.
     * @param positions 포지션 정보 ArrayList
     * @param askList askList
     * @param bidList bidList
     * @param askBidList pair Currency Array
     * @param pos 선택된 포지션의 인덱스
     * @param signed 1 또는 2: 손익 계산 방향
     * @param mode 0: 엔 통화쌍, 그 외: 크로스 통화쌍 계산
     * @param master 0: result[3], result[4] 값이 있으면 사용, 1: 0이 아닌 값만 사용
     * @param isOverrideColor 화면 해당 View에 갱신시킬 여부
     * @return result
     */
    public static String[] calculatePosition(Context c, String[] result,
            ArrayList<PositionView> positions,
            HashMap<String, Object> askList, HashMap<String, Object> bidList,
            String[] askBidList, int pos, int signed, int mode, int master, boolean isOverrideColor) {
        // Sets result[0] to the formatted price profit and result[1] to that plus swap. Cross
        // pairs also set result[2] to the JPY rate used and result[3] or result[4] to the scaled
        // ask or bid. result needs at least five slots. Any exception is logged, and the array is
        // returned with whatever was set before it.
        BigDecimal buyPrice = null;
        BigDecimal ratePrice = null;
        BigDecimal quantity = null;

        BigDecimal swap = null;
        BigDecimal profitLoss = null;
        BigDecimal one = new BigDecimal("1");
        BigDecimal ask = new BigDecimal(0);
        BigDecimal bid = new BigDecimal(0);
        BigDecimal spread = BigDecimal.ZERO;
        int pair_Pip = 0;
        int pip = 0;
        // Groups thousands and prints no decimals, e.g. 1234567 prints as 1,234,567.
        Format formatter = new DecimalFormat("#,###");
        String curpair = "";
        String curNomia = "";
        try {
            // pip is this pair's number of decimal places. Multiplying by 10^pip makes the prices
            // whole pip counts, e.g. pip 3 turns 150.123 into 150123.
            pip = EventData.getPipByCurNo(c, positions.get(pos).curNo ); 

            buyPrice = new BigDecimal(positions.get(pos).agreementPrice).multiply(new BigDecimal(10).pow(pip));    //체결가격
            ratePrice = new BigDecimal(positions.get(pos).ratingPrice).multiply(new BigDecimal(10).pow(pip));       //호가가격
            quantity = new BigDecimal(positions.get(pos).notCompleteQuantity.replace(",", ""));                     //포지션수량

            // 이자가격
            try {
                // An empty or unparsable swap counts as zero, and any fraction is cut off toward
                // zero.
                if (!positions.get(pos).notCompleteSwap.equals("")) {
                    swap = new BigDecimal(positions.get(pos).notCompleteSwap.replace(",", "")).setScale(0, BigDecimal.ROUND_DOWN);
                } else {
                    swap = BigDecimal.ZERO;
                }
            } catch (Exception e) {
                swap = BigDecimal.ZERO;
            }
            // For a JPY-quoted pair the difference is already in yen, so the multiplier is 1.
            // Example: pip 3, rating 150.200, agreement 150.100, quantity 10000 and signed 1 give
            // (150200 - 150100) x 10000 / 1000 = 1000. signed 2 reverses the subtraction.
            if (mode == 0) { // 엔 매매
                spread = BigDecimal.ONE;
                if (signed == 1) {    // Sell
                    profitLoss = ratePrice.subtract(buyPrice)                       // 호가격 - 체결가격
                            .multiply(spread)
                            .multiply(quantity)                                     // 포지션수량
                            .divide(new BigDecimal(10).pow(pip))                    // 10 ^ 소수점이하자리수
                            .setScale(0, BigDecimal.ROUND_DOWN);                    // 소수점 자리수 제거
                } else if (signed == 2) { //Buy
                    profitLoss = buyPrice.subtract(ratePrice)
                            .multiply(spread)
                            .multiply(quantity)
                            .divide(new BigDecimal(10).pow(pip))
                            .setScale(0, BigDecimal.ROUND_DOWN); 
                }
            } else {            
                // Builds the settlement-currency/JPY pair from the text after "/" or "_", e.g.
                // EUR/USD becomes USD/JPY. A name with "_" gets a lowercase /jpy suffix, matching
                // what expandCurrencyPairs produces.
                curpair = positions.get(pos).curNo;
                // Keeps the position's own pair name for the map checks below.
                curNomia = positions.get(pos).curNo;
                if (curpair.contains("/")) {
                    curpair = curpair.substring(curpair.indexOf("/") + 1, curpair.length()) + "/JPY";
                } else if(curpair.contains("_")) {
                    curpair = curpair.substring(curpair.indexOf("_") + 1, curpair.length()) + "/jpy";
                }
                // Pip of the conversion pair. It scales that pair's rate to a whole number, and
                // the final divide removes this scaling together with the price scaling.
                pair_Pip = EventData.getPipByCurNo(c, curpair ); 
                // With live maps, a rate is chosen only when curpair appears in askBidList. If the
                // maps' text does not mention the position's own pair, the live conversion rate is
                // used when present, else the row's stored ask and bid. Otherwise, depending on
                // master, the rates left in result[3] and result[4] by an earlier call are used.
                // Without maps, the row's stored ask and bid apply, with empty meaning zero.
                if (askList != null && bidList != null) {
                    try {
                        boolean found = false;
                        for (int i = 0; i < askBidList.length; i++) {
                            if (askBidList[i].equals(curpair)) {
                                found = true;
                                // Tests the maps' whole toString text, so a match anywhere in a
                                // key or value counts.
                                if (!askList.toString().contains(curNomia)) {
                                    if (askList.toString().contains(curpair)) {
                                        ask = new BigDecimal(askList.get(curpair).toString()).multiply(new BigDecimal(10).pow(pair_Pip));
                                        bid = new BigDecimal(bidList.get(curpair).toString()).multiply(new BigDecimal(10).pow(pair_Pip));
                                    } else {
                                        if (!positions.get(pos).ask.equals("")) {
                                            ask = new BigDecimal(positions.get(pos).ask);
                                        }
                                        if (!positions.get(pos).bid.equals("")) {
                                            bid = new BigDecimal(positions.get(pos).bid);
                                        }
                                    }
                                } else if (master == 0) {
                                    if (result[3] != null && !result[3].equals("")) {
                                        ask = new BigDecimal(result[3]);
                                    }
                                    if (result[4] != null && !result[4].equals("")) {
                                        bid = new BigDecimal(result[4]);
                                    }
                                } else if (master == 1) {
                                    // 0이 아닌 값만 사용
                                    if (result[3] != null && !result[3].equals("") && Integer.parseInt(result[3].replace(".", "")) != 0) {
                                        ask = new BigDecimal(result[3]);
                                    }
                                    if (result[4] != null && !result[4].equals("") && Integer.parseInt(result[4].replace(".", "")) != 0) {
                                        bid = new BigDecimal(result[4]);
                                    }
                                }
                                break;
                            }
                        }
                        if (found) {
                            DebugLog.error("position", "...........종목 : " + curpair
                                    + " __ | 종목 : " + positions.get(pos).curNo + " | " + curNomia
                                    + " | " + askList);
                            DebugLog.error("position", "...........종목 : " + curpair
                                    + " __ | 종목 : " + positions.get(pos).curNo + " | " + curNomia
                                    + " | " + bidList);
                        }
                    } catch (Exception e) {
                        DebugLog.error("position", " 크로스 크런시 계산 오류....................... : " + e);
                    }
                } else {
                    if (!positions.get(pos).ask.equals("")) {
                        ask = new BigDecimal(positions.get(pos).ask);
                    } else {
                        ask = BigDecimal.ZERO;
                    }
                    if (!positions.get(pos).bid.equals("")) {
                        bid = new BigDecimal(positions.get(pos).bid);
                    } else {
                        bid = BigDecimal.ZERO;
                    }
                }   
                // Sell: when the agreement price is at or above the rating price the ask converts
                // the result, otherwise the bid. The chosen rate is also written into result for
                // the next call.
                if (signed == 1) { // Sell
                    if (buyPrice.subtract(ratePrice).compareTo(BigDecimal.ZERO) == 1 || buyPrice.subtract(ratePrice).compareTo(BigDecimal.ZERO) == 0) {
                        result[3] = ask.toString();
                        spread = ask;
                    } else if (buyPrice.subtract(ratePrice).compareTo(BigDecimal.ZERO) == -1) {
                        result[4] = bid.toString();
                        spread = bid;
                    } else {
                        spread = one;
                    }
                    // Both prices and the rate carry scaling, so dividing by 10^(pip + pair_Pip)
                    // returns to yen. Example: pip 5, pair_Pip 3, rating 1.10050, agreement
                    // 1.10000 (so the bid is used), bid 150.000 and quantity 10000 give 50 x
                    // 150000 x 10000 / 10^8 = 750. Dividing by a power of ten always ends, so the
                    // exact divide cannot fail on a repeating result.
                    profitLoss = ratePrice.subtract(buyPrice)
                            .multiply(spread)
                            .multiply(quantity)
                            .divide(new BigDecimal(10)
                                    .pow(pip + pair_Pip))
                            .setScale(0, BigDecimal.ROUND_DOWN);
                } else if (signed == 2) { // Buy
                    // Buy mirrors Sell: the ask applies when the rating price is at or above the
                    // agreement price, otherwise the bid, and the subtraction is reversed.
                    if (ratePrice.subtract(buyPrice).compareTo(BigDecimal.ZERO) == 1 || ratePrice.subtract(buyPrice).compareTo(BigDecimal.ZERO) == 0) {
                        result[3] = ask.toString();
                        spread = ask;
                    } else if (ratePrice.subtract(buyPrice).compareTo(BigDecimal.ZERO) == -1) { 
                        result[4] = bid.toString();
                        spread = bid;
                    } else {
                        spread = one;
                    }
                    profitLoss = buyPrice.subtract(ratePrice) 
                            .multiply(spread)
                            .multiply(quantity)
                            .divide(new BigDecimal(10).pow(pip + pair_Pip))
                            .setScale(0, BigDecimal.ROUND_DOWN);
                } else {
                    spread = one;
                }
                // Removes the pair scaling so result[2] shows the rate as quoted, e.g. 150000 with
                // pair_Pip 3 becomes 150.000.
                result[2] = spread.divide(new BigDecimal(10).pow(pair_Pip)).toString();
            }

            result[0] = String.valueOf(formatter.format(profitLoss));
            // The final profit adds the already-truncated swap to the truncated price profit.
            BigDecimal realProfitLoss = profitLoss.add(swap).setScale(0, BigDecimal.ROUND_DOWN);
            result[1] = formatter.format(realProfitLoss);

            DebugLog.error("position", "...........Pip : " + pip + " | " + pair_Pip);
            DebugLog.error("position", "...........체결가격   : " + buyPrice);
            DebugLog.error("position", "...........호가가격   : " + ratePrice);
            DebugLog.error("position", "...........포지션수량 : " + quantity);
            DebugLog.error("position", "...........이자가격   : " + swap);
            DebugLog.error("position", "...........리얼 PUll: " + signed + " | " + askList + " | " + bidList);
            DebugLog.error("position", "...........평가손익   : " + result[0]);
            DebugLog.error("position", "...........최종손익   : " + result[1]);
            DebugLog.error("position", "...........대엔통화   : " + result[2]);
            DebugLog.error("position", "...........  ASK  : " + result[3]);
            DebugLog.error("position", "...........  BID  : " + result[4]);
            DebugLog.error("position", "...........  포멧전 : " + realProfitLoss + " | " + profitLoss + " | " + spread + " | " + swap);

            // Colors the static text fields on Position_Select: red below zero, green (0xFF009900)
            // above, black at zero. quantity5Text follows the price profit and quantity6Text
            // follows the profit including swap.
            if (isOverrideColor) {
                if (profitLoss.compareTo(BigDecimal.ZERO) == -1) {
                    Position_Select.quantity5Text.setTextColor(Color.RED);
                } else if (profitLoss.compareTo(BigDecimal.ZERO) == 1) {
                    Position_Select.quantity5Text.setTextColor(0xFF009900);
                } else {
                    Position_Select.quantity5Text.setTextColor(Color.BLACK);
                }
                if (realProfitLoss.compareTo(BigDecimal.ZERO) == -1) {
                    Position_Select.quantity6Text.setTextColor(Color.RED);
                } else if (realProfitLoss.compareTo(BigDecimal.ZERO) == 1) {
                    Position_Select.quantity6Text.setTextColor(0xFF009900);
                } else {
                    Position_Select.quantity6Text.setTextColor(Color.BLACK);
                }
            }
        } catch (Exception e) {
            DebugLog.error("Exc", "position error : " + e);
        }
        return result;
    }

    /**
     * 크로스 환종 가져오기 쌍방향 병합 
     * @param arrList
     * @return 정렬된 통화쌍 목록
     */
    public static ArrayList<String> getUniqueCurrencyPairs(ArrayList<String> arrList) {
        // Removes duplicates and sorts in String natural order (uppercase before lowercase)
        // through a TreeSet. It then hands the list to expandCurrencyPairs, which sorts again
        // after adding the JPY pairs.
        ArrayList<String>   arrUniqueCur = new ArrayList<String>( );
        TreeSet d = new TreeSet( );
        int nSize = 0;
        
        for (int i = 0; i < arrList.size( ); i++) {
            d.add(arrList.get(i));
        }
        
        Iterator it = d.iterator( );
        int dataMainCount = d.size( );
        
        while (nSize < dataMainCount) {
            arrUniqueCur.add(String.valueOf(it.next( )));
            ++nSize;
        }

        return expandCurrencyPairs(arrUniqueCur);
    }

    // 엔화 이외의 통화쌍에는 결제통화/JPY 쌍을 추가하고 정렬한다
    public static ArrayList<String> expandCurrencyPairs(ArrayList<String> arrCurPair) {
        // Keeps pairs containing JPY, jpy or ミニ unchanged. A pair containing "/" or "_" is kept
        // and is followed by its quote-side JPY pair, e.g. EUR/USD adds EUR/USD and USD/JPY.
        // Entries matching none of these tests are dropped.
        ArrayList<String> arrList = new ArrayList<String>( );
        int nSize = 0;
        
        for (int i = 0; i < arrCurPair.size( ); i++) {
            
            if (arrCurPair.get(i).contains("JPY") || arrCurPair.get(i).contains("jpy") || arrCurPair.get(i).contains("ミニ")) {
            	
                arrList.add(arrCurPair.get(i));
            } else if (arrCurPair.get(i).contains("/")) {
                arrList.add(arrCurPair.get(i));
                arrList.add(arrCurPair.get(i)
                        .substring(
                                arrCurPair.get(i).indexOf("/") + 1,
                                arrCurPair.get(i).length( )) + "/JPY");
                
            } else if (arrCurPair.get(i).contains("_")) {
                arrList.add(arrCurPair.get(i));
                arrList.add(arrCurPair.get(i)
                        .substring(
                                arrCurPair.get(i).indexOf("_") + 1,
                                arrCurPair.get(i).length( )) + "/jpy");
                
            }
        }
        

        // Removes duplicates such as a USD/JPY that was already in the input and sorts the result.
        TreeSet d = new TreeSet( );
        
        for (int i = 0; i < arrList.size( ); i++) {
            d.add(arrList.get(i));
        }

        Iterator it = d.iterator( );
        int dataMainCount = d.size( );
        
        // arrList is reused as the output, so it is emptied before being refilled in the set's
        // order.
        arrList.clear();
        while (nSize < dataMainCount) {
        	arrList.add(String.valueOf(it.next( )));
            ++nSize;
        }
        
        return arrList;
    }
    
    @Override
    public String toString() {
        // The labels use str and n prefixes that differ from the field names, so text searches
        // must use these labels.
        return "POSITION_VIEW [strOrderNumber=" + orderNumber + ", nBgItem="
                + bgItem + ", nImgCurNo=" + imgCurNo + ", strCurNo=" + curNo
                + ", nImgAskBid=" + imgAskBid + ", strAskBid=" + askBid
                + ", strRatingPrice=" + ratingPrice + ", strAgreementPrice="
                + agreementPrice + ", strRatingIncomeDoubt="
                + ratingIncomeDoubt + ", strNotCompleteSwap="
                + notCompleteSwap + ", strNotCompleteQuantity="
                + notCompleteQuantity + ", strYen=" + yen
                + ", strDeductIncome=" + deductIncome + ", strCompleteQuantity="
                + completeQuantity + ", strDate=" + date
                + ", strNotCompleteId=" + notCompleteId
                + ", strCompleteCheckBox=" + completeCheckBox + ", strAsk="
                + ask + ", strBid=" + bid + ", strTotalCnt=" + totalCnt
                + ", strCurrentPage=" + currentPage + ", strDataCnt="
                + dataCnt + "]";
    }
}
