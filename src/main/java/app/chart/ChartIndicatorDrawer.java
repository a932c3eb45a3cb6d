/*
 * Computes indicator series (EMA, MACD with its signal line, the MACD oscillator, RSI, RCI and
 * stochastic %K) into lists the caller supplies, then scales them and draws them on an Android
 * Canvas with value labels and horizontal grid lines. The instance fields carry the vertical scale
 * from one call to the next. calcMaxMin slices each visible series with sliceValues and stores
 * maxVal and minVal, updateScale turns that range into pixelsPerUnit, and computeRatio stores
 * barWidth. drawRightAxis (through computeLabelStep and computeNiceStep) and drawLines read those
 * fields, so the range and scale must be updated before drawing; otherwise the previous values are
 * used. drawLineIndicators gets each line's offset from calculateShiftedIndex, turns it into a
 * start, count and data position with computeLineIndices, and passes the result to drawLines.
 */
package app.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.widget.TextView;

import app.ui.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.quarotia.nomurafx.R;

/**
 * Takes its paint objects from ChartPaints and holds no series data of its own, only the last
 * computed range (maxVal, minVal, maxAll, minAll) and scale (barWidth, pixelsPerUnit). These are
 * public fields that other code may read or write directly. Layout sizes come from the
 * ChartSession singleton's chartView. Many methods catch their own exceptions and log them with
 * DebugLog instead of throwing.
 */
public class ChartIndicatorDrawer extends ChartPaints {
    /**
     * 表示データ内での最大値
     */
    public float maxVal = 0.0f;

    /**
     * 表示データ内での最小値
     */
    public float minVal = 0.0f;

    /**
     * 各線の最大値の中での最大値
     */
    public float maxAll = 0.0f;

    /**
     * 各線の最大値の中での最小値
     */
    public float minAll = 0.0f;

    /**
     * ローソク一つあたりの横幅
     */
    public float barWidth = 0.0f;

    /**
     * 数値一つあたりの縦幅
     */
    public float pixelsPerUnit = 0.0f;

    // インスタンスの取得
    private ChartSession context = ChartSession.getInstance();
    /**
     * context supplies chartView's layout, orderSettings and resources. palette is the ChartUtil
     * singleton that drawLines uses for line colours and formatValue uses for number formatting,
     * while drawRightAxis and drawIndicatorText reach a ChartUtil through
     * context.chartView.chartUtil instead. Both fields are set when the instance is built.
     */
    private ChartUtil palette = ChartUtil.getInstance();

    // コンストラクタ
    public ChartIndicatorDrawer() {
        // Each new instance runs the inherited initPaints. The drawing methods use the inherited
        // sampleTextPaint, grayLinePaint and blueTextPaint3.
        initPaints();
    }

    // 表示範囲に対応する部分リストを取得する
    public List<Float> sliceValues(int firstIndex, int lastIndex,
                int startIndex, int periodValue, int shiftValue,
                List<Float> data, boolean isTrue, int initValue) {
        // リスト
        List<Float> valueList = new ArrayList<Float>();

        // Returns the part of data that matches firstIndex to lastIndex, with both ends taken
        // relative to initValue and moved by shiftValue. An empty data list gives null, which
        // calcMaxMin replaces with an empty list. Every other early exit gives an empty list. A
        // non-empty result is a subList view backed by data, so later changes to data show through
        // it.
        if (data.size() == 0) {
            return null;
        }

        // Example with isTrue false: firstIndex 50, lastIndex 80, initValue 0 and shiftValue 10
        // give indexDate 50 and indexLastDate 80. The plain-shift branch below then yields
        // subList(40, 70), which is thirty values.
        int indexDate = (firstIndex - initValue);
        int indexLastDate = (lastIndex - initValue);

        // 未定義のデータを切り捨てる
        int indexLeft = 0;
        int indexRight = 0;
        try {
            // When isTrue is set, the branches add initValue back after shifting. When it is
            // false, they only subtract shiftValue.
            if (isTrue) {
                if (periodValue > initValue) {
                    // When the first visible index lies at or before -shiftValue, both ends are
                    // shifted and indexRight is capped at data.size(), the largest end subList
                    // accepts.
                    if (indexDate <= -shiftValue) {
                        indexLeft = (indexDate - shiftValue) + initValue;
                        indexRight = (indexLastDate - shiftValue) + initValue;

                        // エラー処理
                        if (indexRight >= data.size()) {
                            indexRight = data.size();
                        }

                    } else if (indexLastDate == periodValue) {
                        // Reached only when indexLastDate equals periodValue exactly. Unlike its
                        // sibling branches, it does not add initValue to the right end.
                        indexLeft = (indexDate - shiftValue) + initValue;
                        indexRight = indexLastDate - shiftValue;

                    } else if (indexLastDate > periodValue - initValue) {
                        // The right end is pinned to periodValue - shiftValue, so the slice does
                        // not run past that position however far lastIndex goes.
                        indexLeft = (indexDate - shiftValue) + initValue;
                        indexRight = (periodValue - shiftValue);

                    } else {
                        indexLeft = (indexDate - shiftValue) + initValue;
                        indexRight = (indexLastDate - shiftValue) + initValue;
                    }

                } else {
                    // When periodValue is not above initValue, a slice is taken only while
                    // indexDate is at or before periodValue - initValue. It then runs from
                    // startIndex, minus the recomputed indexDate, to the end of data. Otherwise
                    // both ends stay 0 and the result is empty.
                    if (indexDate <= (-initValue + periodValue)) {
                        // indexDate is overwritten here, and the overwritten value is what the
                        // final condition before subList tests.
                        indexDate = (-initValue + periodValue)
                                + shiftValue - indexDate;
                        indexLeft = startIndex - indexDate;
                        indexRight = data.size();
                    }
                }

            } else {
                // Without isTrue both ends simply move left by shiftValue. For example, indexDate
                // 50 with shift 10 gives a left end of 40.
                if (indexDate > shiftValue) {
                    indexLeft = (indexDate - shiftValue);
                    indexRight = (indexLastDate - shiftValue);

                } else {
                    // When the shift reaches past the first visible index, the slice starts at 0
                    // and ends short of startIndex by the overshoot. For example, startIndex 30,
                    // shiftValue 10 and indexDate 4 give indexRight 24.
                    indexLeft = 0;
                    indexRight = startIndex - (shiftValue - indexDate);
                }
            }

            // エラー処理
            if (indexLeft < 0) {
                // A negative start is clamped to 0 rather than rejected.
                indexLeft = 0;
            }

            // 例外処理
            if (data.size() == 0
                    || indexLeft >= data.size() - 1 || indexLeft < 0) {
                // A start at or past the last element gives an empty slice, so data holding a
                // single element never yields values.
                return valueList;
            }

            // リストの取得
            if ((indexDate < shiftValue && startIndex <= shiftValue
                    && indexRight > 0)) {
                // Both branches make the same subList call, and neither takes anything unless
                // indexRight is positive. subList throws when indexRight exceeds data.size() or
                // falls below indexLeft.
                valueList = data.subList(indexLeft, indexRight);
            } else { // リストの取得
                if (indexRight > 0) {
                    valueList = data.subList(indexLeft, indexRight);
                }
            }
        } catch (Exception e) {
            // An exception from subList is raised before valueList is reassigned, so it is logged
            // and the empty list is returned.
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-calcuIndex : " + e);
        }
        return valueList;
    }

    /**
     * 表示範囲内の各線の値から maxVal と minVal を算出する
     */
    public void calcMaxMin(List<Float> listData1,
                           List<Float> listData2,
                           List<Float> listData3,
                           boolean[] note,
                           boolean isWanted,
                           boolean flag2,
                           boolean flag3,
                           boolean flag4,
                           boolean direction,
                           int notShiftedDataSize,
                           int startIndex,
                           int firstIndex,
                           int lastIndex,
                           int chartScrollPos,
                           int category_num,
                           int shiftValue,
                           int initValue) {
        // リスト
        List<Float> list1 = new ArrayList<Float>();
        // calcMaxMin slices up to three series to the visible range. It stores the largest value
        // across them in maxVal and the smallest in minVal. maxAll and minAll receive the largest
        // and smallest of the per-line maxima. valueList1 collects each line's maximum and
        // valueList2 each line's minimum.
        List<Float> list2 = new ArrayList<Float>();
        List<Float> list3 = new ArrayList<Float>();

        List<Float> valueList1 = new ArrayList<Float>();
        List<Float> valueList2 = new ArrayList<Float>();

        // 項目
        maxVal = 0.0f;
        // Both results are reset first, so every early return below leaves the range at 0 to 0.
        minVal = 0.0f;
        try {
            // A null listData1 throws here and the catch returns with the range at 0. listData2 is
            // read only when listData1 is empty, and listData3 only when both are empty; this is
            // why null checks appear again below.
            if (listData1.size() == 0 && listData2.size() == 0 && listData3.size() == 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            // リスト
            if (isWanted) {
                // Slices are taken only when isWanted is set, and flag2, flag3 and flag4 choose
                // which series take part. Arguments go by position. sliceValues receives
                // notShiftedDataSize as its startIndex, startIndex as its periodValue, and the
                // result of calculateShiftedIndex as its shiftValue. calculateShiftedIndex
                // receives chartScrollPos, category_num and shiftValue in its three int slots.
                if (flag2) {
                    // initialValue is the line number 0, 1 or 2, which calculateShiftedIndex uses
                    // to choose the offset formula for that series.
                    int initialValue = 0;
                    list1 = sliceValues(firstIndex, lastIndex, notShiftedDataSize, startIndex,
                            calculateShiftedIndex(
                                    note,
                                    initialValue,
                                    chartScrollPos,
                                    category_num, shiftValue),
                            listData1, direction, initValue);
                }

                if (flag3 && listData2 != null) {
                    int initialValue = 1;
                    // 2個目のリスト参照の位置取り
                    list2 = sliceValues(firstIndex, lastIndex, notShiftedDataSize, startIndex,
                            calculateShiftedIndex(
                                    note,
                                    initialValue,
                                    chartScrollPos,
                                    category_num, shiftValue),
                            listData2, direction, initValue);
                }

                if (flag4 && listData3 != null) {
                    int initialValue = 2;
                    // 3個目のリスト参照の位置取り
                    list3 = sliceValues(firstIndex, lastIndex,
                            notShiftedDataSize, startIndex,
                            calculateShiftedIndex(
                                    note,
                                    initialValue,
                                    chartScrollPos,
                                    category_num, shiftValue),
                            listData3, direction, initValue);
                }
            }

            // sliceValues returns null for empty input. Replacing null with empty lists lets the
            // size checks below run without separate null tests.
            if (list1 == null) list1 = new ArrayList<Float>();
            if (list2 == null) list2 = new ArrayList<Float>();
            if (list3 == null) list3 = new ArrayList<Float>();

            // 各線の最大値と最小値を取得
            if (list1.size() != 0) {
                // Collections.max and min throw on a null element. The catch then logs, and maxVal
                // and minVal keep the 0 they were reset to.
                valueList1.add(Collections.max(list1));
                valueList2.add(Collections.min(list1));
            }
            if (list2.size() != 0) {
                valueList1.add(Collections.max(list2));
                valueList2.add(Collections.min(list2));
            }
            if (list3.size() != 0) {
                valueList1.add(Collections.max(list3));
                valueList2.add(Collections.min(list3));
            }

            if (list1.size() != 0
                    || list2.size() != 0
                    || list3.size() != 0) {
                // 各線の最大値の中の最大値と最小値を取得
                maxAll = Collections.max(valueList1);
                // minAll is the smallest of the per-line maxima, not of the minima. When every
                // slice is empty, maxAll and minAll are not reassigned and keep their earlier
                // values.
                minAll = Collections.min(valueList1);
            }
            // When any slice has values, appending maxAll and minAll does not move the result.
            // maxAll is already the largest maximum, and minAll, being some line's maximum, is at
            // least that line's minimum.
            valueList1.add(maxAll);
            valueList2.add(minAll);

            // 項目の取得
            if (list1.size() == 0 && list2.size() == 0 && list3.size() == 0) {
                maxVal = 0.0f;
                minVal = 0.0f;
            } else {
                // Example: slices [3, 7] and [5, 9] give valueList1 [7, 9] and valueList2 [3, 5],
                // plus maxAll 9 and minAll 7. So maxVal is 9 and minVal is 3.
                maxVal = Collections.max(valueList1);
                minVal = Collections.min(valueList2);
            }
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-calcuMaxMin : " + e);
        }
    }

    /**
     * 右端に目盛りの数値を描き、目盛りの位置に横線を描く
     *
     * @param decodeStatusSectionCD true の場合は目盛りの開始値を整数で算出する
     * @param canvas                描画先
     */
    public void drawRightAxis(boolean decodeStatusSectionCD,
                     boolean showOpenPrice,
                     boolean showHighPrice,
                     boolean showLowPrice,
                     boolean showClosePrice,
                     boolean decode0ValueB,
                     boolean showVolume,
                     boolean decode0ValueD,
                     boolean decode0ValueHL,
                     boolean displayFlag,
                     boolean decode0ValueBuyRateJ,
                     boolean decode0ValueFM,
                     Canvas canvas) {


        // 値
        long segmentValue = computeLabelStep();

        // drawRightAxis walks tick values upward from below minVal in steps of computeLabelStep
        // and places each one with pixelsPerUnit. For that reason calcMaxMin and updateScale must
        // already have run for the current range.
        try {

            // 項目の取得
            float maxValue = maxVal;
            float minValue = minVal;

            // A flat range is widened by 0.004 each way, matching computeLabelStep. updateScale
            // widens a flat range by 1 instead.
            if (maxValue == minValue) {
                maxValue = (float) (maxValue + 0.004);
                minValue = (float) (minValue - 0.004);
            }

            // 項目の算定
            long temp = (long) (maxValue - minValue);
            // A step of 0 from computeNiceStep is replaced by 1 before dividing. segments is the
            // truncated range over the step; for example, range 200 with step 20 gives 10.
            if (segmentValue == 0) segmentValue = 1;
            int segments = (int) (temp / segmentValue);

            // 最初の目盛り値
            long cellValue = 0;
            // The first tick sits below minVal. With minVal 103.7 and step 10, both formulas give
            // 103 - (3 + 10) = 90. With minVal -23, they give -23 - (-3 + 10) = -30.
            if (decodeStatusSectionCD) {
                cellValue = (int) minValue - ((int) minValue % segmentValue + segmentValue);
            } else {
                cellValue = (long) (minValue - (segmentValue + minValue % segmentValue));
            }

            int currentSegment = 0;
            // widthValue is the space from textX to the view's right edge, and fitTextSize
            // receives it along with each label.
            int widthValue = (int) (context.chartView.chartLayout.viewWidth - context.chartView.chartLayout.textX);

            // segments can grow inside the loop, and the loop condition is re-read on every pass.
            // So ticks that land below the bottom extend the walk. It ends once segments labels
            // are drawn or ticks rise above topSpace.
            for (int index = 0; index < segments + 1; index++) {
                // yCoord measures up from the plot bottom (topSpace + innerHeight). A tick at
                // minVal lands on the bottom edge, and each unit above it moves pixelsPerUnit
                // pixels up.
                float yCoord = context.chartView.chartLayout.topSpace + context.chartView.chartLayout.innerHeight
                        - ((cellValue - minValue) * pixelsPerUnit);

                // 描画領域内の場合は数値と横線を描く
                if ( yCoord <= context.chartView.chartLayout.topSpace+context.chartView.chartLayout.innerHeight && yCoord > context.chartView.chartLayout.topSpace && currentSegment < segments) {
                    // 値表示
                    String valueText = formatValue(String.valueOf(cellValue), showOpenPrice, showHighPrice,
                            showClosePrice, decode0ValueB, showVolume, decode0ValueD, decode0ValueHL,
                            displayFlag, decode0ValueBuyRateJ, decode0ValueFM);

                    // valueText above comes from formatValue, whose flags go by position. Its
                    // decodeStatusSectionCD, showOpenPrice and showClosePrice slots receive this
                    // method's showOpenPrice, showHighPrice and displayFlag.
                    context.chartView.chartUtil.fitTextSize(widthValue, valueText, sampleTextPaint);

                    canvas.drawText(valueText, context.chartView.chartLayout.textX, yCoord + 5, sampleTextPaint);

                    float currentY = (yCoord / index) * index;
                    canvas.drawLine(context.chartView.chartLayout.leftSpace, currentY, context.chartView.chartLayout.textX, currentY, grayLinePaint);

                    // Only drawn ticks are counted, so the number of labels is capped at the
                    // segment count worked out before the loop.
                    currentSegment++;
                } else if (yCoord > context.chartView.chartLayout.topSpace) {
                    // 描画されなかった分だけ目盛り数を増やす
                    segments++;
                }
                // 次の目盛り値
                cellValue += segmentValue;
            }
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-calcuRightJipyo : " + e);
        }
    }

    /**
     * 数値一つあたりの縦幅を再計算する
     */
    public void updateScale() {
        // Example: innerHeight 400, maxVal 120 and minVal 100 give 20 pixels per unit. A flat
        // range is widened by 1 each way, so maxVal and minVal both at 50 give 400 / 2 = 200.
        if (maxVal == minVal) {
            pixelsPerUnit = (float) (context.chartView.chartLayout.innerHeight / ((maxVal + 1) - (minVal - 1 )));
        } else {
            pixelsPerUnit = (float) (context.chartView.chartLayout.innerHeight / (maxVal - minVal));
        }
    }

    // 適切なステップ値を算出する
    public int computeNiceStep(int number) {
        // Rounds a raw step to 1, 2 or 5 times a power of ten, or to the next power of ten. Zero
        // returns 0, which drawRightAxis replaces with 1.
        if (number == 0.0) return 0;
        int unit = 0;
        int no = number;
        int point = 0;
        int convertNo = 0;
        // The loop counts the digits and leaves convertNo holding the leading digit. point ends as
        // the digit count minus one.
        while (no != 0) {
            convertNo = no;
            no /= 10;
            point++;
        }
        point--;

        // With two or more digits, the leading digit is raised by one when the next digit is 5 or
        // more. So 37 (leading 3, next 7) gives convertNo 4, and 180 (1, then 8) gives 2.
        if (point > 0) {
            int oneDigit = (int) Math.pow(10.0, point);
            int tempNo = number % oneDigit;
            int tempNo2 = point - 1;
            int tempNo3 = (int) Math.pow(10.0, tempNo2);
            int convexNo = tempNo / tempNo3;
            convertNo += convexNo >= 5 ? 1 : 0;
        }

        // A leading 1 maps to 1, 2 maps to 2, 3 or 4 map to 5, and anything else maps to 10 with
        // point raised. So 37 ends at 5 × 10 = 50, 180 at 2 × 100 = 200, 7 at 10, and 95 at 100.
        if (convertNo == 1) {
            unit = 1;
        } else if (convertNo > 1 && convertNo <= 2) {
            unit = 2;
        } else if (!(convertNo > 2 && convertNo < 5)) {
            unit = 10;
            point++;
        } else {
            unit = 5;
        }

        int returnValue = 0;
        if (unit != 10) {
            returnValue = (int) (unit * Math.pow(10.0, point));
        } else {
            // For unit 10 the raised point is taken back by one, so the result is exactly the next
            // power of ten.
            returnValue = (int) (unit * Math.pow(10.0, point - 1));
        }
        return returnValue;
    }


    /**
     * 指定された範囲のデータの中から最大値を算出する
     *
     * @param valueList     対象データ
     * @param lsCurrentSize 対象のデータ数
     * @param startIndex    開始位置
     * @return 最大値
     */
    public long maxValue(List<Float> valueList, int lsCurrentSize, int startIndex) {
        // The local maxVal shadows the field, which is left untouched. Reads lsCurrentSize entries
        // starting at startIndex. A range past the end of valueList throws
        // IndexOutOfBoundsException to the caller.
        long maxVal = Long.MIN_VALUE;
        // 最大値の算出
        for (int index = 0; index < lsCurrentSize; index++) {
            // Entries equal to this float constant are skipped. If every entry is skipped, or
            // lsCurrentSize is 0, Long.MIN_VALUE is returned.
            if (valueList.get(startIndex) != 9.223372E18f) {
                if (valueList.get(startIndex) > maxVal) {
                    // The stored maximum is truncated toward zero, so 105.9 is kept as 105 and the
                    // method returns whole numbers.
                    maxVal = (long) valueList.get(startIndex).floatValue();
                }
            }
            startIndex++;
        }
        return maxVal;
    }

    /**
     * 指定された範囲のデータの中から最小値を算出する
     *
     * @param valueList  対象データ
     * @param count      対象のデータ数
     * @param startIndex 開始位置
     * @return 最小値
     */
    public long minValue(List<Float> valueList, int count, int startIndex) {
        // Mirrors maxValue: count entries from startIndex are read and the same constant is
        // skipped. Long.MAX_VALUE is returned when no entry counts. Each kept value is truncated
        // toward zero, so -3.7 becomes -3.
        long minVal = Long.MAX_VALUE;
        // 最小値の算出
        for (int index = 0; index < count; index++) {
            if (valueList.get(startIndex) != 9.223372E18f) {
                if (valueList.get(startIndex) < minVal) {
                    minVal = (long) valueList.get(startIndex).floatValue();
                }
            }
            startIndex++;
        }
        return minVal;
    }

    /**
     * 線の描画範囲を算出する
     *
     * @param indexdata 結果の格納先 ( [0] 描画開始位置のずれ、[1] 描画本数、[2] データの開始位置 )
     * @return indexdata
     */
    public int[] computeLineIndices(
                       boolean[] note,
                       boolean direction,
                       int chartScrollPos,
                       int chartMaxScroll,
                       List<Float> data,
                       int firstIndex,
                       int lastIndex,
                       int notShiftedDataSize,
                       int n2,
                       int category_num,
                       int[] indexdata) {

        // Fills indexdata[0] with how many bars the line starts to the right, indexdata[1] with
        // how many segments to draw, and indexdata[2] with the first data position; drawLines
        // takes these three values. indexdata[3] is never written, so the line number the caller
        // stored there survives.
        int indexDate = (firstIndex - chartScrollPos);
        int indexLastDate = (lastIndex - chartScrollPos);
        // last2 is the last index of a run of notShiftedDataSize values.
        int last2 = (notShiftedDataSize - 1);

        // For empty data indexdata comes back unchanged, so an array reused across lines keeps the
        // previous call's values.
        if (data.size() != 0) {
            if (direction) {
                // The direction branches compare the first visible index with category_num -
                // chartScrollPos. A first index at or before that point starts the line that many
                // bars in, reading from data position 0.
                if (chartScrollPos > category_num) {
                    if (n2 > chartScrollPos) {
                        int offset = -chartScrollPos + category_num;
                        if (indexDate <= offset) {
                            // Example: chartScrollPos 30, category_num 26 and indexDate -10 give
                            // an offset of -4. The line then starts 6 bars in and draws last2 - 6
                            // segments from position 0.
                            indexdata[0] = (offset - indexDate);
                            indexdata[1] = (last2 - indexdata[0]);
                            indexdata[2] = 0;

                        } else if (indexLastDate == n2) {
                            // Reached when indexLastDate equals n2. It draws last2 -
                            // chartScrollPos segments, starting at data position indexDate -
                            // category_num + chartScrollPos.
                            indexdata[0] = 0;
                            indexdata[1] = (last2 - chartScrollPos);
                            indexdata[2] = (indexDate - category_num + chartScrollPos);

                        } else if (indexLastDate > n2 - chartScrollPos) {
                            indexdata[0] = 0;
                            indexdata[1] = (last2 - chartScrollPos + (chartMaxScroll - (indexLastDate - chartScrollPos)));
                            indexdata[2] = (indexDate - category_num + chartScrollPos);

                        } else {
                            indexdata[0] = 0;
                            indexdata[1] = last2;
                            indexdata[2] = (indexDate - category_num + chartScrollPos);
                        }
                    } else {
                        int offset = -chartScrollPos + category_num;
                        // Here the first case uses a strict comparison, and it caps the count at
                        // data.size() - 1. That is the most segments drawLines can draw from
                        // position 0.
                        if (indexDate < offset) {
                            indexdata[0] = (offset - indexDate);
                            indexdata[1] = (last2 - indexdata[0]);
                            indexdata[2] = 0;

                            if (indexdata[1] >= data.size()) {
                                indexdata[1] = data.size() - 1;
                            }

                        } else if (indexDate <= (-chartScrollPos + n2)) {
                            // A line whose first index lies within -chartScrollPos + n2 draws only
                            // the segments up to that point.
                            indexdata[0] = 0;
                            indexdata[1] = ((-chartScrollPos + n2) - indexDate);
                            indexdata[2] = (indexDate - category_num + chartScrollPos);

                        } else {
                            // Past that point the count is 0, so drawLines draws nothing for this
                            // line.
                            indexdata[0] = 0;
                            indexdata[1] = 0;
                            indexdata[2] = (indexDate - data.size() + chartScrollPos);
                        }
                    }
                } else {
                    // With chartScrollPos at or below category_num, the two end cases first test
                    // last2 - data.size() >= chartScrollPos. That holds only when data has at
                    // least chartScrollPos + 1 fewer values than notShiftedDataSize.
                    int offset = category_num - chartScrollPos;
                    if (indexLastDate == n2) {
                        if (last2 - data.size() >= chartScrollPos) {
                            indexdata[0] = (offset - indexDate);
                            indexdata[1] = (data.size() - 1 - (chartMaxScroll - (indexLastDate - chartScrollPos)));
                            indexdata[2] = 0;
                            indexdata[2] = (indexDate - category_num + chartScrollPos);
                        } else {
                            indexdata[0] = 0;
                            indexdata[1] = (last2 - chartScrollPos);
                            indexdata[2] = (indexDate - category_num + chartScrollPos);
                        }
                    } else if (indexLastDate > n2 - chartScrollPos) {
                        if (last2 - data.size() >= chartScrollPos) {
                            indexdata[0] = (offset - indexDate);
                            indexdata[1] = data.size() - 1;
                            indexdata[2] = 0;
                            indexdata[2] = (indexDate - category_num + chartScrollPos);

                        } else {
                            indexdata[0] = 0;
                            indexdata[1] = (last2 - chartScrollPos + (chartMaxScroll - (indexLastDate - chartScrollPos)));
                            indexdata[2] = (indexDate - category_num + chartScrollPos);

                            // If the computed start is negative or the count exceeds the last
                            // index, the line falls back to data position 0 with data.size() - 1
                            // segments, shifted by offset - indexDate bars.
                            if (indexdata[2] < 0 || indexdata[1] > data.size() - 1) {
                                indexdata[0] = (offset - indexDate);
                                indexdata[1] = data.size() - 1;
                                indexdata[2] = 0;
                            }
                        }

                    } else if (indexDate <= offset) {
                        indexdata[0] = (offset - indexDate);
                        indexdata[1] = (last2 - indexdata[0]);
                        indexdata[2] = 0;

                    } else {
                        indexdata[0] = 0;
                        indexdata[1] = last2;
                        indexdata[2] = (indexDate - category_num + chartScrollPos);
                    }
                }
            } else {
                // Without direction, only category_num sets the offset. Example with category_num
                // 5 and notShiftedDataSize 30 (last2 29): indexDate 3 gives offset 2, count 27 and
                // position 0, while indexDate 20 gives offset 0, count 29 and position 15.
                indexdata[0] = (category_num - indexDate);

                if (indexDate <= category_num) {
                    indexdata[1] = (last2 - indexdata[0]);
                    indexdata[2] = 0;

                } else if (indexLastDate == n2) {
                    // This case and the final else produce the same three values.
                    indexdata[0] = 0;
                    indexdata[1] = last2;
                    indexdata[2] = (indexDate - category_num);

                } else {
                    indexdata[0] = 0;
                    indexdata[1] = last2;
                    indexdata[2] = (indexDate - category_num);

                }
            }
            // A negative data position is clamped to 0 whichever branch produced it.
            if (indexdata[2] < 0) {
                indexdata[2] = 0;
            }
        }
        return indexdata;
    }


    /**
     * 表示中の指標の名称と設定値をテキストに表示する
     *
     * @param note                表示中の指標の判別
     * @param indicatorNames      指標の設定値
     * @param indicatorTextViews  表示先
     * @param resources           リソース
     */
    public void drawIndicatorText(boolean[] note, String[] indicatorNames, TextView[] indicatorTextViews, Resources resources) {

        // indicatorText is the string array resource text_name, and only fixed positions of it are
        // used as label prefixes.
        String[] indicatorText = resources.getStringArray(R.array.text_name);

        try {
            // The first true flag among note[1] to note[5] picks the layout, so note needs at
            // least six entries and indicatorTextViews at least five. note[0] is not consulted.
            // When none of the five flags is set, all views are cleared.
            if (note[1]) {
                indicatorTextViews[0].setTextColor(context.chartView.chartUtil.getLineColor(note, 0));
                // Only views that show text get a colour; the others are emptied but keep their
                // earlier colour. Colours come from getLineColor with the view's line number, the
                // same call drawLines makes for that line.
                indicatorTextViews[0].setText(indicatorText[41] + "(" + indicatorNames[0] + ")");
                indicatorTextViews[1].setText("");
                indicatorTextViews[2].setText("");
                indicatorTextViews[3].setText("");
                indicatorTextViews[4].setText("");
            } else if (note[2]) {
                indicatorTextViews[0].setTextColor(context.chartView.chartUtil.getLineColor(note, 0));
                indicatorTextViews[1].setTextColor(context.chartView.chartUtil.getLineColor(note, 1));
                indicatorTextViews[0].setText(indicatorText[34] + "(" + indicatorNames[0] + ")");
                indicatorTextViews[1].setText(indicatorText[35] + "(" + indicatorNames[1] + ")");
                indicatorTextViews[2].setText("");
                indicatorTextViews[3].setText("");
                indicatorTextViews[4].setText("");
            } else if (note[3]) {
                indicatorTextViews[0].setTextColor(context.chartView.chartUtil.getLineColor(note, 0));
                indicatorTextViews[1].setTextColor(context.chartView.chartUtil.getLineColor(note, 1));
                // In this layout the first label combines two settings, indicatorNames[0] and [1],
                // and the second shows indicatorNames[2]. The note[4] layout follows the same
                // pattern.
                indicatorTextViews[0].setText(indicatorText[36] + "(" + indicatorNames[0] + "," + indicatorNames[1] + ")");
                indicatorTextViews[1].setText(indicatorText[37] + "(" + indicatorNames[2] + ")");
                indicatorTextViews[2].setText("");
                indicatorTextViews[3].setText("");
                indicatorTextViews[4].setText("");
            } else if (note[4]) {
                indicatorTextViews[0].setTextColor(context.chartView.chartUtil.getLineColor(note, 0));
                indicatorTextViews[1].setTextColor(context.chartView.chartUtil.getLineColor(note, 1));
                indicatorTextViews[0].setText(indicatorText[31] + "(" + indicatorNames[0] + "," + indicatorNames[1] + ")");
                indicatorTextViews[1].setText(indicatorText[32] + "(" + indicatorNames[2] + ")");
                indicatorTextViews[2].setText("");
                indicatorTextViews[3].setText("");
                indicatorTextViews[4].setText("");
            } else if(note[5]){
                indicatorTextViews[0].setTextColor(context.chartView.chartUtil.getLineColor(note, 0));
                indicatorTextViews[0].setText(indicatorText[48] + "(" + indicatorNames[0] + ")");
                indicatorTextViews[1].setText("");
                indicatorTextViews[2].setText("");
                indicatorTextViews[3].setText("");
                indicatorTextViews[4].setText("");
            }else {
                indicatorTextViews[0].setText("");
                indicatorTextViews[1].setText("");
                indicatorTextViews[2].setText("");
                indicatorTextViews[3].setText("");
                indicatorTextViews[4].setText("");
            }
        } catch (Exception e) {
            // Arrays shorter than the indices used end up here. Views set before the failure keep
            // their new text.
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-drawJipyoText : " + e);
        }
    }

    /**
     * 指標の線を一本描画する
     *
     * @param note               表示中の指標の判別
     * @param listData           線のデータ
     * @param shiftValue         描画開始位置のずれ ( ローソク本数 )
     * @param notShiftedDataSize 描画する本数
     * @param category_toColor   データの開始位置
     * @param selectedListPos    線の番号 ( 色の指定 )
     * @param canvas             描画先
     */
    public void drawLines(boolean[] note,
                                List<Float> listData,
                                int shiftValue,
                                int notShiftedDataSize,
                                int category_toColor,
                                int selectedListPos,
                                Canvas canvas) {

        // Joins consecutive values of listData with straight segments. It starts at data position
        // category_toColor, draws at most notShiftedDataSize segments, and shifts the line right
        // by |shiftValue| bars. It reads barWidth, minVal and pixelsPerUnit, so computeRatio,
        // calcMaxMin and updateScale must already have run.
        if (listData == null) {
            return;
        }

        // All five cases make the same call. A selectedListPos outside 0 to 4 leaves
        // blueTextPaint3 with whatever colour it last had.
        if (selectedListPos == 0 ) {
            blueTextPaint3.setColor(palette.getLineColor(note, selectedListPos));
        } else if (selectedListPos == 1 ) {
            blueTextPaint3.setColor(palette.getLineColor(note, selectedListPos));
        } else if (selectedListPos == 2 ) {
            blueTextPaint3.setColor(palette.getLineColor(note, selectedListPos));
        } else if (selectedListPos == 3 ) {
            blueTextPaint3.setColor(palette.getLineColor(note, selectedListPos));
        } else if (selectedListPos == 4 ) {
            blueTextPaint3.setColor(palette.getLineColor(note, selectedListPos));
        }

        float startX = 0; // 始点X
        float startY = 0; // 始点Y
        float roundX = 0; // 終点X
        float roundY = 0; // 終点Y

        // Each pass needs the value at category_toColor and the one after it. Once
        // category_toColor reaches the last index, the remaining passes draw nothing.
        for (int index1 = 0; index1 < notShiftedDataSize; index1++) {
            if(listData.size() - 1 > category_toColor){
                // x is the centre of a bar: leftSpace, plus barWidth times (|shiftValue| +
                // index1), plus half a bar. Example: barWidth 10, leftSpace 0, shift 2 and index1
                // 0 give startX 25 and roundX 35.
                startX = (index1 * barWidth)
                        + ((barWidth * Math.abs(shiftValue)) + context.chartView.chartLayout.leftSpace)
                        + barWidth / 2f;
                // y rises from the plot bottom by (value - minVal) × pixelsPerUnit. So minVal sits
                // on the bottom edge, and values below minVal fall under it.
                startY = (context.chartView.chartLayout.topSpace + context.chartView.chartLayout.innerHeight)
                        - ((listData.get(category_toColor) - minVal) * pixelsPerUnit);
                roundX = ((index1 + 1) * barWidth)
                        + ((barWidth * Math.abs(shiftValue)) + context.chartView.chartLayout.leftSpace)
                        + barWidth / 2f;
                roundY = (context.chartView.chartLayout.topSpace + context.chartView.chartLayout.innerHeight)
                        - ((listData.get(category_toColor + 1) - minVal) * pixelsPerUnit);

                // 隣り合う値を直線で結ぶ
                canvas.drawLine(startX, startY, roundX, roundY, blueTextPaint3);
                category_toColor++;
            }
        }

    }

    /**
     * 指標の各線を描画する
     *
     * @param note   表示中の指標の判別
     * @param canvas 描画先
     */
    public void drawLineIndicators(boolean[] note,
                               boolean direction,
                               int chartMaxScroll,
                               int totalOffset,
                               int firstIndex,
                               int lastIndex,
                               int notShiftedDataSize,
                               int dataCount,
                               int scrollReachFlag,
                               int secondValue,
                               int thirdValue,
                               List<Float> data,
                               List<Float> data1,
                               List<Float> data2,
                               boolean in1,
                               boolean in2,
                               boolean in3,
                               boolean in4,
                               Canvas canvas) {

        // startIndex is one array shared by all three lines. Slot 3 is set to the line number,
        // computeLineIndices then fills slots 0 to 2, and drawLines receives all four.
        int startIndex[] = new int[4];
        // Nothing is drawn when dataCount is 0 or in1 is false. in2, in3 and in4 turn on the lines
        // from data, data1 and data2.
        if (dataCount == 0) {
            return;
        }

        if (in1) {
            try {
                if (in2) {
                    // Arguments go by position. calculateShiftedIndex receives scrollReachFlag,
                    // secondValue and thirdValue in its three int slots. computeLineIndices
                    // receives chartMaxScroll as its chartScrollPos, totalOffset as its
                    // chartMaxScroll, dataCount as its n2, and the shifted index as its
                    // category_num.
                    int shiftedIndex = calculateShiftedIndex(note, 0, scrollReachFlag, secondValue, thirdValue);
                    startIndex[3] = 0;

                    startIndex = computeLineIndices(note, direction, chartMaxScroll, totalOffset,
                            data, firstIndex, lastIndex, notShiftedDataSize, dataCount, shiftedIndex, startIndex);
                    drawLines(note, data, startIndex[0], startIndex[1], startIndex[2], startIndex[3], canvas);

                }
                if (in3) {
                    int shiftedIndex = calculateShiftedIndex(note, 1, scrollReachFlag, secondValue, thirdValue);
                    startIndex[3] = 1;
                    startIndex = computeLineIndices(note, direction, chartMaxScroll, totalOffset,
                            data1, firstIndex, lastIndex, notShiftedDataSize, dataCount, shiftedIndex, startIndex);
                    drawLines(note, data1, startIndex[0], startIndex[1], startIndex[2], startIndex[3], canvas);
                }

                if (in4) {
                    int shiftedIndex = calculateShiftedIndex(note, 2, scrollReachFlag, secondValue, thirdValue);
                    startIndex[3] = 2;
                    startIndex = computeLineIndices(note, direction, chartMaxScroll, totalOffset,
                            data2, firstIndex, lastIndex, notShiftedDataSize, dataCount, shiftedIndex, startIndex);
                    drawLines(note, data2, startIndex[0], startIndex[1], startIndex[2], startIndex[3], canvas);
                }

            } catch (IndexOutOfBoundsException e) {
                // Only IndexOutOfBoundsException is caught, and it ends the whole block. A failure
                // while drawing one line therefore also skips the lines after it.
                DebugLog.error("CHART_CATCH", "Draw_Jipyo-drawLineJipyo : " + e);
            }
        }
    }


    // MACDオシレーターの算出
    public void computeMacdOscillator(List<Float> list1,
                          List<Float> list2,
                          List<Float> Data,
                          int PageScrollHandler) {

        // list1 and list2 are reversed in place, even when the method then returns early, and they
        // stay reversed after it returns.
        Data.clear();
        Collections.reverse(list1);
        Collections.reverse(list2);

        if (list1.size() == 0 || list2.size() == 0) return;

        try {
            // Reversing lines both lists up at their last entries, so a shorter list2 pairs with
            // the tail of list1. Example: list1 [1, 2, 3, 4] and list2 [10, 20] give [4 - 20, 3 -
            // 10] = [-16, -7], and the final reverse makes Data [-7, -16]. A list1 shorter than
            // list2 throws partway through, leaving Data partly filled in reversed order.
            for (int index = 0; index < list2.size(); index++) {
                // 数値の演算
                Data.add((list1.get(index)
                        - list2.get(index)));
            }

            Collections.reverse(Data);
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-getMacdOsillatir : " + e);
        }
    }

    // MACDとシグナル線の算出
    public void computeMacdSignal(List<Float> listData,
                      List<Float> macdData,
                      List<Float> ema9,
                      int macdFastPeriod,
                      int macdSlowPeriod,
                      int signalPeriod,
                      int shiftedValue,
                      boolean isTrue) {
        // Each smoothing factor is 2 / (period + 1); for example, period 12 gives about 0.154.
        double kFast = 2.0 / ((double) (macdFastPeriod + 1));
        double kSlow = 2.0 / ((double) (macdSlowPeriod + 1));
        double kSignal = 2.0 / ((double) (signalPeriod + 1));

        macdData.clear();
        ema9.clear();

        // Output needs more than macdSlowPeriod values. Otherwise both outputs stay empty after
        // being cleared.
        if (listData.size() == 0 || listData.size() <= macdSlowPeriod)
            return;

        double fast = 0;
        double slowSum = 0;
        double slow = 0;
        double fastSum = 0;
        double signal = 0;

        try {
            for (int index = 0; index <= listData.size() - 1; index++) {
                // Over the first macdSlowPeriod values, slow becomes their simple average and fast
                // the simple average of the last macdFastPeriod of them (indices 14 to 25 for
                // periods 12 and 26). These averages seed the exponential ones.
                if (index <= macdSlowPeriod - 1) {
                    // 期間分までは単純平均
                    slowSum += listData.get(index);
                    if (index >= macdSlowPeriod - macdFastPeriod) {
                        fastSum += listData.get(index);
                    }
                    fast = fastSum / macdFastPeriod;
                    slow = slowSum / macdSlowPeriod;
                    if (index == macdSlowPeriod) {
                        double macd = fast - slow;
                        if (index < listData.size())
                            macdData.add((float) macd);
                        signal += macd / signalPeriod;
                    }
                } else {
                    // 指数平滑移動平均で更新する
                    fast += (listData.get(index) - fast) * kFast;
                    slow += (listData.get(index) - slow) * kSlow;
                    // One MACD value is appended per index from macdSlowPeriod on. So macdData
                    // holds listData.size() - macdSlowPeriod values, aligned with the input's
                    // tail.
                    double macd = fast - slow;
                    if (index < listData.size())
                        macdData.add((float) macd);

                    // signalStart is the index of the signalPeriod-th MACD value. Up to that
                    // index, signal accumulates MACD / signalPeriod, so its first value is the
                    // simple average of those MACD values. After it, signal is smoothed by
                    // kSignal. With periods 12, 26 and 9, the first MACD appears at index 26 and
                    // the first signal at index 34.
                    int signalStart = signalPeriod + macdSlowPeriod - 1;
                    if (index > signalStart) {
                        signal += (macd - signal) * kSignal;
                        if (index < listData.size())
                            ema9.add((float) signal);
                    } else {
                        // シグナルの初期値はMACDの単純平均
                        signal += macd / signalPeriod;
                        if (index == signalStart) {
                            if (index < listData.size())
                                ema9.add((float) signal);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-getMacdSignal : " + e);
        }
    }

    // RCI算出
    public void computeRci(List<Float> list1,
                List<Float> rci,
                int scrollPos,
                boolean fitFlag) {
        // The work arrays are sized by scrollPos, the window length. no holds each slot's time
        // rank (1 for the earliest), value3 holds the window's values, and totalData2 holds their
        // value ranks.
        float[] no = new float[scrollPos];
        float[] totalData2 = new float[scrollPos];
        float[] value3 = new float[scrollPos];

        rci.clear();

        // 例外処理
        if (list1.size() == 0) return;

        try {

            // データが足りない場合は算出しない
            if (fitFlag && list1.size() > scrollPos) {
                // Values are produced only when fitFlag is set and there is more input than
                // scrollPos. Each window of scrollPos consecutive values gives one RCI, so five
                // inputs with scrollPos 3 give three results.
                int count = 0;
                int position = 0;
                int dataIndex = 0;

                // 数値の算出
                while (count <= list1.size()) {
                    int value2 = position + 1;
                    no[position] = value2;
                    value3[position] = list1.get(dataIndex);
                    dataIndex++;

                    // 期間分のデータが揃った場合
                    if (value2 == scrollPos) {
                        // The window is full. Each value is ranked, its squared difference from
                        // its time rank is summed, and the result is (1 - 6Σd² / (n(n² - 1))) ×
                        // 100.
                        int totalData = 0;

                        // 順位の算出
                        for (int index2 = 0; index2 < scrollPos; index2++) {
                            // k starts as 1 plus the count of smaller values in the window, so the
                            // smallest value ranks 1.
                            int k = 1;

                            // 数値の比較
                            for (int index3 = 0; index3 < scrollPos; index3++) {
                                if (value3[index2] > value3[index3]) {
                                    k++;
                                }
                            }

                            // 同順位の場合は順位をずらす
                            for (int index3 = 0; index3 < scrollPos; index3++) {
                                // For ties, k is raised by one for each already-assigned rank
                                // equal to it, in a single pass over the slots. So [4, 4, 4] ranks
                                // as 1, 2, 3.
                                if (totalData2[index3] == k) {
                                    k++;
                                }
                            }

                            // 順位の代入
                            totalData2[index2] = k;
                            float diff = no[index2] - totalData2[index2];
                            // Example with period 3 and window [5, 3, 8]: time ranks 1, 2, 3 and
                            // value ranks 2, 1, 3 give Σd² = 2, so RCI = (1 - 12 / 24) × 100 = 50.
                            // A strictly rising window scores 100.
                            totalData = (int) (totalData + diff * diff);
                        }

                        // 値の算出
                        rci.add((1.0f - (float) (totalData * 6)
                                / ((scrollPos * scrollPos - 1) * scrollPos)) * 100.0f);

                        // 値の初期化
                        value3 = new float[scrollPos];
                        totalData2 = new float[scrollPos];
                        // After each window the arrays are cleared and the read position steps
                        // back scrollPos - 1 places, so the next window starts one value later.
                        count = dataIndex - (scrollPos - 1);
                        dataIndex = count;
                        value2 = 0;
                    }
                    count++;
                    position = value2;
                }
            }

        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-getRci : " + e);
        }

    }

    // RSI算出
    public void computeRsi(List<Float> data,
                List<Float> rsi,
                int startIndex1,
                int scrollPos,
                boolean fitFlag) {
        List<Float> list1 = new ArrayList<Float>();
        List<Float> riseList = new ArrayList<Float>();
        List<Float> fallList = new ArrayList<Float>();

        // value1 is the number of prices used, and it shrinks only when scrollPos is negative.
        int value1 = data.size();

        // 期間がマイナスの場合はデータ数を減らす
        if (value1 + scrollPos < value1)
            value1 += scrollPos;

        rsi.clear();
        list1.clear();
        riseList.clear();
        fallList.clear();

        // 例外処理
        if (data.size() == 0) return;

        try {

            // データがない場合は算出しない
            if (!fitFlag) {
                return;
            }

            // 前日との差分
            for (int index = 0; index < value1 - 1; index++) {
                // list1 holds each price's change from the one before it, so it has value1 - 1
                // entries.
                list1.add(data.get(index + 1) - data.get(index));
            }

            // 期間ごとの上昇幅と下落幅の合計
            for (int index = 0; index < data.size() - scrollPos; index++) {

                // Window index sums the rises, and the sizes of the falls, over scrollPos changes,
                // covering prices index to index + scrollPos. A change of 0 adds nothing to
                // either.
                float up = 0;
                float down = 0;

                for (int i = index; i < index + scrollPos; i++) {
                    if (list1.get(i) > 0) {
                        up += list1.get(i);
                    } else {
                        down += list1.get(i) * -1;
                    }
                }
                riseList.add(up);
                fallList.add(down);
            }

            for (int index = 0; index <= value1 - scrollPos - 1; index++) {
                // RSI is rise / (rise + fall) × 100, or 0 when the window has no movement.
                // Example: prices [10, 11, 10, 12] with period 2 give changes [1, -1, 2], and RSI
                // values 50 and about 66.7. Each result belongs to the price scrollPos places
                // after its window start.
                if (riseList.get(index) == 0 && fallList.get(index) == 0) {
                    rsi.add(0.0f);
                } else {
                    // RSI算出
                    rsi.add(riseList.get(index) / (riseList.get(index) + fallList.get(index)) * 100);
                }
            }

        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-getRsi : " + e);
        }

    }

    // ストキャスティクス(%K)の算出
    public void computeStochasticK(List<Float> list1,
                List<Float> list2,
                List<Float> list3,
                List<Float> HH,
                int increaseLookback, int stroke) {

        // list1 supplies the window maximum, list2 the window minimum, and list3 the value placed
        // within that range. list1 and list2 must be at least as long as list3; otherwise a read
        // throws and HH stays partly filled.
        int highLowLookback = increaseLookback;
        int lastDataIndex = list3.size();

        HH.clear();

        // 例外処理
        if (list1.size() == 0 || list2.size() == 0) return;
        // A result needs more list3 values than the lookback, and HH then gets list3.size() -
        // lookback + 1 entries.
        if (list3.size() == 0 || list3.size() <= increaseLookback) return;

        try {
            // 全データ参照ループ
            for (int i = highLowLookback - 1; i < lastDataIndex; i++) {
                // 高値の最大と安値の最小取得
                int offset = i - highLowLookback + 1;
                // The window is the lookback values ending at i. maxValue and minValue return
                // truncated whole numbers, so highest and lowest lose their fractions.
                long highest = maxValue(list1, highLowLookback, offset);
                long lowest = minValue(list2, highLowLookback, offset);
                double range = highest - lowest;
                double segmentSize = (list3.get(i) - lowest) * 100.0f;
                // For example, high 110, low 90 and close 105 give 15·100/20 = 75. A
                // negative result becomes 0, and a window with a zero range yields 0.
                float total1 = (float) (segmentSize / range);
                // Only the lower end is clamped here.
                if (total1 <= 0) {
                    total1 = 0;
                }
                if (range > 0) {
                    HH.add(total1);
                } else {
                    // 値幅がない場合
                    HH.add(0.0f);
                }
            }
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-getStochastic_FastK : " + e);
        }
    }

    /**
     * 表示する指標に応じた桁数で数値を文字列にする
     *
     * @param valueString 数値の文字列
     * @return 表示用の文字列
     */
    public String formatValue(String valueString,
                   boolean decodeStatusSectionCD,
                   boolean showOpenPrice,
                   boolean decode0ValueB,
                   boolean decode0ValueD,
                   boolean decode0ValueF,
                   boolean decode0ValueG,
                   boolean decode0ValueHL,
                   boolean showClosePrice,
                   boolean decode0ValueBuyRateJ,
                   boolean decode0ValueFM) {
        // Parsing happens before the try, so a string that is not a number throws
        // NumberFormatException to the caller instead of giving an empty result.
        double value = Double.parseDouble(valueString);
        String priceText = "";

        try {
            // The first flag group uses orderSettings.quantity digits, the second uses one fewer,
            // and all others use 2. If formatting fails, an empty string is returned.
            if (decodeStatusSectionCD || showOpenPrice || showClosePrice) {
                priceText = palette.formatNumber(value, context.chartView.orderSettings.quantity, 1, false);
            } else if (decode0ValueF || decode0ValueB || decode0ValueG || decode0ValueHL
                    || decode0ValueD || decode0ValueBuyRateJ || decode0ValueFM) {
                priceText = palette.formatNumber(value, context.chartView.orderSettings.quantity - 1, 1, false);
            } else {
                priceText = palette.formatNumber(value, 2, 0, false);
            }

        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-getValueJipyo : " + e);
        }
        return priceText;
    }

    // 指数平滑移動平均の算出
    public void computeEma(List<Float> list1,
                List<Float> emaResult,
                int spliceSize,
                boolean isTrue) {
        // 平滑化係数
        double k = 2.0 / ((double) (spliceSize + 1));
        // The smoothing factor is 2 / (spliceSize + 1), and the simple mean of the first
        // spliceSize values seeds the average.
        double ema = 0;
        float total = 0;

        emaResult.clear();

        // There is no output unless isTrue is set and there are more values than spliceSize.
        if (list1.size() == 0 || list1.size() <= spliceSize || !isTrue) return;

        try {
            for (int index = 0; index <= list1.size() - 1; index++) {
                if (index < spliceSize) {
                    // 期間分までは単純平均
                    total = total + list1.get(index);
                    ema = total / spliceSize;

                    // The seed is emitted at index spliceSize - 1, then one value per later index,
                    // so emaResult gets list1.size() - spliceSize + 1 entries. Example: period 3
                    // with [1, 2, 3, 4] gives seed 2, then 2 + (4 - 2) × 0.5 = 3, so [2, 3].
                    if (index == spliceSize - 1) {
                        emaResult.add((float) ema);
                    }

                } else {
                    // 前日との差分を足して更新する
                    ema += (list1.get(index) - ema) * k;
                    emaResult.add((float) ema);
                }
            }
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Jipyo-getjisuEverg : " + e);
        }
    }

    /**
     * 目盛りのステップ値を算出する
     *
     * @return long
     */
    public long computeLabelStep() {
        // Uses the same widened range as drawRightAxis. A flat range becomes 0.008 wide, which
        // truncates to 0 here.
        float maxValue = maxVal;
        float minValue = minVal;
        if (maxValue == minValue) {
            maxValue = (float) (maxValue + 0.004);
            minValue = (float) (minValue - 0.004);
        }

        long step = (long) (maxValue - minValue);
        float textHeight = sampleTextPaint.getTextSize();
        // baseHeight is the font's top-to-bottom metric difference less the Chart_RightText_Height
        // dimension, made non-negative. It is added to the text size to give the height of one
        // label row.
        float baseHeight = Math.abs(sampleTextPaint.getFontMetrics().top) - sampleTextPaint.getFontMetrics().bottom;
        baseHeight -= context.resources.getDimensionPixelSize(R.dimen.Chart_RightText_Height);
        if (baseHeight <= 0) {
            baseHeight = Math.abs(baseHeight);
        }
        // 描画領域に表示できる数値の行数
        float calculatedNum = context.chartView.chartLayout.innerHeight / (textHeight + baseHeight);

        // The raw step is the range divided by how many rows fit. Range 200, innerHeight 400 and
        // 40-pixel rows give 10 rows, a raw step of 20, and 20 after computeNiceStep. A range
        // smaller than the row count truncates to 0 and yields 0.
        return computeNiceStep((int) (long) (step / calculatedNum));
    }

    /**
     * 表示中の指標と線の番号に応じたずらし位置を返す
     *
     * @param note 表示中の指標の判別
     * @param idx  線の番号
     * @return ずらし位置
     */
    public int calculateShiftedIndex(boolean[] note, int idx, int notShiftedDataSize, int chartMaxScroll, int chartScrollPos) {
        // The first set flag among note[2] to note[5] picks the formula, and the last group
        // applies when none is set, so note needs at least six entries. An idx with no case
        // returns 0. Example: with note[3] set, idx 1, notShiftedDataSize 12, chartMaxScroll 26
        // and chartScrollPos 9 give 26 + 12 + 9 - 3 = 44.
        int shiftedAndNum = 0;
        if (note[2]) {
            if(idx==0) {
                shiftedAndNum = notShiftedDataSize - 1;
            }else if(idx==1) {
                shiftedAndNum = chartMaxScroll + notShiftedDataSize - 2;
            }

        } else if(note[3]) {
            if(idx==0){
                shiftedAndNum = chartMaxScroll + notShiftedDataSize - 2;
            }else if(idx==1){
                shiftedAndNum = chartMaxScroll + notShiftedDataSize + chartScrollPos - 3;
            }

        } else if(note[4]){
            if(idx==0){
                shiftedAndNum = chartMaxScroll;
            }else if(idx==1){
                shiftedAndNum = chartMaxScroll + chartScrollPos;
            }
        } else if(note[5]){

            if(idx==0){
                shiftedAndNum = notShiftedDataSize - 1;
            }
        }else{

            if(idx==0){
                shiftedAndNum = notShiftedDataSize;
            }else if(idx==1){
                shiftedAndNum = chartMaxScroll;
            }else if(idx==2){
                shiftedAndNum = chartScrollPos;
            }
        }
        return shiftedAndNum;
    }

    /**
     * Stores numerator / denominator in barWidth and returns it; for example, 1000 and 50 give 20.
     * A zero denominator gives an infinite or NaN width under float division.
     */
    public float computeRatio(float numerator, float denominator) {
        return barWidth = numerator / denominator;
    }
}
