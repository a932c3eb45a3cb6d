/*
 * Adds touch, pinch-zoom, fling and order-entry behaviour to a chart view, with all chart state
 * held in objects inherited from Chart_View. Raw events in onTouch record pointer positions and
 * velocity into chartLayout2, and the gesture callbacks (onScroll, onFling, onDown, onLongPress)
 * use them to move or resize the visible bar window. That window is startIndex..endIndex, and
 * after each change chartData.orderItems is re-sliced from fullBars. Fling motion runs as
 * runnables posted on session.handlers[0]; stopRunnable, posted after a delay once motion ends,
 * clears the redraw flag. Dragging the search bar and releasing it while the order page is shown
 * builds an OrderRequest and opens its confirmation dialog.
 */
package jp.quarotia.chart;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.core.ResponseCallback;
import app.chart.ChartConstants;
import app.model.CurnoItem;
import app.model.EventData;
import app.model.OrderRequest;
import app.model.QuoteFormatter;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.DebugLog;

import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.R;

@TargetApi(11)
public class Chart_ViewSet extends Chart_View implements ChartConstants {
    /**
     * Built in initViews, so it is null until that runs. It is posted stopDelay ms after a release
     * or the end of a fling and removed on the next ACTION_DOWN, so redraw is cleared only once
     * the chart has been still for that long.
     */
    private Runnable stopRunnable;
    private int stopDelay = 350;
    private final int minStep;
    private final int maxStep;
    /**
     * Starting delay in ms for fling posts; onFling passes it as the timeout that
     * scheduleScrollForward and scheduleScrollBackward count down by delta on each post.
     */
    private int flingDelay;
    /**
     * Obtained lazily on the first event of a gesture and recycled then nulled on ACTION_UP, so
     * each gesture measures velocity from a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    /**
     * Holds only the newest runnable built by a scheduling loop; onDown removes that one instance,
     * and older posts from the same loop are stopped through the flinging flag instead.
     */
    private Runnable scrollRunnable;

    public Chart_ViewSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.minStep = 7;
        this.maxStep = 10;
        this.flingDelay = 700;
        this.velocityTracker = null;
        this.scrollRunnable = null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created here rather than in the constructor; fling and touch code posts and removes this
        // same instance, so it must not be replaced while a post is pending.
        this.stopRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Chart_ViewSet.this.chartLayout2.redraw = false;
                    Chart_ViewSet.this.invalidateViews();
                } catch (Exception e) {
                    DebugLog.error("CHART_CATCH", "On_ChartTouch-On_ChartTouch : " + e);
                }
            }
        };
        this.orderSettings.loadChartSettings();
        updateVisibility();
        // Order-entry fields are restored only on the chart screen; on the main chart screen
        // updateVisibility has already hidden the order flipper and the search frame.
        if (this.session.screenName.equals(ChartConstants.chartScreenName)) {
            restoreOrderState();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        // A tap ends any long press, so the next two-finger move is not blocked by the longPressed
        // check that gates pinch zoom.
        this.chartLayout2.longPressed = false;
        return super.onSingleTapUp(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no session the event skips all tracking and goes straight to the superclass.
        if (this.session != null) {
            int action = event.getAction();
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(event);
            // Pointer count and coordinates are copied for every action, so the gesture callbacks
            // that run after this method see the values of the latest event.
            this.chartLayout2.pointerCount = event.getPointerCount();
            this.chartLayout2.eventX = (int) event.getX();
            this.chartLayout2.eventY = (int) event.getY();
            this.chartLayout2.rawX = (int) event.getRawX();
            this.chartLayout2.rawY = (int) event.getRawY();
            // Masking with ACTION_MASK drops the pointer-index bits, so ACTION_POINTER_DOWN
            // matches whichever finger went down.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch resets the fling step counter and the flinging flag. Queued
                    // scroll runnables then see flinging false and stepCount 0, so they only post
                    // the stop runnable.
                    this.chartLayout2.stepCount = 0;
                    this.chartLayout2.flinging = false;
                    this.chartLayout2.lastX = (int) event.getX();
                    this.chartLayout2.lastY = (int) event.getY();
                    // Cancels a pending stop so redraw is not cleared while the user touches again
                    // within stopDelay.
                    this.session.handlers[0].removeCallbacks(this.stopRunnable);
                    this.chartState.searchDragging = false;
                    // Dragging the search bar starts only for a single finger on the clickable
                    // search arrow; ACTION_UP checks this flag to decide whether to open the order
                    // dialog.
                    if (this.chartLayout2.pointerCount == 1 && v.getId() == R.id.chart_search_arrow && v.isClickable()) {
                        this.chartState.searchDragging = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Units of 1 give pixels per millisecond; a swipe of 1.5 px/ms stores velocity
                    // 1.5, which onScroll and onFling later scale into step counts.
                    this.velocityTracker.computeCurrentVelocity(1);
                    this.chartLayout2.velocity = Math.abs(this.velocityTracker.getXVelocity());
                    if (this.chartState.searchDragging) {
                        // Moves the frame vertically by eventY minus lastY and keeps its left and
                        // right edges.
                        this.searchFrame.layout(this.searchFrame.getLeft(), this.searchFrame.getTop() + (this.chartLayout2.eventY - this.chartLayout2.lastY), this.searchFrame.getRight(), this.searchFrame.getBottom() + (this.chartLayout2.eventY - this.chartLayout2.lastY));
                        // Clamps at the top: the new top works out to topLimit minus h and the new
                        // bottom to topLimit plus h, where h is searchTexts[2]'s height. With
                        // topLimit 100 and h 30 the frame sits at 70..130, centred on the limit.
                        if (this.searchFrame.getBottom() <= this.chartLayout.topLimit + this.searchTexts[2].getHeight()) {
                            this.searchFrame.layout(this.searchFrame.getLeft(), this.searchFrame.getTop() + ((int) this.chartLayout.topLimit - this.searchTexts[2].getHeight()) - this.searchFrame.getTop(), this.searchFrame.getRight(), this.searchFrame.getBottom() + ((int) this.chartLayout.topLimit + this.searchTexts[2].getHeight()) - this.searchFrame.getBottom());
                        }
                        // The lower clamp depends on the indicator pane: when it is shown the
                        // frame centres on xyView's top, otherwise on chartLayout.bottomLimit,
                        // using the same arithmetic as the top clamp.
                        if (this.chartState.indicatorVisible) {
                            if (this.searchFrame.getBottom() >= this.xyView.getTop() + this.searchTexts[2].getHeight()) {
                                this.searchFrame.layout(this.searchFrame.getLeft(), this.searchFrame.getTop() + (this.xyView.getTop() - this.searchTexts[2].getHeight()) - this.searchFrame.getTop(), this.searchFrame.getRight(), this.searchFrame.getBottom() + (this.xyView.getTop() + this.searchTexts[2].getHeight()) - this.searchFrame.getBottom());
                            }
                        } else if (this.searchFrame.getBottom() >= ((int) this.chartLayout.bottomLimit) + this.searchTexts[2].getHeight()) {
                            this.searchFrame.layout(this.searchFrame.getLeft(), this.searchFrame.getTop() + ((int) this.chartLayout.bottomLimit - this.searchTexts[2].getHeight()) - this.searchFrame.getTop(), this.searchFrame.getRight(), this.searchFrame.getBottom() + ((int) this.chartLayout.bottomLimit + this.searchTexts[2].getHeight()) - this.searchFrame.getBottom());
                        }
                        // Saves the dragged position into tempRect so restoreSearchRect can put
                        // the frame back after a layout pass moves it.
                        if (!(this.searchFrame == null || this.tempRect == null)) {
                            this.tempRect.left = this.searchFrame.getLeft();
                            this.tempRect.top = this.searchFrame.getTop();
                            this.tempRect.right = this.searchFrame.getRight();
                            this.tempRect.bottom = this.searchFrame.getBottom();
                        }
                    }
                    if (this.chartLayout2.pointerCount == 1) {
                        this.chartLayout2.moveX = (int) event.getX();
                        this.chartLayout2.moveY = (int) event.getY();
                        // firstX/firstY are re-anchored only after a move of more than 20 px on
                        // either axis. Fling runnables compare firstX with lastX (the down
                        // position) to choose a direction, so small jitter does not count.
                        if (Math.abs(this.chartLayout2.moveX - this.chartLayout2.firstX) > 20 || Math.abs(this.chartLayout2.moveY - this.chartLayout2.firstY) > 20) {
                            this.chartLayout2.firstX = this.chartLayout2.moveX;
                            this.chartLayout2.firstY = this.chartLayout2.moveY;
                        }
                    } else if (this.chartLayout2.pointerCount == 2 && !this.chartLayout2.longPressed) {
                        // Pinch zoom: widen or narrow the visible bar range
                        this.chartLayout2.spread = spacing(event);
                        int barCount = this.chartLayout2.totalCount;
                        int minVisible = this.chartLayout2.minVisible;
                        // pixelSpan becomes the total bar count minus (minVisible + 5); with 300
                        // bars and minVisible 20 it is 275.
                        this.chartLayout2.pixelSpan = barCount / 1 - (minVisible + 5);
                        int visibleCount = this.chartLayout2.visibleCount;
                        // span works out to visibleCount; it is also stored as clampEnd.
                        int span = barCount + visibleCount - barCount;
                        this.chartLayout2.clampEnd = span;
                        int start = this.chartLayout2.startIndex;
                        this.chartLayout2.newStart = start;
                        int end;
                        // When the whole series is visible the end index is taken from totalCount
                        // minus lastSpan instead of the stored endIndex.
                        if (visibleCount == barCount) {
                            end = barCount - this.chartLayout2.lastSpan;
                        } else {
                            end = this.chartLayout2.endIndex;
                        }
                        this.chartLayout2.newEnd = end;
                        try {
                            // Zoom applies only outside point-and-figure mode, when there are more
                            // bars than minVisible and the current span lies between minVisible
                            // and maxVisible inclusive.
                            if (!this.chartSettings.pnfFlag && barCount > minVisible && span >= minVisible) {
                                int maxVisible = this.chartLayout2.maxVisible;
                                if (span <= maxVisible) {
                                    float spread = this.chartLayout2.spread;
                                    float prevSpread = this.chartLayout2.prevSpread;
                                    // Fingers moving apart by more than 20 px since prevSpread
                                    // zooms in. prevSpread is updated only when the threshold is
                                    // crossed, so each further 20 px of spread gives one more zoom
                                    // step.
                                    if (spread - prevSpread > 20.0f) {
                                        this.chartLayout2.prevSpread = spread;
                                        // Zoom-in steps shrink as the window narrows. With
                                        // minVisible 20, span 50 moves the start by 10, span 30 by
                                        // 5 and span 22 by 1; nothing moves once span or
                                        // visibleCount equals minVisible.
                                        if (span != minVisible && visibleCount != minVisible) {
                                            if (span >= minVisible * 2) {
                                                start += 10;
                                                this.chartLayout2.newStart = start;
                                            } else if (span >= minVisible + 5) {
                                                this.chartLayout2.newStart = start + 5;
                                                // In equal mode, with the window at the end of the
                                                // data, the end is pushed past barCount by
                                                // equlFirst; the later equal-mode slice subtracts
                                                // equlFirst from both indices.
                                                if (end == barCount && this.chartSettings.equlFlag) {
                                                    this.chartLayout2.newEnd = end + this.chartSettings.equlFirst;
                                                }
                                            } else {
                                                this.chartLayout2.newStart = start + 1;
                                            }
                                        }
                                        int newStart = this.chartLayout2.newStart;
                                        this.chartLayout2.startIndex = newStart;
                                        int newEnd = this.chartLayout2.newEnd;
                                        this.chartLayout2.endIndex = newEnd;
                                        this.chartLayout2.visibleCount = newEnd - newStart;
                                        // Without equal mode the slice uses the indices directly.
                                        // In equal mode both are shifted down by equlFirst, and
                                        // orderItems is left unchanged when the shifted start
                                        // would not be above 0.
                                        if (!this.chartSettings.equlFlag) {
                                            this.chartData.orderItems = this.chartData.fullBars.subList(newStart, newEnd);
                                        } else if (newStart - this.chartSettings.equlFirst > 0) {
                                            this.chartData.orderItems = this.chartData.fullBars.subList(newStart - this.chartSettings.equlFirst, newEnd - this.chartSettings.equlFirst);
                                        }
                                    } else if (prevSpread - spread > 20.0f) {
                                        this.chartLayout2.prevSpread = spread;
                                        // Zoom-out is skipped when the window is already
                                        // maxVisible wide, and also when span is at or above
                                        // maxVisible with the start already at 0.
                                        if (span != maxVisible && visibleCount != maxVisible && (span < maxVisible || start != 0)) {
                                            // Far enough from the left edge, the start moves back
                                            // 5 bars; e.g. start 40 with minVisible 20 gives 35.
                                            if (span <= maxVisible && start >= minVisible) {
                                                this.chartLayout2.newStart = start - 5;
                                            } else {
                                                int minStart = this.chartLayout2.minStart;
                                                // Near the left edge the window grows from the right
                                                // instead: by 5 bars while span is below maxVisible
                                                // - 5, otherwise by 1. In the second case, the end
                                                // is capped at barCount.
                                                if (start == minStart && span < maxVisible - 5) {
                                                    this.chartLayout2.newStart = minStart;
                                                    this.chartLayout2.newEnd = end + 5;
                                                } else if (start <= minVisible && span < maxVisible - 5) {
                                                    this.chartLayout2.newStart = start - 1;
                                                    if ((this.chartLayout2.newEnd = end + 5) >= barCount) {
                                                        this.chartLayout2.newEnd = barCount;
                                                    }
                                                } else if (start == minStart) {
                                                    this.chartLayout2.newEnd = end + 1;
                                                } else if (this.chartLayout2.endIndex == barCount) {
                                                    this.chartLayout2.newStart = start - 1;
                                                } else if (start > minStart && span <= maxVisible) {
                                                    this.chartLayout2.newEnd = end + 1;
                                                }
                                            }
                                        }
                                        // The end is capped at barCount + equlFirst; with 300 bars
                                        // and equlFirst 26, newEnd 330 becomes 326.
                                        if (this.chartLayout2.newEnd >= barCount + this.chartSettings.equlFirst) {
                                            this.chartLayout2.newEnd = barCount + this.chartSettings.equlFirst;
                                        }
                                        this.chartLayout2.startIndex = this.chartLayout2.newStart;
                                        this.chartLayout2.endIndex = this.chartLayout2.newEnd;
                                        // When the end runs one bar past totalCount + shiftBars
                                        // and beyond the loaded bars, the window snaps to the last
                                        // minVisible bars, or to all bars when there are not more
                                        // than visibleCount.
                                        if (this.chartData.bars.size() < this.chartLayout2.endIndex && this.chartLayout2.endIndex == this.chartLayout2.totalCount + 1 + this.chartLayout2.shiftBars) {
                                            if (this.chartData.bars.size() > this.chartLayout2.visibleCount) {
                                                this.chartLayout2.startIndex = this.chartData.bars.size() - this.chartLayout2.minVisible;
                                                this.chartLayout2.endIndex = this.chartData.bars.size();
                                            } else {
                                                this.chartLayout2.startIndex = 0;
                                                this.chartLayout2.endIndex = this.chartData.bars.size();
                                            }
                                        }
                                        // visibleCount is taken from newEnd - newStart, so it
                                        // reflects the requested window even when the reset above
                                        // changed startIndex and endIndex.
                                        this.chartLayout2.visibleCount = this.chartLayout2.newEnd - this.chartLayout2.newStart;
                                        if (!this.chartSettings.equlFlag) {
                                            this.chartData.orderItems = this.chartData.fullBars.subList(this.chartLayout2.startIndex, this.chartLayout2.endIndex);
                                        } else if (this.chartLayout2.startIndex - this.chartSettings.equlFirst > 0) {
                                            this.chartData.orderItems = this.chartData.fullBars.subList(this.chartLayout2.startIndex - this.chartSettings.equlFirst, this.chartLayout2.endIndex - this.chartSettings.equlFirst);
                                        }
                                    }
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            DebugLog.error("CHART_CATCH", "On_ChartTouch-onTouch 1: " + e);
                        } catch (Exception e2) {
                            DebugLog.error("CHART_CATCH", "On_ChartTouch-onTouch 2: " + e2);
                        }
                    }
                    // Counts every move event; onScroll moves a narrow window only on moves where
                    // tickCounter is a multiple of tickStep.
                    this.chartLayout2.tickCounter++;
                    invalidateViews();
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    // An order is prepared only when bars are loaded, the session is logged in,
                    // the order page (flipper child 1) is shown, the search bar was being dragged
                    // and point-and-figure mode is off.
                    if (this.chartData.bars.size() != 0 && this.session.app.isLoggedIn() && this.orderFlipper.getDisplayedChild() == 1 && this.chartState.searchDragging && !this.chartSettings.pnfFlag) {
                        // orderSide 1 (set by setBuySell for the chart_mesu/chart_ask labels)
                        // sends sellFlag "false"; any other side sends "true".
                        if (this.orderSettings.orderSide == 1) {
                            this.orderSettings.sellFlag = "false";
                        } else {
                            this.orderSettings.sellFlag = "true";
                        }
                        // The order type and limit/stop values come from orderTexts[1] and
                        // orderTexts[4], the views filled by setMarketOrder and setLimitStop; the
                        // symbol goes back through fromMiniFormat before sending.
                        OrderRequest orderRequest = new OrderRequest("1", AppUtils.fromMiniFormat(this.orderSettings.symbol), this.orderSettings.lotValue, this.orderTexts[4].getText().toString(), this.orderSettings.sellFlag, this.orderTexts[1].getText().toString(), this.orderSettings.priceValue, "DAY", "", "", "", "", "", "");
                        this.orderSettings.orderInfo = orderRequest.toParams(orderRequest);
                        this.orderSettings.price = orderRequest.requestId;
                        // The dialog starts at its first confirmation step; dismiss later writes
                        // an edited price into the orderInfo list stored here.
                        this.orderDialog.confirmStep = 0;
                        this.orderDialog.showOrderConfirmDialog(0);
                    }
                    this.chartState.searchDragging = false;
                    this.chartLayout2.longPressed = false;
                    // Both drag and long-press state end on release, and redraw is cleared
                    // stopDelay ms later unless another touch arrives first.
                    this.session.handlers[0].postDelayed(this.stopRunnable, (long) this.stopDelay);
                    invalidateViews();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger re-anchors the direction reference points used by fling
                    // runnables.
                    this.chartLayout2.firstX = (int) event.getX();
                    this.chartLayout2.firstY = (int) event.getY();
                    this.chartLayout2.lastX = (int) event.getX();
                    if (this.chartLayout2.pointerCount == 2) {
                        // spread and prevSpread start equal, so a pinch must open or close by more
                        // than 20 px before the first zoom step.
                        this.chartLayout2.spread = spacing(event);
                        this.chartLayout2.prevSpread = spacing(event);
                    }
                    break;
                default:
                    break;
            }
        }
        // The result is always the superclass's; the code above only records state.
        return super.onTouch(v, event);
    }

    /**
     * Posts tick + 1 runnables that each move the window one bar in the fling direction, with
     * delays falling by delta from timeout. With timeout 700, delta 30 and tick 3, the delays are
     * 670, 640, 610 and 580 ms.
     */
    public void scheduleScrollForward(int timeout, final int tick, int delta) {
        for (int i = 0; i <= tick; i++) {
            timeout -= delta;
            // startIndex does not change while this loop runs, so the check either stops the loop
            // on its first pass or never.
            if (this.chartLayout2.startIndex == this.chartLayout2.minStart) {
                break;
            }
            this.scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runnables do nothing but the stop check once flinging is cleared by
                        // onDown or ACTION_DOWN.
                        if (Chart_ViewSet.this.chartLayout2.flinging) {
                            // Finger moved right by more than 50 px from its down point: the
                            // window steps one bar toward older data. At minStart it unlocks and
                            // posts the stop instead.
                            if (Chart_ViewSet.this.chartLayout2.firstX > Chart_ViewSet.this.chartLayout2.lastX && Math.abs(Chart_ViewSet.this.chartLayout2.firstX - Chart_ViewSet.this.chartLayout2.lastX) > 50) {
                                Chart_ViewSet.this.chartLayout2.locked = true;
                                Chart_ViewSet.this.chartLayout2.redraw = true;
                                Chart_ViewSet.this.chartLayout2.stopping = true;
                                Chart_ViewSet.this.session.handlers[0].removeCallbacks(Chart_ViewSet.this.stopRunnable);
                                if (Chart_ViewSet.this.chartLayout2.startIndex <= Chart_ViewSet.this.chartLayout2.minStart) {
                                    Chart_ViewSet.this.chartLayout2.locked = false;
                                    Chart_ViewSet.this.chartLayout2.stopping = false;
                                    Chart_ViewSet.this.session.handlers[0].postDelayed(Chart_ViewSet.this.stopRunnable, (long) Chart_ViewSet.this.stopDelay);
                                    return;
                                }
                                Chart_ViewSet.this.chartLayout2.startIndex--;
                                Chart_ViewSet.this.chartLayout2.endIndex--;
                            } else if (Chart_ViewSet.this.chartLayout2.firstX < Chart_ViewSet.this.chartLayout2.lastX && Math.abs(Chart_ViewSet.this.chartLayout2.firstX - Chart_ViewSet.this.chartLayout2.lastX) > 50) {
                                Chart_ViewSet.this.chartLayout2.locked = true;
                                Chart_ViewSet.this.chartLayout2.redraw = true;
                                Chart_ViewSet.this.chartLayout2.stopping = true;
                                Chart_ViewSet.this.session.handlers[0].removeCallbacks(Chart_ViewSet.this.stopRunnable);
                                if (Chart_ViewSet.this.chartLayout2.endIndex >= Chart_ViewSet.this.chartLayout2.totalCount + Chart_ViewSet.this.chartLayout2.shiftBars) {
                                    Chart_ViewSet.this.chartLayout2.locked = false;
                                    Chart_ViewSet.this.chartLayout2.stopping = false;
                                    Chart_ViewSet.this.session.handlers[0].postDelayed(Chart_ViewSet.this.stopRunnable, (long) Chart_ViewSet.this.stopDelay);
                                    return;
                                }
                                Chart_ViewSet.this.chartLayout2.startIndex++;
                                Chart_ViewSet.this.chartLayout2.endIndex++;
                            }
                            Chart_ViewSet.this.chartLayout2.stepCount++;
                            // Re-slices orderItems after each one-bar step; in equal mode the
                            // slice is offset by shiftBars and skipped when the shifted start is
                            // not above 0.
                            if (!Chart_ViewSet.this.chartSettings.equlFlag) {
                                Chart_ViewSet.this.chartData.orderItems = Chart_ViewSet.this.chartData.fullBars.subList(Chart_ViewSet.this.chartLayout2.startIndex, Chart_ViewSet.this.chartLayout2.endIndex);
                            } else if (Chart_ViewSet.this.chartLayout2.startIndex - Chart_ViewSet.this.chartLayout2.shiftBars > 0) {
                                Chart_ViewSet.this.chartData.orderItems = Chart_ViewSet.this.chartData.fullBars.subList(Chart_ViewSet.this.chartLayout2.startIndex - Chart_ViewSet.this.chartLayout2.shiftBars, Chart_ViewSet.this.chartLayout2.endIndex - Chart_ViewSet.this.chartLayout2.shiftBars);
                            }
                        }
                        // A run ends after tick steps, at either edge of the data, or when
                        // stepCount is 0 because flinging was cleared. It unlocks and posts the
                        // stop runnable.
                        if (Chart_ViewSet.this.chartLayout2.stepCount >= tick || Chart_ViewSet.this.chartLayout2.endIndex == Chart_ViewSet.this.chartLayout2.totalCount + Chart_ViewSet.this.chartLayout2.shiftBars || Chart_ViewSet.this.chartLayout2.startIndex == Chart_ViewSet.this.chartLayout2.minStart || Chart_ViewSet.this.chartLayout2.stepCount <= 0) {
                            Chart_ViewSet.this.chartLayout2.locked = false;
                            Chart_ViewSet.this.chartLayout2.stopping = false;
                            Chart_ViewSet.this.session.handlers[0].postDelayed(Chart_ViewSet.this.stopRunnable, (long) Chart_ViewSet.this.stopDelay);
                        }
                        Chart_ViewSet.this.invalidateViews();
                    } catch (Exception e) {
                        DebugLog.error("CHART_CATCH", "On_ChartTouch-scheduleScrollForward : " + e);
                        Chart_ViewSet.this.chartLayout2.locked = false;
                        Chart_ViewSet.this.chartLayout2.stopping = false;
                        Chart_ViewSet.this.session.handlers[0].postDelayed(Chart_ViewSet.this.stopRunnable, (long) Chart_ViewSet.this.stopDelay);
                    }
                }
            };
            // Each pass builds a new Runnable, so this removal targets only the instance about to
            // be posted; posts from earlier passes stay queued.
            this.session.handlers[0].removeCallbacks(this.scrollRunnable);
            this.session.handlers[0].postDelayed(this.scrollRunnable, (long) timeout);
        }
    }

    /**
     * Same posting schedule as scheduleScrollForward, but the runnables never change startIndex or
     * endIndex. They only set the lock and redraw flags, count steps and post the stop after tick
     * steps. onFling uses this in point-and-figure mode.
     */
    public void scheduleScrollBackward(int timeout, final int tick, int delta) {
        for (int i = 0; i <= tick; i++) {
            timeout -= delta;
            this.scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Chart_ViewSet.this.chartLayout2.flinging) {
                            if (Chart_ViewSet.this.chartLayout2.firstX > Chart_ViewSet.this.chartLayout2.lastX && Math.abs(Chart_ViewSet.this.chartLayout2.firstX - Chart_ViewSet.this.chartLayout2.lastX) > 50) {
                                Chart_ViewSet.this.chartLayout2.locked = true;
                                Chart_ViewSet.this.chartLayout2.redraw = true;
                                Chart_ViewSet.this.chartLayout2.stopping = true;
                                Chart_ViewSet.this.session.handlers[0].removeCallbacks(Chart_ViewSet.this.stopRunnable);
                            } else if (Chart_ViewSet.this.chartLayout2.firstX < Chart_ViewSet.this.chartLayout2.lastX && Math.abs(Chart_ViewSet.this.chartLayout2.firstX - Chart_ViewSet.this.chartLayout2.lastX) > 50) {
                                Chart_ViewSet.this.chartLayout2.locked = true;
                                Chart_ViewSet.this.chartLayout2.redraw = true;
                                Chart_ViewSet.this.chartLayout2.stopping = true;
                                Chart_ViewSet.this.session.handlers[0].removeCallbacks(Chart_ViewSet.this.stopRunnable);
                            }
                            Chart_ViewSet.this.chartLayout2.stepCount++;
                        }
                        if (Chart_ViewSet.this.chartLayout2.stepCount >= tick || Chart_ViewSet.this.chartLayout2.stepCount <= 0) {
                            Chart_ViewSet.this.chartLayout2.locked = false;
                            Chart_ViewSet.this.chartLayout2.stopping = false;
                            Chart_ViewSet.this.session.handlers[0].postDelayed(Chart_ViewSet.this.stopRunnable, (long) Chart_ViewSet.this.stopDelay);
                        }
                        Chart_ViewSet.this.invalidateViews();
                    } catch (Exception e) {
                    }
                }
            };
            this.session.handlers[0].removeCallbacks(this.scrollRunnable);
            this.session.handlers[0].postDelayed(this.scrollRunnable, (long) timeout);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Removes the newest scroll post and clears flinging; older queued posts from the same
        // fling then fall straight to their stop check.
        if (this.chartLayout2.flinging) {
            this.session.handlers[0].removeCallbacks(this.scrollRunnable);
            this.chartLayout2.flinging = false;
        }
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // tick and delta come from the move velocity, not the fling velocity alone. With velocity
        // 2.3 px/ms, 10 × velocity is 23. velocityX 1500 gives tick 34 (23 × 1.5), and delta is
        // 700 / 23 = 30.
        int timeout = this.flingDelay;
        int tick = scaleFling(Math.abs(velocityX), (int) (10.0f * this.chartLayout2.velocity));
        int delta = safeDivide(timeout, (int) (10.0f * this.chartLayout2.velocity));
        this.chartLayout2.stepCount = 0;
        this.chartLayout2.flinging = true;
        this.chartLayout2.scrollDelta = 0;
        // Point-and-figure charts run the flag-only schedule. A window at an edge (minStart, the
        // data end, or endIndex equal to minVisible) schedules just the stop. Otherwise the window
        // scrolls.
        if (this.chartSettings.pnfFlag) {
            scheduleScrollBackward(timeout, tick, delta);
        } else if (this.chartLayout2.startIndex == this.chartLayout2.minStart || this.chartLayout2.totalCount == this.chartLayout2.endIndex || this.chartLayout2.leftPad + this.chartLayout2.totalCount == this.chartLayout2.endIndex || this.chartLayout2.endIndex == this.chartLayout2.minVisible) {
            this.chartLayout2.locked = false;
            this.chartLayout2.redraw = false;
            this.session.handlers[0].postDelayed(this.stopRunnable, (long) this.stopDelay);
        } else {
            scheduleScrollForward(timeout, tick, delta);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * Integer division that returns 1 when it throws; a zero divisor (velocity below 0.1 px/ms)
     * gives 1 rather than an exception.
     */
    public int safeDivide(int a, int b) {
        try {
            return a / b;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Converts px/ms velocity into bars per scroll event: 0.8 gives 5, and zero or negative gives
     * 1. onScroll loops up to that count inclusive.
     */
    public int scaleSteps(float velocity) {
        float steps = 7.0f * velocity;
        return (int) (steps <= 0.0f ? 1.0f : steps);
    }

    /**
     * Multiplies the tick count by 1, 1.5, 2 or 2.5 for fling speeds below 1000, 2000, 3000 and
     * above 3000 px/s. A speed of exactly 3000 falls through and returns tick unchanged.
     */
    public int scaleFling(float velocity, int tick) {
        if (velocity < 1000.0f) {
            return tick;
        }
        if (velocity < 2000.0f) {
            return (int) (((float) tick) * 1.5f);
        }
        if (velocity < 3000.0f) {
            return (int) (((float) tick) * 2.0f);
        }
        if (velocity > 3000.0f) {
            return (int) (((float) tick) * 2.5f);
        }
        return tick;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // longPressed blocks pinch zoom in onTouch until the next tap or release; a redraw is
        // requested unless two fingers are down.
        this.chartLayout2.longPressed = true;
        if (this.chartLayout2.pointerCount != 2) {
            invalidateViews();
        }
        super.onLongPress(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        try {
            // Scrolling is skipped for multi-finger moves, for windows narrower than minVisible
            // and while the search bar is being dragged. scrollDelta is reset to 0 first, so it
            // stays 0 when scrolling is skipped.
            int steps = scaleSteps(this.chartLayout2.velocity);
            this.chartLayout2.scrollDelta = 0;
            if (this.chartLayout2.pointerCount == 1 && this.chartLayout2.visibleCount >= this.chartLayout2.minVisible && !this.chartState.searchDragging) {
                this.chartLayout2.scrollDelta = (int) distanceX;
                this.chartLayout2.redraw = true;
                // A negative distanceX means the finger moved right, so the window steps toward
                // older bars, but not from minStart, not when the whole series is shown, and not
                // when endIndex equals minVisible.
                if (distanceX < 0.0f) {
                    if (this.chartLayout2.startIndex != this.chartLayout2.minStart && this.chartLayout2.visibleCount != this.chartLayout2.totalCount + this.chartLayout2.shiftBars && this.chartLayout2.endIndex != this.chartLayout2.minVisible) {
                        // Steps up to scaleSteps + 1 bars, stopping at minStart. Wide windows
                        // (over minVisible + 5 bars) move on every event.
                        for (int j = 0; j <= steps && this.chartLayout2.startIndex > this.chartLayout2.minStart; j++) {
                            if (this.chartLayout2.visibleCount > this.chartLayout2.minVisible + 5) {
                                this.chartLayout2.startIndex--;
                                this.chartLayout2.endIndex--;
                            } else if (this.chartLayout2.tickCounter % this.chartLayout2.tickStep == 0) {
                                this.chartLayout2.startIndex--;
                                this.chartLayout2.endIndex--;
                            }
                        }
                    }
                } else if (distanceX > 0.0f && this.chartLayout2.endIndex != this.chartLayout2.totalCount + this.chartLayout2.shiftBars && this.chartLayout2.visibleCount != this.chartLayout2.totalCount + this.chartLayout2.shiftBars) {
                    // A positive distanceX steps toward newer bars in the same way, up to
                    // totalCount + shiftBars.
                    for (int j2 = 0; j2 <= steps && this.chartLayout2.endIndex < this.chartLayout2.totalCount + this.chartLayout2.shiftBars; j2++) {
                        if (this.chartLayout2.visibleCount > this.chartLayout2.minVisible + 5) {
                            this.chartLayout2.startIndex++;
                            this.chartLayout2.endIndex++;
                        } else if (this.chartLayout2.tickCounter % this.chartLayout2.tickStep == 0) {
                            this.chartLayout2.startIndex++;
                            this.chartLayout2.endIndex++;
                        }
                    }
                }
                // orderItems is re-sliced only when the start is inside the data, the window is
                // non-empty and not the whole series, and start plus visibleCount does not pass
                // totalCount + shiftBars.
                if (this.chartLayout2.startIndex >= 0 && this.chartLayout2.startIndex < this.chartLayout2.totalCount + this.chartLayout2.shiftBars && this.chartLayout2.visibleCount != this.chartLayout2.totalCount + this.chartLayout2.shiftBars && this.chartLayout2.visibleCount > 0 && Math.abs(this.chartLayout2.startIndex + this.chartLayout2.visibleCount) <= this.chartLayout2.totalCount + this.chartLayout2.shiftBars) {
                    if (!this.chartSettings.equlFlag) {
                        this.chartData.orderItems = this.chartData.fullBars.subList(this.chartLayout2.startIndex, this.chartLayout2.endIndex);
                    } else if (this.chartLayout2.startIndex - this.chartLayout2.shiftBars > 0) {
                        this.chartData.orderItems = this.chartData.fullBars.subList(this.chartLayout2.startIndex - this.chartLayout2.shiftBars, this.chartLayout2.endIndex - this.chartLayout2.shiftBars);
                    }
                }
            }
        } catch (Exception err) {
            DebugLog.error("CHART_CATCH", "On_ChartTouch-onScroll : " + err);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Euclidean distance between pointers 0 and 1; callers use it only when exactly two pointers
     * are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    /**
     * Hides the frame in point-and-figure mode. It then centres the frame, with half-height equal
     * to searchTexts[2]'s height, on bottomLimit when indicators are hidden or on centerY when
     * they are shown.
     */
    public void layoutSearchBar() {
        setSearchBarVisibility(this.chartSettings.pnfFlag);
        if (!this.chartState.indicatorVisible) {
            this.searchFrame.layout(this.searchFrame.getLeft(), ((int) this.chartLayout.bottomLimit) - this.searchTexts[2].getHeight(), this.searchFrame.getRight(), ((int) this.chartLayout.bottomLimit) + this.searchTexts[2].getHeight());
        } else {
            this.searchFrame.layout(this.searchFrame.getLeft(), this.chartLayout.centerY - this.searchTexts[2].getHeight(), this.searchFrame.getRight(), this.chartLayout.centerY + this.searchTexts[2].getHeight());
        }
        // The new position is saved for restoreSearchRect only when keepSearchRect is set.
        if (this.chartState.keepSearchRect) {
            this.tempRect.left = this.searchFrame.getLeft();
            this.tempRect.top = this.searchFrame.getTop();
            this.tempRect.right = this.searchFrame.getRight();
            this.tempRect.bottom = this.searchFrame.getBottom();
        }
    }

    public void setJongmok(String arrAskBid, String tradingUnit) {
        // Shows the two arguments concatenated with no separator.
        this.jongmokTexts[1].setText(arrAskBid + tradingUnit);
    }

    public void setLimitStop(String limitStop) {
        this.orderTexts[4].setText(limitStop);
    }

    public void setMarketOrder(String mkt_close) {
        // A null value or the third entry of arrNewClose is replaced by the first entry before
        // display; ACTION_UP later sends this text in the order.
        String[] strings = getResources().getStringArray(R.array.arrNewClose);
        if (mkt_close == null || mkt_close.equals(strings[2])) {
            mkt_close = strings[0];
        }
        this.orderTexts[1].setText(mkt_close);
    }

    /**
     * For units of 1,000,000 and above, lot "5" is shown as "500" plus the unit label, and then
     * lotValue is cut back to "5". For units of 100,000 and above, "5" is shown as "50" and cut
     * back to "5". A lot of "0" is shown unscaled.
     */
    public void setOrderLot(String lot) {
        String text = "";
        // Stores the trading unit so dismiss can apply the same ×100 or ×10 scaling to a lot typed
        // by the user.
        int unit = Integer.parseInt(EventData.findEventByCurNo(getContext(), AppUtils.fromMiniFormat(this.orderSettings.symbol)).getTradingUnit());
        this.stepCountValue = unit;
        if (unit >= 1000000) {
            this.orderSettings.unitLabel = getResources().getString(R.string.chart_lot_man);
            if (!this.orderSettings.lotValue.equals("0")) {
                this.orderSettings.lotValue = this.orderSettings.lotValue + "00";
            }
            text = this.orderSettings.lotValue + this.orderSettings.unitLabel;
            if (this.orderSettings.lotValue.length() > 2) {
                this.orderSettings.lotValue = this.orderSettings.lotValue.substring(0, this.orderSettings.lotValue.length() - 2);
            }
        } else if (unit >= 100000) {
            this.orderSettings.unitLabel = getResources().getString(R.string.chart_lot_man);
            if (!this.orderSettings.lotValue.equals("0")) {
                this.orderSettings.lotValue = this.orderSettings.lotValue + "0";
            }
            text = this.orderSettings.lotValue + this.orderSettings.unitLabel;
            if (this.orderSettings.lotValue.length() > 1) {
                this.orderSettings.lotValue = this.orderSettings.lotValue.substring(0, this.orderSettings.lotValue.length() - 1);
            }
        } else if (unit >= 10000) {
            this.orderSettings.unitLabel = getResources().getString(R.string.chart_lot_man);
            text = this.orderSettings.lotValue + this.orderSettings.unitLabel;
        } else if (unit <= 1000) {
            this.orderSettings.unitLabel = getResources().getString(R.string.chart_lot_chun);
            text = this.orderSettings.lotValue + this.orderSettings.unitLabel;
        }
        this.orderChoiceEdit.setText(text);
    }

    public void setCurNo(String curNo) {
        this.jongmokTexts[0].setText(curNo);
        this.orderTexts[0].setText(curNo);
    }

    public void setBuySell(String buy_sell) {
        // Either label of a pair selects the side. orderSide 1 or 2 drives sellFlag in ACTION_UP,
        // and sideLabel depends on which flipper page is shown. An unmatched string leaves every
        // field as it was.
        if (buy_sell.equals(getResources().getString(R.string.chart_mesu)) || buy_sell.equals(getResources().getString(R.string.chart_ask))) {
            this.orderSettings.orderSide = 1;
            this.chartState.buyEnabled = true;
            this.chartState.sellEnabled = false;
            this.jongmokTexts[2].setText(getResources().getString(R.string.chart_ask));
            this.orderTexts[2].setText(getResources().getString(R.string.chart_ask));
            this.orderTexts[3].setText(getResources().getString(R.string.chart_mesu));
            if (this.orderFlipper.getDisplayedChild() == 0) {
                this.orderSettings.sideLabel = getResources().getString(R.string.chart_ask);
            } else if (this.orderFlipper.getDisplayedChild() == 1) {
                this.orderSettings.sideLabel = getResources().getString(R.string.chart_mesu);
            }
        } else if (buy_sell.equals(getResources().getString(R.string.chart_medo)) || buy_sell.equals(getResources().getString(R.string.chart_bid))) {
            this.orderSettings.orderSide = 2;
            this.chartState.buyEnabled = false;
            this.chartState.sellEnabled = true;
            this.jongmokTexts[2].setText(getResources().getString(R.string.chart_bid));
            this.orderTexts[2].setText(getResources().getString(R.string.chart_bid));
            this.orderTexts[3].setText(getResources().getString(R.string.chart_medo));
            if (this.orderFlipper.getDisplayedChild() == 0) {
                this.orderSettings.sideLabel = getResources().getString(R.string.chart_bid);
            } else if (this.orderFlipper.getDisplayedChild() == 1) {
                this.orderSettings.sideLabel = getResources().getString(R.string.chart_medo);
            }
        }
        // Runs even for an unmatched label, passing the existing orderSide to the app.
        this.session.app.setByteFlag(this.orderSettings.orderSide);
    }

    public void setChartMode(int mode) {
        // When not logged in, the mode control is disabled and greyed and the flipper stays on its
        // current page.
        if (this.session.app.isLoggedIn()) {
            this.jongmokTexts[4].setEnabled(true);
            // The flipper switches only when the app
            // reports ready.
            this.jongmokTexts[4].setTextColor(Color.WHITE);
            this.orderFlipper.setDisplayedChild(mode);
            return;
        }
        this.jongmokTexts[4].setEnabled(false);
        this.jongmokTexts[4].setTextColor(Color.GRAY);
    }

    @Override
    public void OnClickChart(View v) {
        super.OnClickChart(v);
    }

    @Override
    public void onItemTouched(View v, int position) {
        // itemClickEnabled ignores further item touches for 1000 ms after one is handled.
        super.onItemTouched(v, position);
        if (this.chartState.itemClickEnabled) {
            this.chartState.itemClickEnabled = false;
            this.session.handlers[0].postDelayed(new Runnable() {
                @Override
                public void run() {
                    Chart_ViewSet.this.chartState.itemClickEnabled = true;
                }
            }, 1000);
            switch (v.getId()) {
                case R.id.chart_lv_normal:
                    // The tapped entry of chart_tick becomes the displayed interval, the settings
                    // flipper slides forward, and the interval is stored through setTime. The
                    // chart view is refreshed except for chartType 6101.
                    String[] chart_tick = getResources().getStringArray(R.array.chart_tick);
                    this.jongmokTexts[1].setText(chart_tick[position]);
                    this.settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chart_slide_in_left));
                    this.settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chart_slide_out_right));
                    this.settingFlipper.showNext();
                    String tick = this.jongmokTexts[1].getText().toString();
                    this.orderSettings.setTime(tick);
                    if (this.orderSettings.chartType != 6101) {
                        this.session.chartView.chartSettings.updateChartView();
                    }
                    break;
                case R.id.chart_lv_curno:
                    // Real-time data for the current symbol is switched off before
                    // orderSettings.symbol is replaced, so the request names the old symbol.
                    if (this.chartState.realtimeOn && this.session.preferenceStore.isOpen()) {
                        this.session.preferenceStore.requestRealData(false, AppUtils.fromMiniFormat(this.orderSettings.symbol), (ResponseCallback) this.session.context);
                    }
                    this.orderSettings.symbol = AppUtils.toMiniFormat(this.session.codes.get(position));
                    this.settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chart_slide_in_left));
                    this.settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chart_slide_out_right));
                    this.settingFlipper.showPrevious();
                    this.session.app.setCachedKey(this.orderSettings.symbol);
                    this.jongmokTexts[0].setText(this.orderSettings.symbol);
                    this.orderTexts[0].setText(this.orderSettings.symbol);
                    // setOrderLot runs after the symbol change because it looks up the trading
                    // unit of the new symbol.
                    setOrderLot(this.orderSettings.lotValue);
                    this.session.app.setCachedKey(this.orderSettings.symbol);
                    break;
                default:
                    break;
            }
            // Any list selection ends drag, selection and open-list state.
            this.chartState.searchDragging = false;
            this.chartState.selecting = false;
            this.chartState.listOpen = false;
        }
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        // Clicks are ignored while clickLocked is set; otherwise the click and touch flags are set
        // before dispatch.
        if (!this.chartState.clickLocked) {
            this.chartState.clicked = true;
            this.chartState.touched = true;
            switch (v.getId()) {
                case R.id.chart_setting:
                    this.chartUtil.applyOrientation(this.session.mode, getContext());
                    this.settingPopup.showPopup();
                    return;
                case R.id.chart_mode:
                    // Switches to the order page only when logged in and the settings popup is
                    // closed.
                    if (this.session.app.isLoggedIn()) {
                        this.jongmokTexts[0].setText(this.orderSettings.symbol);
                        if (!this.settingPopup.isShowing()) {
                            this.orderFlipper.setDisplayedChild(1);
                            return;
                        }
                        return;
                    }
                    return;
                case R.id.chart_date:
                    this.chartUtil.applyOrientation(this.session.mode, getContext());
                    // Rebuilds the interval list, marking the entry equal to the shown interval
                    // with the checked drawable and scrolling to it; no match selects row 0.
                    this.dateItems.clear();
                    int select = 0;
                    for (int i = 0; i < getResources().getStringArray(R.array.chart_tick).length; i++) {
                        String string = getResources().getStringArray(R.array.chart_tick)[i];
                        if (this.jongmokTexts[1].getText().toString().equals(string)) {
                            select = i;
                            this.dateItems.add(new SelectItem(0, string, R.drawable.img_checkbox_on));
                        } else {
                            this.dateItems.add(new SelectItem(0, string, R.drawable.fill));
                        }
                    }
                    this.dateAdapter.notifyDataSetChanged();
                    this.dateList.setSelection(select);
                    this.settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chart_slide_in_right));
                    this.settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chart_slide_out_left));
                    this.settingFlipper.setDisplayedChild(2);
                    return;
                case R.id.chart_jongmok:
                case R.id.chart_order_jongmok:
                    this.chartUtil.applyOrientation(this.session.mode, getContext());
                    String jm = "";
                    this.curnoItems.clear();
                    // The symbol to mark comes from whichever view was clicked, compared against
                    // each session code in mini format.
                    if (v.getId() == R.id.chart_jongmok) {
                        jm = this.jongmokTexts[0].getText().toString();
                    } else if (v.getId() == R.id.chart_order_jongmok) {
                        jm = this.orderTexts[0].getText().toString();
                    }
                    int select2 = 0;
                    for (int i2 = 0; i2 < this.session.codes.size(); i2++) {
                        String str = this.session.codes.get(i2);
                        if (jm.equals(AppUtils.toMiniFormat(str))) {
                            select2 = i2;
                            this.curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(getContext(), "img_", str), AppUtils.toMiniFormat(str), R.drawable.img_checkbox_on));
                        } else {
                            this.curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(getContext(), "img_", str), AppUtils.toMiniFormat(str), R.drawable.fill));
                        }
                    }
                    this.curnoAdapter.notifyDataSetChanged();
                    this.curnoList.setSelection(select2);
                    this.settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chart_slide_in_right));
                    this.settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chart_slide_out_left));
                    this.settingFlipper.setDisplayedChild(1);
                    return;
                case R.id.chart_order:
                    this.chartUtil.applyOrientation(this.session.mode, getContext());
                    // The first showAt argument picks the list. The values 1, 2, 3 and 0 go with
                    // the order-type, buy/sell, limit/stop and side views respectively.
                    this.popupWindow.showAt(1, this.orderTexts[1], null);
                    return;
                case R.id.chart_order_buysell_fl:
                    this.chartUtil.applyOrientation(this.session.mode, getContext());
                    this.popupWindow.showAt(2, this.orderTexts[3], this.orderBuySellFrame);
                    return;
                case R.id.chart_order_mode:
                    this.orderTexts[0].setText(this.orderSettings.symbol);
                    // Returning to the chart page also closes the lot helper if it is open.
                    this.orderFlipper.setDisplayedChild(0);
                    if (this.session.helper.isShowing()) {
                        this.session.helper.dismiss();
                        return;
                    }
                    return;
                case R.id.chart_order_type:
                    this.chartUtil.applyOrientation(this.session.mode, getContext());
                    this.popupWindow.showAt(3, this.orderTexts[4], null);
                    return;
                case R.id.chart_mesudo:
                    this.chartUtil.applyOrientation(this.session.mode, getContext());
                    this.popupWindow.showAt(0, this.jongmokTexts[2], null);
                    return;
                case R.id.chart_order_choice:
                    // The lot helper opens only when INFORMATION.autoRotateEnabled is set, using
                    // the pip value of the cached symbol.
                    if (INFORMATION.autoRotateEnabled) {
                        this.session.helper.showFor(v, getResources().getString(R.string.order_lot), EventData.getPipByCurNo(getContext(), this.session.app.getCachedKey()), 2, 6);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onResult(int curTime) {
        super.onResult(curTime);
        try {
            // The indicator flag is saved before the chart settings are reapplied, so the check
            // further down sees whether that work changed it.
            this.chartState.prevIndicatorVisible = this.chartState.indicatorVisible;
            if (!this.chartState.realtime) {
                this.chartSettings.updateChartView();
            }
            // A result of -1 recomputes the scroll range and offsets from equlSecond, refreshes
            // indicators and marks pnfActive. The search bar is relaid only if indicator
            // visibility changed.
            if (curTime == -1) {
                this.chartLayout2.scrollRange = Math.abs(this.chartSettings.equlSecond - this.chartLayout2.totalCount);
                this.chartLayout2.xOffset = this.chartLayout2.visibleCount - (this.chartSettings.equlSecond - this.chartSettings.equlSecond);
                this.chartLayout2.yOffset = Math.abs(this.chartLayout2.startIndex - this.chartSettings.equlSecond);
                setSearchBarVisibility(this.chartSettings.pnfFlag);
                this.chartData.updateIndicators();
                this.chartState.pnfActive = true;
                if (this.chartState.prevIndicatorVisible != this.chartState.indicatorVisible) {
                    layoutSearchBar();
                    this.chartState.prevIndicatorVisible = this.chartState.indicatorVisible;
                }
            }
            // Every result reapplies sensor orientation, visibility and redraw, even when the
            // update above threw and was logged.
            this.session.app.applySensorOrientation(getContext(), true);
            updateVisibility();
            invalidateViews();
        } catch (Exception err) {
            DebugLog.error("CHART_CATCH", "Chart_ViewSet-onResult : " + err);
        }
    }

    @Override
    public void onItemSelected(View v, int position, int id, String text) {
        super.onItemSelected(v, position, id, text);
        // Same 1000 ms guard as onItemTouched.
        if (this.chartState.itemClickEnabled) {
            this.chartState.itemClickEnabled = false;
            this.session.handlers[0].postDelayed(new Runnable() {
                @Override
                public void run() {
                    Chart_ViewSet.this.chartState.itemClickEnabled = true;
                }
            }, 1000);
            if (v.getId() == R.id.chart_lv_normal_order_type) {
                if (this.popupWindow != null && this.popupWindow.isShowing()) {
                    this.popupWindow.dismiss();
                }
                // Ids 0 and 2 set the side; ids 1 and 3 write the same text views that OnClick
                // passes with showAt(1, …) and showAt(3, …).
                if (id == 0) {
                    setBuySell(text);
                } else if (id == 1) {
                    this.orderTexts[1].setText(text);
                } else if (id == 2) {
                    setBuySell(text);
                } else if (id == 3) {
                    this.orderTexts[4].setText(text);
                }
                this.chartState.searchDragging = false;
                this.chartState.selecting = false;
                this.chartState.listOpen = false;
            }
        }
    }

    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        // A data refresh ends drag and selection state and reapplies sensor orientation.
        this.chartState.searchDragging = false;
        this.chartState.selecting = false;
        this.session.app.applySensorOrientation(getContext(), true);
    }

    public void updateVisibility() {
        // On the chart screen, indicator panes follow indicatorVisible. In real-time mode,
        // jongmokTexts[3] is disabled and the chart text layout hidden. On the main chart screen
        // all order and detail widgets are removed; any other screen name changes nothing.
        if (this.session.screenName.equals(ChartConstants.chartScreenName)) {
            if (!this.chartState.indicatorVisible) {
                this.jipyoViewLayout.setVisibility(View.GONE);
                this.jipyoTextLayout.setVisibility(View.GONE);
                this.xyView.setVisibility(View.INVISIBLE);
            } else {
                this.jipyoViewLayout.setVisibility(View.VISIBLE);
                this.jipyoTextLayout.setVisibility(View.VISIBLE);
                this.xyView.setVisibility(View.VISIBLE);
            }
            if (this.chartState.realtime) {
                this.jongmokTexts[3].setEnabled(false);
                this.jongmokTexts[3].setTextColor(Color.GRAY);
                this.chartTextLayout.setVisibility(View.INVISIBLE);
                return;
            }
            this.jongmokTexts[3].setEnabled(true);
            this.jongmokTexts[3].setTextColor(Color.WHITE);
            this.chartTextLayout.setVisibility(View.VISIBLE);
        } else if (this.session.screenName.equals(ChartConstants.mainChartScreenName)) {
            this.chartTextLayout.setVisibility(View.GONE);
            this.jipyoViewLayout.setVisibility(View.GONE);
            this.xyView.setVisibility(View.GONE);
            this.lastUpdateLayout.setVisibility(View.GONE);
            this.orderFlipper.setVisibility(View.GONE);
            this.searchFrame.setVisibility(View.GONE);
        }
    }

    public void restoreOrderState() {
        // Mode 0 comes first so that, when logged in, setBuySell sees flipper page 0 and picks the
        // chart_ask/chart_bid label. setBuySell reads sideLabel and then rewrites it.
        setChartMode(0);
        setCurNo(this.orderSettings.symbol);
        setJongmok(this.orderSettings.quantityText, this.orderSettings.unitSuffix);
        setBuySell(this.orderSettings.sideLabel);
        setMarketOrder(this.orderSettings.openClose);
        setLimitStop(this.orderSettings.orderTypes[0]);
        setOrderLot(this.orderSettings.lotValue);
        this.lastUpdateText.setText(this.session.app.getDateString(3));
    }

    public void setFlag(int viewId) {
        // View id 6101 turns on real-time mode and forces indicators and point-and-figure off. Any
        // other id only clears real-time mode and leaves the other two flags as they were.
        if (viewId == 6101) {
            this.chartState.realtime = true;
            this.chartState.indicatorVisible = false;
            this.chartSettings.pnfFlag = false;
            return;
        }
        this.chartState.realtime = false;
    }

    public void setSearchBarVisibility(boolean flag) {
        // INVISIBLE rather than GONE keeps the frame's layout space while hidden.
        if (flag) {
            this.searchFrame.setVisibility(View.INVISIBLE);
        } else {
            this.searchFrame.setVisibility(View.VISIBLE);
        }
    }

    public void invalidateViews() {
        // Each target is null-checked, so this is callable from runnables and touch code before or
        // after views exist.
        if (this.session != null && this.session.chartView != null) {
            this.session.chartView.invalidate();
        }
        if (this.bongChart != null) {
            this.bongChart.invalidate();
        }
        if (this.jipyoChart != null) {
            this.jipyoChart.invalidate();
        }
        if (this.timeView != null) {
            this.timeView.invalidate();
        }
        if (!(this.searchTexts == null || this.searchTexts[0] == null)) {
            this.searchTexts[0].invalidate();
        }
    }

    public void restoreSearchRect() {
        // Puts the search frame back at the last saved drag or layout position; nothing happens if
        // tempRect was never set.
        Rect rect = this.tempRect;
        if (rect != null) {
            this.searchFrame.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public void dismiss(View viewId) {
        super.dismiss(viewId);
        switch (viewId.getId()) {
            case R.id.chart_order_choice:
                TextView tv = (TextView) viewId;
                // Text without the unit label is a freshly typed number: it becomes lotValue and
                // is shown scaled by 100 or 10 to match setOrderLot. Typing "3" with a unit of
                // 1,000,000 shows "300" plus the label, and a non-numeric entry throws
                // NumberFormatException.
                if (!tv.getText().toString().contains(this.orderSettings.unitLabel)) {
                    this.orderSettings.lotValue = tv.getText().toString();
                    int stepCount = Integer.parseInt(tv.getText().toString());
                    if (this.stepCountValue >= 1000000) {
                        stepCount *= 100;
                    } else if (this.stepCountValue >= 100000) {
                        stepCount *= 10;
                    }
                    this.orderChoiceEdit.setText(String.valueOf(stepCount) + this.orderSettings.unitLabel);
                    return;
                }
                return;
            case R.id.chart_dlg_confirm_ed_price:
                // The edited price replaces entry 6 of the orderInfo list built on drag release,
                // so orderInfo must already exist before this runs.
                String ph = ((TextView) viewId).getText().toString();
                if (ph != null) {
                    this.orderSettings.price = this.orderDialog.priceEdit.getText().toString();
                    this.orderSettings.orderInfo.set(6, this.orderSettings.price);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
