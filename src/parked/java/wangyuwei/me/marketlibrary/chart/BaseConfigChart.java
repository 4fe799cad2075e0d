/*
 * Abstract chart view that holds every drawing setting a subclass reads: candle and line colours,
 * border and axis widths, grid line counts, the visible data window and feature flags. Each setter
 * only stores its value and returns this, so calls can be chained, and nothing is redrawn until
 * refresh invalidates the view. The constructor runs the field initialisers and then the
 * subclass's init hook. A subclass field assigned in init must therefore not carry its own
 * initialiser, because Java runs that initialiser afterwards and it would overwrite the value.
 * Small helpers convert dp and sp to pixels, measure text and split colours into channels.
 */
package wangyuwei.me.marketlibrary.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.util.NumberUtils;
import wangyuwei.me.marketlibrary.chart.config.ChartConfig;
import wangyuwei.me.marketlibrary.chart.config.ChartDisplay;
import wangyuwei.me.marketlibrary.chart.config.ChartType;

public abstract class BaseConfigChart extends View implements ChartConfig, ChartDisplay {

    public static final int MODE_NONE = 0;
    public static final int MODE_DEFAULT = 1;
    // kline type
    private ChartType chartType = ChartType.K;

    /**
     * Starts at the 1dp cross-line width, not the axis width; both helpers return whole pixels.
     */
    private float borderWidth = getCrossLineWidth();
    private float axisWidth = getAxisWidth();
    // attrs
    private int positiveCandleColor = ContextCompat.getColor(getContext(), R.color.positive_night);
    /**
     * Colour defaults are resolved from resources while the object is constructed; getContext
     * works here because the View constructor has already run.
     */
    private int negativeCandleColor = ContextCompat.getColor(getContext(), R.color.negative_night);
    protected int trendAreaColor = ContextCompat.getColor(getContext(), R.color.trend_area);
    protected int lineColor = ContextCompat.getColor(getContext(), R.color.line_night);
    protected int textColor = ContextCompat.getColor(getContext(), R.color.text_night);
    protected int chartInfoBackground = ContextCompat.getColor(getContext(), R.color.chart_info_background);
    protected int crossLineColor = ContextCompat.getColor(getContext(), R.color.chart_cross_line);
    /**
     * Raw ARGB defaults: opaque white fill and background, opaque black axis, fully transparent
     * shadow.
     */
    protected int fillColor = 0xffffffff;
    protected int axisColor = 0xff000000;
    protected int backgroundColor = 0xffffffff;
    protected int shadowColor = 0x00000000;

    protected int lineWidth = 2;
    private int latitudeNum = 2;
    private int longitudeNum = 2;
    /**
     * Default is 40dp converted to pixels; setAxisXTitleQuadrantHeight later stores its argument
     * as raw pixels without conversion.
     */
    private float axisXTitleQuadrantHeight = dp2px(getContext(), 40);
    private boolean stretched = false;

    protected int minDisplayNumber = 10; //最小显示数目
    protected int maxDisplayNumber = 500; //最大显示数目
    /**
     * The window covers indices displayFrom through displayFrom + displayNumber - 1; with the
     * defaults that is 0 to 59.
     */
    protected int displayFrom = 0; //显示起始位置
    protected int displayNumber = 60; //显示数目

    private boolean crossLineEnabled = false;
    protected boolean legendEnabled = false;

    private boolean xAxisEnabled = true;

    /**
     * Holds MODE_NONE or MODE_DEFAULT; this class only stores and returns it.
     */
    private int axisPosition = MODE_NONE;

    protected String dateFormat = "yyyy-MM-dd";

    private double prevClosePrice;

    protected boolean shadowEnabled = false;

    public BaseConfigChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called last, so the subclass hook sees all of this class's field defaults already set.
        init();
    }

    public BaseConfigChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call already sets a measured size; the next line replaces it with the sizes
        // computed below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Only an EXACTLY spec gives a nonzero width: AT_MOST yields min(0, size) = 0 and UNSPECIFIED
     * keeps 0, so the layout must give an exact size.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            case MeasureSpec.EXACTLY: //精确
                result = specSize;
                break;
            case MeasureSpec.AT_MOST: //最大值模式
                result = Math.min(result, specSize);
                break;
        }
        return result;
    }

    /**
     * Same rule as measureWidth: an EXACTLY spec of 600px gives 600, while an AT_MOST spec of
     * 600px gives 0.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            case MeasureSpec.EXACTLY: //精确
                result = specSize;
                break;
            case MeasureSpec.AT_MOST: //最大值模式
                result = Math.min(result, specSize);
                break;
        }
        return result;
    }

    /**
     * Invoked from the constructor, before any subclass field initialisers run; overrides create
     * paints and other drawing state here.
     */
    protected abstract void init();

    @Override
    public BaseConfigChart setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    @Override
    public BaseConfigChart setAxisWidth(float axisWidth) {
        this.axisWidth = axisWidth;
        return this;
    }

    @Override
    public BaseConfigChart setPositiveCandleColor(int color) {
        this.positiveCandleColor = color;
        return this;
    }

    @Override
    public BaseConfigChart setNegativeCandleColor(int color) {
        this.negativeCandleColor = color;
        return this;
    }

    @Override
    public BaseConfigChart setTrendAreaColor(int color) {
        this.trendAreaColor = color;
        return this;
    }

    @Override
    public BaseConfigChart setLineColor(int color) {
        this.lineColor = color;
        return this;
    }

    @Override
    public BaseConfigChart setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    @Override
    public BaseConfigChart setChartInfoBackground(int color) {
        this.chartInfoBackground = color;
        return this;
    }

    @Override
    public BaseConfigChart setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
        return this;
    }

    @Override
    public BaseConfigChart setLongitudeNum(int longitudeNum) {
        this.longitudeNum = longitudeNum;
        return this;
    }

    @Override
    public BaseConfigChart setAxisColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        this.axisColor = Color.parseColor(color);
        return this;
    }

    @Override
    public BaseConfigChart setBackgroundColor(String color) {
        this.backgroundColor = Color.parseColor(color);
        return this;
    }

    @Override
    public BaseConfigChart setAxisXTitleQuadrantHeight(int height) {
        this.axisXTitleQuadrantHeight = height;
        return this;
    }

    @Override
    public BaseConfigChart setChartType(ChartType chartType) {
        this.chartType = chartType;
        return this;
    }

    @Override
    public BaseConfigChart enableStretch() {
        this.stretched = true;
        return this;
    }

    @Override
    public BaseConfigChart setAxisPosition(int axisPosition) {
        this.axisPosition = axisPosition;
        return this;
    }

    @Override
    public BaseConfigChart setCrossLineColor(int color) {
        crossLineColor = color;
        return this;
    }


    @Override
    public BaseConfigChart setPrevClosePrice(double prevClosePrice) {
        // keep two decimal places
        this.prevClosePrice = Double.parseDouble(NumberUtils.toFixed(prevClosePrice, 2));
        return this;
    }

    @Override
    public BaseConfigChart enableCrossLine() {
        this.crossLineEnabled = true;
        return this;
    }

    @Override
    public BaseConfigChart disableXAxis() {
        this.xAxisEnabled = false;
        return this;
    }

    @Override
    public BaseConfigChart enableLegend() {
        this.legendEnabled = true;
        return this;
    }

    @Override
    public BaseConfigChart setDisplayRange(int displayRange) {
        // Ranges up to 60 lock zooming by making the display, minimum and maximum counts equal;
        // e.g. 30 gives from 60, showing indices 60 to 89, with the zoom fixed at 30.
        if (displayRange <= 60) {
            setDisplayFrom(60)
                    .setDisplayNumber(displayRange)
                    .setMaxDisplayNumber(displayRange)
                    .setMinDisplayNumber(displayRange);
        } else {
            // Evaluates to displayRange itself; e.g. 200 gives from 200, showing indices 200 to
            // 259, with zoom allowed between 25 and 160 points.
            setDisplayFrom(displayRange - 60 + 60)
                    .setDisplayNumber(60)
                    .setMaxDisplayNumber(160)
                    .setMinDisplayNumber(25);
        }
        return this;
    }

    public BaseConfigChart setMinDisplayNumber(int minDisplayNumber) {
        this.minDisplayNumber = minDisplayNumber;
        return this;
    }

    public BaseConfigChart setMaxDisplayNumber(int maxDisplayNumber) {
        this.maxDisplayNumber = maxDisplayNumber;
        return this;
    }

    public BaseConfigChart setDisplayFrom(int displayFrom) {
        this.displayFrom = displayFrom;
        return this;
    }

    public BaseConfigChart setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
        return this;
    }

    @Override

    public BaseConfigChart setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    @Override
    public BaseConfigChart setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    @Override
    public BaseConfigChart enableShadow() {
        this.shadowEnabled = true;
        return this;
    }

    /**
     * Setters never redraw on their own; call this after configuring to schedule onDraw.
     */
    public void refresh() {
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getPositiveCandleColor() {
        return positiveCandleColor;
    }

    public int getNegativeCandleColor() {
        return negativeCandleColor;
    }

    public int getLatitudeNum() {
        return latitudeNum;
    }

    public int getLongitudeNum() {
        return longitudeNum;
    }

    public float getAxisXTitleQuadrantHeight() {
        return axisXTitleQuadrantHeight;
    }

    public ChartType getChartType() {
        return chartType;
    }

    public boolean isStretched() {
        return stretched;
    }

    /**
     * Formats with Locale.US so the result always uses a decimal point that parseDouble accepts.
     */
    public double getPrevClosePrice() {
        return Double.parseDouble(String.format(Locale.US, "%.2f", prevClosePrice));
    }

    @Override
    public int getDisplayFrom() {
        return displayFrom;
    }

    @Override
    public int getDisplayNumber() {
        return displayNumber;
    }

    @Override
    public int getDisplayTo() {
        // Inclusive last index: from 60 with 60 points gives 119.
        return displayFrom + displayNumber - 1;
    }

    @Override
    public int getMinDisplayNumber() {
        return minDisplayNumber;
    }

    @Override
    public int getMaxDisplayNumber() {
        return maxDisplayNumber;
    }

    public boolean isCrossLineEnabled() {
        return crossLineEnabled;
    }

    public boolean isXAxisEnabled() {
        return xAxisEnabled;
    }

    public int getAxisPosition() {
        return axisPosition;
    }

    protected int fontHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // Height from the top of the tallest glyph to the descent, rounded up plus 2px; e.g. top
        // -11.1 and descent 2.9 give ceil(14.0) + 2 = 16.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    protected int textWidth(String str, Paint p) {
        int width = 0;
        // Null or empty text measures 0; each glyph width is rounded up before summing, so widths
        // 6.2 and 6.2 give 14, not 13.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            p.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    protected int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input; e.g. 0.6dp
        // at density 3 gives 1.8 + 0.5 = 2.3, so 2px.
        return (int) (dpValue * scale + 0.5f);
    }

    protected int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which follows the user's font size setting, and rounds the same way
        // as dp2px.
        return (int) (spValue * fontScale + 0.5f);
    }

    protected int getAxisWidth() {
        return dp2px(getContext(), 0.6f);
    }

    protected int getCrossLineWidth() {
        return dp2px(getContext(), 1.0f);

    }

    protected int red(int color) {
        // Shifts and masks out one 8-bit channel from an ARGB int; e.g. 0xff1478f0 gives red 0x14
        // = 20, green 0x78 = 120 and blue 0xf0 = 240.
        return (color >> 16) & 0xFF;
    }

    protected int green(int color) {
        return (color >> 8) & 0xFF;
    }

    protected int blue(int color) {
        return (color) & 0xFF;
    }

}
