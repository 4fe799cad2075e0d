/*
 * Lays out and draws a chart view, and maps between data, pixels and touch. DataQuadrant derives
 * the data area from the view size, border, title strips and padding. onDraw calls calcValueRange,
 * draws the border, axes, grid and titles in that area, then calls drawData; valueToY,
 * getAxisYGraduate and getAxisXIndex convert through the same padded area and window. Touches
 * reach touchDown, touchMoved and touchUp from outside: while the static isMoveUp is true a drag
 * slides displayFrom and tells the cursor listener, otherwise it moves touchPoint and onCrossMoved
 * reports. Screen messages go out only once setmContext names a MainActivity or AGuMainActivity.
 */
package com.qualeno.meepo.candle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qualeno.meepo.candle.AGuMainActivity;
import com.qualeno.meepo.candle.MainActivity;
import com.qualeno.meepo.candle.common.IChart;
import com.qualeno.meepo.candle.common.IDataCursor;
import com.qualeno.meepo.candle.event.IDisplayCursorListener;
import com.qualeno.meepo.candle.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The candle screens' chart base: a data quadrant with a grid of latitude (horizontal) and
 * longitude (vertical) lines, Y-axis titles beside it and X-axis titles under it, and a window
 * (displayFrom, displayNumber) over the data that a finger slides. While the cross line is shown
 * (isMoveUp false) a finger moves the cross instead and the chart tells its screen the values
 * under it, through the screen's static handler.
 */
public class GridChart extends View implements IChart, IDataCursor {
    /**
     * These are compared with ==, not combined as bit flags: any axisYPosition other than LEFT
     * starts the quadrant at the border and draws the Y titles to the right of it.
     */
    public static final int AXIS_X_POSITION_BOTTOM = 1;
    public static final int AXIS_X_POSITION_TOP = 2;
    public static final int AXIS_Y_POSITION_LEFT = 4;
    public static final int AXIS_Y_POSITION_RIGHT = 8;
    public static final boolean DEFAULT_DISPLAY_LONGITUDE_TITLE = true;
    public static final boolean DEFAULT_DISPLAY_LATITUDE_TITLE = true;

    /** True while no cross line is shown: shared by all charts of a screen, which switches it. */
    public static boolean isMoveUp = true;

    /**
     * This is the screen notifyScreen posts to, and it is separate from the View's own context. It
     * is set only through setmContext, so messages are dropped until then.
     */
    protected Context mContext;
    /**
     * Picks the pattern in formatDate: "K_LINE" gives dates, a value ending in "WURI" gives month,
     * day and time, and anything else, including the empty default, gives the time only.
     */
    protected String stockType = "";
    protected boolean isNight;
    /**
     * Setting this to false through its setter also clears touchPoint.
     */
    protected boolean isShowLongTime;
    protected boolean isChangedPic;
    protected boolean isRedGreen;
    /**
     * When true, sliding to the oldest item asks the screen for earlier data.
     */
    protected boolean isNeedLoadingData;

    protected int axisXColor = Color.LTGRAY;
    protected int axisYColor = Color.LTGRAY;
    protected int latitudeColor = Color.GRAY;
    protected int longitudeColor = Color.GRAY;
    protected int borderColor = Color.TRANSPARENT;
    protected int longitudeFontColor = Color.WHITE;
    protected int latitudeFontColor = Color.WHITE;
    /**
     * Counts grid intervals, not lines: onDraw draws latitudeNum + 1 lines, so 4 puts lines at 0,
     * 1/4, 2/4, 3/4 and 1 of the padded height, and 0 draws a single line at the top.
     */
    protected int latitudeNum = 4;
    /**
     * Counts intervals like latitudeNum, spread across the padded width.
     */
    protected int longitudeNum = 4;
    protected boolean displayLongitudeTitle = true;
    protected boolean displayLatitudeTitle = true;
    protected boolean displayLatitude = true;
    protected boolean displayLongitude = true;
    protected int axisXPosition = AXIS_X_POSITION_BOTTOM;
    protected int axisYPosition = AXIS_Y_POSITION_LEFT;

    protected float borderWidth = 1f;
    protected float latitudeTextWidth;
    protected float longitudeTextHeight;
    protected final DataQuadrant dataQuadrant = new DataQuadrant();

    /**
     * The cross line colour, chosen by isNight in drawVerticalLine and drawHorizontalLine.
     */
    protected int dayXYColor = Color.DKGRAY;
    protected int nightXYColor = Color.LTGRAY;
    protected int dayBoxColor = 0xFFE0E0E0;
    protected int nightBoxColor = 0xFF9E9E9E;
    protected int dayCircleColor = 0xFF6289E4;
    protected int nightCircleColor = 0xFFF4B87A;

    /**
     * valueToY maps maxValue to the padded top and minValue to the padded bottom. Subclasses whose
     * calcValueRange sets them overwrite whatever the setters stored at each onDraw.
     */
    protected double maxValue;
    protected double minValue;
    /**
     * Index of the first shown item; displayNumber is how many equal slots the width is split
     * into, even when the data holds fewer.
     */
    protected int displayFrom;
    protected int displayNumber;
    protected int minDisplayNumber;
    /**
     * This cap is applied by setDisplayNumber; there is none until setMaxDispalyNumber is called.
     */
    protected int maxDisplayNumber = Integer.MAX_VALUE;
    protected int zoomBaseLine;
    /**
     * The cross point in view pixels. It is null until a touch happens while the cross line shows,
     * and setIsShowLongTime(false) clears it; the cross strokes are skipped while it is null.
     */
    protected PointF touchPoint;
    /**
     * The point touchMoved measures the slide from. It only advances when the window moves by at
     * least one item, so small moves add up.
     */
    private PointF lastTouch;
    private IDisplayCursorListener onDisplayCursorListener;

    public GridChart(Context context) {
        super(context);
        init();
    }

    public GridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        longitudeTextHeight = Util.sp2px(getContext(), 10) + 4;
    }

    /** The area the data is drawn in, inside the border and beside the axis titles. */
    public class DataQuadrant {
        protected float paddingTop;
        protected float paddingBottom;
        protected float paddingLeft;
        protected float paddingRight;
        /**
         * A width of 0 hides the Y titles in onDraw even when displayLatitudeTitle is true.
         */
        protected float axisYTitleQuadrantWidth;
        /**
         * A height of 0 hides the X titles in onDraw.
         */
        protected float axisXTitleQuadrantHeight;

        /**
         * The quadrant starts after the Y title strip only when that strip is on the left; e.g.
         * border 1 and strip 60 give 61.
         */
        public float getQuadrantStartX() {
            return axisYPosition == AXIS_Y_POSITION_LEFT ? borderWidth + axisYTitleQuadrantWidth : borderWidth;
        }

        public float getQuadrantStartY() {
            return axisXPosition == AXIS_X_POSITION_TOP ? borderWidth + axisXTitleQuadrantHeight : borderWidth;
        }

        public float getQuadrantWidth() {
            // The strip is subtracted whichever side it is on, e.g. a 400 px view with border 1
            // and strip 60 gives 338.
            return getWidth() - 2 * borderWidth - axisYTitleQuadrantWidth;
        }

        public float getQuadrantHeight() {
            // The X title strip is always subtracted from the height.
            return getHeight() - 2 * borderWidth - axisXTitleQuadrantHeight;
        }

        /**
         * The grid lines, values and items use the padded area, while the axes and cross strokes
         * use the unpadded one.
         */
        public float getQuadrantPaddingStartX() {
            return getQuadrantStartX() + paddingLeft;
        }

        public float getQuadrantPaddingStartY() {
            return getQuadrantStartY() + paddingTop;
        }

        public float getQuadrantPaddingWidth() {
            return getQuadrantWidth() - paddingLeft - paddingRight;
        }

        public float getQuadrantPaddingHeight() {
            return getQuadrantHeight() - paddingTop - paddingBottom;
        }
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The range is computed first, so the Y titles and drawData in this frame use the new
        // maxValue and minValue.
        calcValueRange();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float left = dataQuadrant.getQuadrantStartX();
        float top = dataQuadrant.getQuadrantStartY();
        float right = left + dataQuadrant.getQuadrantWidth();
        float bottom = top + dataQuadrant.getQuadrantHeight();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        // Insetting by half the stroke keeps the full width of the border stroke inside the view.
        canvas.drawRect(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axisXColor);
        // The axes sit on the bottom and left edges of the unpadded quadrant.
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(axisYColor);
        canvas.drawLine(left, top, left, bottom, paint);
        // A 10 sp size is shared by both rows of titles.
        paint.setTextSize(Util.sp2px(getContext(), 10));
        if (displayLatitude || displayLatitudeTitle) {
            for (int i = 0; i <= latitudeNum; i++) {
                // Example: padded start 10, height 200 and latitudeNum 4 give y = 10, 60, 110, 160
                // and 210; Math.max keeps latitudeNum 0 from dividing by zero.
                float y = dataQuadrant.getQuadrantPaddingStartY() + dataQuadrant.getQuadrantPaddingHeight() * i / Math.max(1, latitudeNum);
                if (displayLatitude) {
                    paint.setColor(latitudeColor);
                    canvas.drawLine(left, y, right, y, paint);
                }
                if (displayLatitudeTitle && dataQuadrant.axisYTitleQuadrantWidth > 0) {
                    paint.setColor(latitudeFontColor);
                    float x = axisYPosition == AXIS_Y_POSITION_LEFT ? borderWidth : right + 2;
                    // Each title shows the value at its line's y, and adding half the text size
                    // lowers the baseline so the text sits near the line.
                    canvas.drawText(getAxisYGraduate(y), x, y + paint.getTextSize() / 2, paint);
                }
            }
        }
        if (displayLongitude || displayLongitudeTitle) {
            for (int i = 0; i <= longitudeNum; i++) {
                // The longitude lines are spaced evenly across the padded width, starting at its
                // left edge.
                float x = longitudeOffset() + longitudePostOffset() * i;
                if (displayLongitude) {
                    paint.setColor(longitudeColor);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                if (displayLongitudeTitle && dataQuadrant.axisXTitleQuadrantHeight > 0) {
                    paint.setColor(longitudeFontColor);
                    String title = getAxisXGraduate(x);
                    // Centres the title on its line, then clamps it between the quadrant's left
                    // and right edges so the first and last titles stay inside; e.g. a 40 px title
                    // at x = 5 with left 10 starts at 10.
                    float tx = Math.min(Math.max(x - paint.measureText(title) / 2, left), right - paint.measureText(title));
                    // The baseline sits one text height plus 2 px below the bottom axis.
                    canvas.drawText(title, tx, bottom + paint.getTextSize() + 2, paint);
                }
            }
        }
        // The data is drawn last so it covers the grid; subclasses add their cross strokes after
        // super.onDraw returns.
        drawData(canvas);
    }

    /** Draws the data in the quadrant; the subclasses draw their sticks, candles or lines. */
    protected void drawData(Canvas canvas) {
    }

    /** Sets maxValue and minValue from the data in the window; the subclasses know their data. */
    protected void calcValueRange() {
    }

    /** The cross line's vertical stroke at the touch point, drawn by the charts after their data. */
    protected void drawVerticalLine(Canvas canvas) {
        // The stroke spans the full unpadded quadrant height.
        if (isMoveUp || touchPoint == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(isNight ? nightXYColor : dayXYColor);
        canvas.drawLine(touchPoint.x, dataQuadrant.getQuadrantStartY(), touchPoint.x,
                dataQuadrant.getQuadrantStartY() + dataQuadrant.getQuadrantHeight(), paint);
    }

    /** The cross line's horizontal stroke at the touch point. */
    protected void drawHorizontalLine(Canvas canvas) {
        if (isMoveUp || touchPoint == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(isNight ? nightXYColor : dayXYColor);
        canvas.drawLine(dataQuadrant.getQuadrantStartX(), touchPoint.y,
                dataQuadrant.getQuadrantStartX() + dataQuadrant.getQuadrantWidth(), touchPoint.y, paint);
    }

    /** Width between two longitude lines. */
    protected float longitudePostOffset() {
        return dataQuadrant.getQuadrantPaddingWidth() / Math.max(1, longitudeNum);
    }

    /** X of the first longitude line. */
    protected float longitudeOffset() {
        return dataQuadrant.getQuadrantPaddingStartX();
    }

    /** Y value at the height y, as the Y-axis shows it. */
    public String getAxisYGraduate(Object y) {
        // This inverts valueToY: rate is 1 at the padded top and 0 at the bottom. Example: start
        // 10, height 200, min 5, max 15 and y = 60 give rate 0.75 and "12.50".
        float rate = 1 - (((Number) y).floatValue() - dataQuadrant.getQuadrantPaddingStartY()) / dataQuadrant.getQuadrantPaddingHeight();
        return String.format("%.2f", minValue + (maxValue - minValue) * rate);
    }

    /** Date of the item under x, as the X-axis shows it. */
    public String getAxisXGraduate(Object x) {
        // Chains getAxisXIndex, getDateAt and formatDate, so a chart that supplies no dates gets
        // empty titles.
        return formatDate(getDateAt(getAxisXIndex(((Number) x).floatValue())));
    }

    /** Index of the item under x, in the whole data. */
    public int getAxisXIndex(float x) {
        // Splits the padded width into displayNumber equal slots. Example: start 10, width 200,
        // displayFrom 30, displayNumber 20 and x = 115 give rate 0.525, so the index is 30 + 10 =
        // 40.
        float rate = (x - dataQuadrant.getQuadrantPaddingStartX()) / dataQuadrant.getQuadrantPaddingWidth();
        int index = displayFrom + (int) (rate * displayNumber);
        // The upper bound is the window's last slot, which can lie past the data's end, so callers
        // clamp again to getDataSize() - 1.
        return Math.max(0, Math.min(index, displayFrom + Math.max(0, displayNumber - 1)));
    }

    /** The date (epoch seconds) of the item at index; 0 where the chart has none. */
    protected long getDateAt(int index) {
        // formatDate turns 0 into an empty title.
        return 0;
    }

    /** How many items the chart's data holds. */
    protected int getDataSize() {
        // With 0, touchMoved always clamps the window start to 0.
        return 0;
    }

    protected String formatDate(long date) {
        // Zero or a negative value means no date and gives an empty title.
        if (date <= 0) {
            return "";
        }
        String pattern = "K_LINE".equals(stockType) ? "yyyy-MM-dd" : stockType.endsWith("WURI") ? "MM-dd HH:mm" : "HH:mm";
        // date is taken as epoch seconds and turned into milliseconds; SimpleDateFormat uses the
        // device's default time zone and locale.
        return new SimpleDateFormat(pattern).format(new Date(date * 1000L));
    }

    /** Y of a value inside the padded quadrant. */
    protected float valueToY(double value) {
        // Example: min 5, max 15, padded start 10, height 200 and value 12.5 give rate 0.75 and y
        // = 60. A zero range puts every value in the middle instead of dividing by zero.
        double range = maxValue - minValue;
        double rate = range == 0 ? 0.5 : (value - minValue) / range;
        return (float) ((1 - rate) * dataQuadrant.getQuadrantPaddingHeight() + dataQuadrant.getQuadrantPaddingStartY());
    }

    // ---- touch: the screens feed every chart of a pair through these

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The screens' touch listeners pass the points on to touchDown/touchMoved/touchUp; the
        // chart keeps the gesture so that it gets the moves.
        return true;
    }

    /**
     * Always records the start of a slide, and in cross mode also moves the cross at once.
     * postInvalidate schedules the redraw and may be called from any thread.
     */
    public void touchDown(PointF pt) {
        lastTouch = pt;
        if (!isMoveUp) {
            touchPoint = pt;
            onCrossMoved();
            postInvalidate();
        }
    }

    public void touchMoved(PointF pt) {
        // In cross mode the move only shifts the cross, and the window stays where it is.
        if (!isMoveUp) {
            touchPoint = pt;
            onCrossMoved();
            postInvalidate();
            return;
        }
        // With no start point, such as after touchUp cleared it, or with an empty window, this
        // move just becomes the new start.
        if (lastTouch == null || displayNumber <= 0) {
            lastTouch = pt;
            return;
        }
        float itemWidth = dataQuadrant.getQuadrantPaddingWidth() / displayNumber;
        // Example: padded width 300 and displayNumber 60 give itemWidth 5, and a 23 px move right
        // gives steps 4 because the cast truncates toward zero. Moves under one item return
        // without moving lastTouch.
        int steps = itemWidth <= 0 ? 0 : (int) ((pt.x - lastTouch.x) / itemWidth);
        if (steps == 0) {
            return;
        }
        lastTouch = pt;
        // A finger moving right shows older items.
        int from = Math.max(0, Math.min(displayFrom - steps, getDataSize() - displayNumber));
        if (from != displayFrom) {
            // The listener is told only when the start really changed, so the charts shown with
            // this one can follow it.
            setDisplayFrom(from);
            if (onDisplayCursorListener != null) {
                onDisplayCursorListener.onCursorChanged(this, displayFrom, displayNumber);
            }
            postInvalidate();
        }
        // Still dragging right at the oldest item sends one request for earlier data. The static
        // MainActivity.isLoadingBefore flag, which this code only ever sets, stops further moves
        // from asking again.
        if (from == 0 && steps > 0 && isNeedLoadingData && !MainActivity.isLoadingBefore) {
            MainActivity.isLoadingBefore = true;
            notifyScreen(MainActivity.LOAD_BEFORE_DATA, AGuMainActivity.LOAD_BEFORE_DATA, new Bundle());
        }
    }

    /**
     * Clearing lastTouch makes the next slide start afresh; in cross mode the screen is also told
     * to hide its stick detail.
     */
    public void touchUp(PointF pt) {
        lastTouch = null;
        if (!isMoveUp) {
            notifyScreen(MainActivity.CHANGE_STICK_DETAIL_GONE, AGuMainActivity.CHANGE_STICK_DETAIL_GONE, new Bundle());
        }
    }

    /** The cross line moved to touchPoint: the subclasses tell the screen the values there. */
    protected void onCrossMoved() {
    }

    /**
     * Sends a message to the candle screen this chart is on (mContext): MainActivity and
     * AGuMainActivity each listen on their static handler, with their own codes.
     */
    protected void notifyScreen(int mainWhat, int aGuWhat, Bundle data) {
        // Each screen has its own code for the same event, which is why callers pass both codes.
        Handler handler;
        int what;
        if (mContext instanceof AGuMainActivity) {
            handler = AGuMainActivity.mHandler;
            what = aGuWhat;
        } else if (mContext instanceof MainActivity) {
            handler = MainActivity.mHandler;
            what = mainWhat;
        } else {
            // With no matching screen in mContext, nothing is sent.
            return;
        }
        if (handler != null) {
            android.os.Message msg = handler.obtainMessage(what);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    // ---- window

    @Override
    public int getDisplayFrom() {
        return displayFrom;
    }

    /**
     * The value is stored as given: touchMoved clamps it before calling, so other callers must
     * keep it within the data.
     */
    public void setDisplayFrom(int displayFrom) {
        this.displayFrom = displayFrom;
    }

    @Override
    public int getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(int displayNumber) {
        // Only the upper cap is applied, e.g. 500 with a cap of 240 stores 240; minDisplayNumber
        // is not enforced here.
        this.displayNumber = Math.min(displayNumber, maxDisplayNumber);
    }

    @Override
    public int getMinDisplayNumber() {
        return minDisplayNumber;
    }

    public void setMinDisplayNumber(int minDisplayNumber) {
        this.minDisplayNumber = minDisplayNumber;
    }

    /**
     * Only later setDisplayNumber calls use the cap, and the current displayNumber is left
     * unchanged.
     */
    public void setMaxDispalyNumber(int maxDisplayNumber) {
        this.maxDisplayNumber = maxDisplayNumber;
    }

    public void setZoomBaseLine(int zoomBaseLine) {
        this.zoomBaseLine = zoomBaseLine;
    }

    /**
     * There is a single listener, so a later call replaces it and null stops the notifications.
     */
    public void setOnDisplayCursorListener(IDisplayCursorListener onDisplayCursorListener) {
        this.onDisplayCursorListener = onDisplayCursorListener;
    }

    // ---- settings

    public Context getmContext() {
        return mContext;
    }

    /**
     * This must be the screen activity for notifyScreen to send anything.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The value must not be null once dates are formatted, because formatDate calls endsWith on
     * it.
     */
    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public boolean getIsNight() {
        return isNight;
    }

    public void setIsNight(boolean isNight) {
        this.isNight = isNight;
    }

    public boolean getIsShowLongTime() {
        return isShowLongTime;
    }

    public void setIsShowLongTime(boolean isShowLongTime) {
        this.isShowLongTime = isShowLongTime;
        // Turning this off drops the cross point, so the next draw shows no cross strokes.
        if (!isShowLongTime) {
            touchPoint = null;
        }
    }

    public boolean getIsChangedPic() {
        return isChangedPic;
    }

    public void setIsChangedPic(boolean isChangedPic) {
        this.isChangedPic = isChangedPic;
    }

    /**
     * When true, the candle chart swaps its rise and fall colours.
     */
    public void setIsRedGreen(boolean isRedGreen) {
        this.isRedGreen = isRedGreen;
    }

    public void setIsNeedLoadingData(boolean isNeedLoadingData) {
        this.isNeedLoadingData = isNeedLoadingData;
    }

    /**
     * Charts whose calcValueRange sets the range overwrite this at the next onDraw.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setAxisXColor(int axisXColor) {
        this.axisXColor = axisXColor;
    }

    public void setAxisYColor(int axisYColor) {
        this.axisYColor = axisYColor;
    }

    public void setLatitudeColor(int latitudeColor) {
        this.latitudeColor = latitudeColor;
    }

    public void setLongitudeColor(int longitudeColor) {
        this.longitudeColor = longitudeColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setLongitudeFontColor(int longitudeFontColor) {
        this.longitudeFontColor = longitudeFontColor;
    }

    public void setLatitudeFontColor(int latitudeFontColor) {
        this.latitudeFontColor = latitudeFontColor;
    }

    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    public void setLongitudeNum(int longitudeNum) {
        this.longitudeNum = longitudeNum;
    }

    public void setDisplayLongitudeTitle(boolean displayLongitudeTitle) {
        this.displayLongitudeTitle = displayLongitudeTitle;
    }

    public void setDisplayLatitudeTitle(boolean displayLatitudeTitle) {
        this.displayLatitudeTitle = displayLatitudeTitle;
    }

    public void setDisplayLatitude(boolean displayLatitude) {
        this.displayLatitude = displayLatitude;
    }

    public void setDisplayLongitude(boolean displayLongitude) {
        this.displayLongitude = displayLongitude;
    }

    public void setDataQuadrantPaddingTop(float padding) {
        dataQuadrant.paddingTop = padding;
    }

    public void setDataQuadrantPaddingBottom(float padding) {
        dataQuadrant.paddingBottom = padding;
    }

    public void setDataQuadrantPaddingLeft(float padding) {
        dataQuadrant.paddingLeft = padding;
    }

    public void setDataQuadrantPaddingRight(float padding) {
        dataQuadrant.paddingRight = padding;
    }

    /**
     * The width is also copied to latitudeTextWidth.
     */
    public void setAxisYTitleQuadrantWidth(float width) {
        dataQuadrant.axisYTitleQuadrantWidth = width;
        latitudeTextWidth = width;
    }

    public void setAxisXTitleQuadrantHeight(float height) {
        dataQuadrant.axisXTitleQuadrantHeight = height;
    }

    public void setAxisXPosition(int axisXPosition) {
        this.axisXPosition = axisXPosition;
    }

    public void setAxisYPosition(int axisYPosition) {
        this.axisYPosition = axisYPosition;
    }
}
