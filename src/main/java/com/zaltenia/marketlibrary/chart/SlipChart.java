/*
 * Base for charts that show a window of displayNumber entries from displayFrom over dataSize
 * entries, and let the user press, slip and zoom it. When gestures are on, onTouchEvent sends
 * every event to a SlipChartTouchHandler, which calls back onPress, onMove, onRelease, slipLeft,
 * slipRight, slipTo, zoomIn and zoomOut. Each callback moves the cross point or the window and
 * clamps it to the data. It then runs the load-more check, tells the display cursor listener and
 * invalidates. Every draw first recomputes the value range and axis titles through initChart, so a
 * subclass supplies only computeValueRange and its own drawing. The stick geometry splits the
 * quadrant width evenly among the entries shown.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.event.ChartRefreshListener;
import com.zaltenia.marketlibrary.chart.event.SlipChartTouchHandler;
import com.zaltenia.marketlibrary.chart.event.SlipGestureDispatcher;
import com.zaltenia.marketlibrary.chart.event.SlipListener;
import com.zaltenia.marketlibrary.chart.event.TouchListener;
import com.zaltenia.marketlibrary.chart.event.ZoomGestureDispatcher;
import com.zaltenia.marketlibrary.chart.paint.StrokePaint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可滑动、缩放的数据图表
 * <p>
 * Shows displayNumber entries starting at displayFrom. Once its crosshair is enabled, a long press
 * shows the cross line, a drag slips the window, a pinch zooms it, and the charts bound to it follow
 * through the display cursor listener.
 * </p>
 */
public abstract class SlipChart extends DataGridChart implements SlipListener {

    /**
     * Share of each entry's slot left empty between two sticks.
     */
    private static final float STICK_SPACING_RATIO = 0.2f;

    /**
     * Subclasses set this when data arrives, and moveDisplayFrom, zoomTo and checkLoadMore bound
     * the window by it; while it is 0, load-more never fires.
     */
    protected int dataSize;                     // 数据条数（含填充）
    protected boolean timeRangeEnabled = true;  // 是否回调可见区间的起止时间
    /**
     * onPress and onMove clear it and onRelease sets it; while it is true, drawCrossLine draws
     * nothing.
     */
    protected boolean pressReleased = true;     // 未被按住
    protected Paint crossLinePaint;

    /**
     * bindChart checks contains before adding, so binding the same chart twice keeps a single
     * entry.
     */
    private final List<SlipChart> bindChartList = new ArrayList<>();
    private ChartRefreshListener displayCursorListener;
    /**
     * Both dispatchers are created here, so the getters return a dispatcher unless a setter is
     * given null.
     */
    private ZoomGestureDispatcher zoomGestureDispatcher = new ZoomGestureDispatcher();
    private SlipGestureDispatcher slipGestureDispatcher = new SlipGestureDispatcher();
    private TouchListener touchHandler;
    private boolean gestureEnabled;
    /**
     * Height of the last touch; updateTouchPosition reads it for the cross point, so it must be
     * stored first, as onPress and onMove do.
     */
    private float touchY;
    /**
     * Set by measurePressInfo and 0 until then, so the press info box has no width before the
     * first measure.
     */
    private float pressInfoWidth;

    public SlipChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        crossLinePaint = new StrokePaint();
        // Takes the grid's line width as it stands when the paints are initialised.
        crossLinePaint.setStrokeWidth(getLineWidth());
    }

    /**
     * Lets the chart take touches: long press, slip and zoom. Until then touches go to the views
     * around it.
     */
    public SlipChart enableCrosshair() {
        // Same flag as setTouchEnabled; returning this lets calls be chained.
        gestureEnabled = true;
        return this;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off, the event goes to the view's own handling and is not taken by the
        // chart.
        if (!gestureEnabled) {
            return super.onTouchEvent(event);
        }
        if (touchHandler == null) {
            // Built on first touch, once the gesture dispatchers it reads are set.
            touchHandler = new SlipChartTouchHandler<>(this);
        }
        // This chart is passed as the listener the handler reports to, and the handler's result
        // becomes the consumed value.
        return touchHandler.onTouch(event, this);
    }

    public List<SlipChart> getBindChartList() {
        return bindChartList;
    }

    public void bindChart(SlipChart chart) {
        if (!bindChartList.contains(chart)) {
            bindChartList.add(chart);
        }
    }

    public void clearBindChartList() {
        bindChartList.clear();
    }

    /**
     * Told whenever the press cursor or the display window moves.
     */
    public void setOnDisplayCursorListener(ChartRefreshListener listener) {
        this.displayCursorListener = listener;
    }

    /**
     * The load-more check runs first, so a listener that sees the window at the start already
     * finds loadState set to LOAD_LOADING.
     */
    private void notifyDisplayCursor() {
        checkLoadMore();
        if (displayCursorListener != null) {
            displayCursorListener.onRefresh(this);
        }
    }

    //======触摸======

    public void onTouchDown(PointF point) {
        // Only the height is kept here; the cross point moves on press or move.
        touchY = point.y;
    }

    @Override
    public void onPress(PointF point) {
        pressReleased = false;
        // touchY is stored before updateTouchPosition because that method reads it.
        touchY = point.y;
        updateTouchPosition(point.x);
        notifyDisplayCursor();
        invalidate();
    }

    @Override
    public void onMove(PointF point) {
        // Same steps as onPress, so a drag after a long press keeps the cross line under the
        // finger.
        pressReleased = false;
        touchY = point.y;
        updateTouchPosition(point.x);
        notifyDisplayCursor();
        invalidate();
    }

    @Override
    public void onRelease(PointF point) {
        // crossPoint is left as it is; only this flag hides the cross line after release.
        pressReleased = true;
        super.onRelease(point);
    }

    /**
     * Moves the cross point to x, at the height of the last touch.
     */
    protected void updateTouchPosition(float x) {
        // A new PointF on each call, so code holding the previous one does not see it change.
        crossPoint = new PointF(x, touchY);
    }

    //======滑动与缩放======

    @Override
    public ZoomGestureDispatcher getOnZoomGestureListener() {
        return zoomGestureDispatcher;
    }

    @Override
    public void setOnZoomGestureListener(ZoomGestureDispatcher zoomListener) {
        this.zoomGestureDispatcher = zoomListener;
    }

    @Override
    public SlipGestureDispatcher getOnSlipGestureListener() {
        return slipGestureDispatcher;
    }

    @Override
    public void setOnSlipGestureListener(SlipGestureDispatcher listener) {
        this.slipGestureDispatcher = listener;
    }

    /**
     * The finger moved left, so later entries come into view.
     */
    @Override
    public void slipLeft(int distanceRatio, boolean animated, SlipChartTouchHandler.SlipCallback callback) {
        // distanceRatio is taken as a number of entries and added to displayFrom.
        moveDisplayFrom(distanceRatio, callback);
    }

    /**
     * The finger moved right, so earlier entries come into view.
     */
    @Override
    public void slipRight(int distanceRatio, boolean animated, SlipChartTouchHandler.SlipCallback callback) {
        // Negated so the window moves toward index 0.
        moveDisplayFrom(-distanceRatio, callback);
    }

    /**
     * Moves the window by pos entries; 0 ends a slip where it stands and only resyncs the bound
     * charts.
     */
    @Override
    public void slipTo(int pos) {
        moveDisplayFrom(pos, null);
    }

    /**
     * Keeps the window inside the data; a callback hears completed once an edge is reached.
     */
    private void moveDisplayFrom(int offset, SlipChartTouchHandler.SlipCallback callback) {
        // last is the highest valid start: dataSize 200 with displayNumber 50 gives 150, and fewer
        // entries than displayNumber gives 0.
        int last = Math.max(dataSize - displayNumber, 0);
        int target = displayFrom + offset;
        // The edge is judged on the unclamped target: moving +10 from 145 gives target 155, so
        // atEdge is true and displayFrom becomes 150.
        boolean atEdge = target <= 0 || target >= last;
        setDisplayFrom(Math.max(0, Math.min(target, last)));
        // Listeners are told even when clamping leaves the window unchanged, which is how
        // slipTo(0) resyncs the bound charts.
        notifyDisplayCursor();
        invalidate();
        // The callback hears completion only at an edge; a move that stops inside the data does
        // not call it here.
        if (callback != null && atEdge) {
            callback.onSlipFinished(true);
        }
    }

    @Override
    public void zoomIn() {
        // Fewer entries shown, so each slot is wider.
        zoomTo(displayNumber - zoomStep());
    }

    @Override
    public void zoomOut() {
        zoomTo(displayNumber + zoomStep());
    }

    private int zoomStep() {
        // A tenth of the entries shown, at least 2: showing 50 steps by 5, and showing 15 steps by
        // 2.
        return Math.max(displayNumber / 10, 2);
    }

    /**
     * Changes the number of entries shown within the min and max display numbers, keeping the last
     * entry shown in place.
     */
    private void zoomTo(int number) {
        // upper is dataSize raised to the minimum and capped at the maximum: with min 20 and max
        // 300, dataSize 120 gives 120 and dataSize 10 gives 20.
        int upper = Math.min(getMaxDisplayNumber(), Math.max(dataSize, getMinDisplayNumber()));
        int target = Math.max(getMinDisplayNumber(), Math.min(number, upper));
        // Returning here skips the redraw and the listener when a zoom is already at its limit.
        if (target == displayNumber) {
            return;
        }
        // Read before setDisplayNumber, so end is one past the last entry of the old window.
        int end = getDisplayTo() + 1;
        setDisplayNumber(target);
        // Showing 100..149 (end 150) and zooming in to 45 gives displayFrom 105, so entry 149
        // stays last; near the start, Math.max keeps the start at 0.
        setDisplayFrom(Math.max(0, end - target));
        notifyDisplayCursor();
        invalidate();
    }

    //======坐标======

    /**
     * Width of one entry's slot.
     */
    public float getStickLineWidth() {
        // A 300 px quadrant showing 60 entries gives 5 px slots, 1 px spacing and 4 px sticks.
        return chartBounds.getQuadrantWidth() / displayNumber;
    }

    public float getStickSpacing() {
        return getStickLineWidth() * STICK_SPACING_RATIO;
    }

    public float getStickWidth() {
        return getStickLineWidth() - getStickSpacing();
    }

    /**
     * Left edge of the first stick shown.
     */
    public float getStickStartX() {
        // Half the spacing on each side centres each stick in its slot; with 5 px slots the first
        // stick starts 0.5 px in.
        return chartBounds.getQuadrantStartX() + getStickSpacing() / 2;
    }

    /**
     * X of the first line point shown, the middle of its slot.
     */
    public float getLineStartX() {
        return chartBounds.getQuadrantStartX() + getStickLineWidth() / 2;
    }

    //======数值区间与标题======

    @Override
    protected void onDraw(Canvas canvas) {
        // Range and titles are rebuilt before the parent draws, so the grid titles match the
        // current window.
        initChart();
        super.onDraw(canvas);
    }

    /**
     * Computes the value range of the entries shown, then the titles of both axes.
     */
    protected void initChart() {
        // computeValueRange runs first because both title methods read maxValue and minValue.
        computeValueRange();
        updateLatitudeTitles();
        updateLongitudeTitles();
    }

    protected abstract void computeValueRange();

    /**
     * Widens an empty range (max equal to min) and makes room for the top margin.
     */
    protected void adjustValueRange() {
        // A flat range would have no height, so it opens by 1% of the value each way, or by 1 at
        // 0: a flat 50 becomes 49.5..50.5, and 0 becomes -1..1.
        if (maxValue == minValue) {
            float half = maxValue == 0 ? 1 : Math.abs(maxValue) * 0.01f;
            maxValue += half;
            minValue -= half;
        }
        float height = chartBounds.getQuadrantHeight();
        if (topMargin > 0 && height > topMargin) {
            // Stretches the range so the top topMargin pixels stay free: with height 200, margin
            // 20 and range 0..90, maxValue becomes 90 + 90*20/180 = 100, which puts 90 20 px below
            // the top.
            maxValue += (maxValue - minValue) * topMargin / (height - topMargin);
        }
    }

    /**
     * latitudeNum titles from minValue up to maxValue.
     */
    protected void updateLatitudeTitles() {
        List<String> titles = new ArrayList<>();
        int count = getLatitudeNum();
        // With fewer than two lines the list stays empty; 5 lines over 10..20 step by 2.5, giving
        // 10, 12.5, 15, 17.5 and 20 before formatting.
        if (count > 1) {
            float cellValue = (maxValue - minValue) / (count - 1);
            for (int i = 0; i < count; i++) {
                titles.add(formatTradeValue(minValue + cellValue * i));
            }
        }
        setLatitudeTitles(titles);
    }

    /**
     * Leaves the time titles as they are; subclasses that have times fill them.
     */
    protected void updateLongitudeTitles() {
    }

    //======绘制======

    /**
     * The cross line through the press point, kept inside the plot area.
     */
    protected void drawCrossLine(Canvas canvas) {
        // Draws nothing while no press is held, or before the first press.
        if (pressReleased || crossPoint == null) {
            return;
        }
        crossLinePaint.setColor(crossLineColor);
        // The vertical line is clamped to the plot, so a drag past an edge pins it there; the
        // horizontal line is skipped when the press is above or below the plot.
        float x = Math.max(chartBounds.getLeft(), Math.min(crossPoint.x, chartBounds.getRight()));
        canvas.drawLine(x, chartBounds.getTop(), x, chartBounds.getBottom(), crossLinePaint);
        if (crossPoint.y >= chartBounds.getTop() && crossPoint.y <= chartBounds.getBottom()) {
            canvas.drawLine(chartBounds.getLeft(), crossPoint.y, chartBounds.getRight(), crossPoint.y, crossLinePaint);
        }
    }

    /**
     * The title row at the top of the chart; charts with one override this.
     */
    protected void drawTitles(Canvas canvas) {
    }

    /**
     * Reports or draws the entry under the press; charts with press info override this.
     */
    protected void drawPressInfo(Canvas canvas) {
    }

    /**
     * Indicator charts (volume, MACD, KDJ, RSI, OBV, BOLL) sit below a main chart.
     */
    protected boolean isSubChart() {
        ChartType type = getChartType();
        return type == ChartType.VOLUME || type == ChartType.MACD || type == ChartType.KDJ
                || type == ChartType.RSI || type == ChartType.OBV || type == ChartType.BOLL;
    }

    /**
     * Sizes the press info box for the given values: the widest value plus the widest label.
     */
    protected void measurePressInfo(Map<String, String> values, Paint paint) {
        // The widest value is added to the width of a fixed resource label and 12 dp of padding.
        int valueWidth = 0;
        for (String value : values.values()) {
            valueWidth = Math.max(valueWidth, getTextWidth(value, paint));
        }
        pressInfoWidth = valueWidth + getTextWidth(getResources().getString(R.string.market_rise_down), paint)
                + dpToPx(getContext(), 12);
    }

    /**
     * The box sits on the half of the chart away from the press.
     */
    protected float getPressInfoLeft(Paint paint) {
        // A press on the right half puts the box 4 dp inside the left edge; otherwise the box ends
        // 4 dp inside the right edge, which is also where it goes before any press.
        boolean pressOnRight = crossPoint != null && crossPoint.x >= getMeasuredWidth() / 2f;
        return pressOnRight ? chartBounds.getLeft() + dpToPx(getContext(), 4)
                : chartBounds.getRight() - pressInfoWidth - dpToPx(getContext(), 4);
    }

    protected float getPressInfoRight(Paint paint) {
        // Only meaningful after measurePressInfo; before that the width is 0 and right equals
        // left.
        return getPressInfoLeft(paint) + pressInfoWidth;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Plain int states, which setLoadState stores without checking.
     */
    public static final int LOAD_IDLE = 0, LOAD_LOADING = 1, LOAD_END = 2;
    private OnLoadMoreListener loadMoreListener;
    private int loadState = LOAD_IDLE;

    /**
     * Asks for older entries when the window reaches the first real entry (after the 60 padded
     * ones), once per page: the state goes back to idle when the page has come (setLoadState(0)),
     * or to the end when no older page is left (2).
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadState(int state) {
        this.loadState = state;
    }

    public int getLoadState() {
        return loadState;
    }

    protected void checkLoadMore() {
        // Fires only from idle and switches to loading before calling out, so repeated slips near
        // the start ask once until setLoadState changes the state again.
        if (loadMoreListener != null && loadState == LOAD_IDLE && dataSize > 0 && displayFrom <= 60) {
            loadState = LOAD_LOADING;
            loadMoreListener.onLoadMore();
        }
    }

    public void setTouchEnabled(boolean enabled) {
        // Same flag as enableCrosshair; false sends touches back to the view's own handling.
        gestureEnabled = enabled;
    }

    /**
     * The chart that shows this chart's series in a detail (embedded) view: this chart itself.
     */
    public SlipChart getSeparateChart() {
        return this;
    }
}
