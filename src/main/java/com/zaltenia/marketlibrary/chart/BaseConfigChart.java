/*
 * Abstract View base that holds the charts' look and viewport settings (colours, sizes, grid
 * counts, decimal places and the window of data shown through displayFrom and displayNumber) and
 * exposes them through chainable setters that return this. Colours load from resources while
 * fields are initialised, which happens right after the View constructor and before the abstract
 * initPaints hook where subclasses build their paints. Setters only store values; apply() or
 * refresh() invalidates the view so the next onDraw reads them. It also supplies dp/sp-to-pixel
 * conversion, text measuring, colour channel extraction and a fixed index-offset mapping used by
 * setDisplayAt.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartConfigurable;
import com.zaltenia.marketlibrary.chart.api.ChartOptions;
import com.zaltenia.marketlibrary.chart.api.ChartType;

/**
 * 基础图表配置类
 * <p>
 * 主要配置图表颜色、尺寸，提供获取颜色方法
 * </p>
 */
public abstract class BaseConfigChart extends View implements ChartConfigurable, ChartOptions {

    /**
     * Stored as given by setSizes: the caller's array itself is kept, so later writes to it show
     * through.
     */
    protected int[] sizes;               //尺寸配置

    /**
     * Colour fields call getContext() in their initialisers, which Java runs after the View super
     * constructor and before initPaints, so the context is already set here.
     */
    protected int trendAreaColor = ContextCompat.getColor(getContext(), R.color.trend_area);        // 分时面积图颜色
    protected int areaColor = ContextCompat.getColor(getContext(), R.color.trend_area);        // 面积图颜色
    protected int lineColor = ContextCompat.getColor(getContext(), R.color.line_night);         // 线条颜色
    protected int textColor = ContextCompat.getColor(getContext(), R.color.text_night);         // 文字颜色
    protected int infoBackgroundColor = ContextCompat.getColor(getContext(), R.color.chart_info_background);    // 信息区背景色
    protected int crossLineColor = ContextCompat.getColor(getContext(), R.color.chart_cross_line);  // 十字线颜色
    /**
     * Starts from the same resource as crossLineColor, so the plain and highlighted cross lines
     * look alike until one of them is set.
     */
    protected int crossLineHighlightColor = ContextCompat.getColor(getContext(), R.color.chart_cross_line);  // 高亮十字线颜色
    protected int startOffset = 0;
    protected int decimalPlaces = 2;      // 价格小数位数，默认为两位小数
    protected int minDisplayNumber = 25;  // 最少显示数量
    protected int maxDisplayNumber = 250; // 最多显示数量
    protected int displayFrom = 0;        // 从第多少个开始显示
    /**
     * The shown window runs from displayFrom for displayNumber entries; setDisplayNumber stores
     * any value without checking it against minDisplayNumber or maxDisplayNumber.
     */
    protected int displayNumber = 60;     // 显示多少根数据
    protected boolean selected = false;
    protected boolean filled = true;      // 是否填充（默认填充）
    protected boolean inverted = false;    // 是否反转（默认否）
    protected boolean fixedBounds;         // 边界是否固定
    protected boolean enableScroll;        // 是否允许滚动
    protected boolean showAxis;            // 是否显示坐标轴
    protected int topMargin;               // 数据顶部留白（像素）
    private int positiveCandleColor = ContextCompat.getColor(getContext(), R.color.positive_night);
    private int negativeCandleColor = ContextCompat.getColor(getContext(), R.color.negative_night);
    private int latitudeNum = 2;    //纬线数量
    private int longitudeNum = 2;   //经线数量
    /**
     * Held in pixels: 40dp is converted once at construction, while setAxisXTitleQuadrantHeight
     * takes raw pixels.
     */
    private float axisXTitleHeight = dpToPx(getContext(), 40);  //坐标轴标题高度
    private boolean showFrame = false;      //默认不显示外边框
    private boolean showTitle = false;      //默认不显示标题
    /**
     * Calls the overridable getLineWidth during construction, so a subclass override runs before
     * that subclass's own fields are initialised.
     */
    private float borderWidth = getLineWidth();        //主图边界线宽度
    private boolean showGrid = true;       //是否显示网格，默认显示
    /**
     * Stays 0.0 until setPrevClosePrice stores a value.
     */
    private double prevClosePrice;  // 昨收价
    protected String dateFormat = "yyyy-MM-dd";       // View 的时间格式
    /**
     * Defaults to K; the charts below compare it with VOLUME to pick volume labels and formatting.
     */
    private ChartType chartType = ChartType.K;

    public BaseConfigChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseConfigChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Subclass paints are built here, before any subclass field initialisers run, so a
        // subclass field with an initialiser would overwrite what initPaints assigned.
        initPaints();
    }

    protected abstract void initPaints();

    /**
     * 获取曲线、轴线等线条宽度
     */
    protected int getLineWidth() {
        return dpToPx(getContext(), 0.5f);
    }

    protected int getAxisWidth() {
        return dpToPx(getContext(), 0.6f);
    }

    public float getAxisXTitleQuadrantHeight() {
        return axisXTitleHeight;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public ChartType getChartType() {
        return chartType;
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
        // Inclusive index of the last shown entry: displayFrom 0 with displayNumber 60 gives 59.
        return displayFrom + displayNumber - 1;
    }

    public int getLatitudeNum() {
        return latitudeNum;
    }

    public int getLongitudeNum() {
        return longitudeNum;
    }

    @Override
    public int getMaxDisplayNumber() {
        return maxDisplayNumber;
    }

    @Override
    public int getMinDisplayNumber() {
        return minDisplayNumber;
    }

    public int getNegativeCandleColor() {
        return negativeCandleColor;
    }

    public int getPositiveCandleColor() {
        return positiveCandleColor;
    }

    public double getPrevClosePrice() {
        return prevClosePrice;
    }

    /**
     * 根据dp转成px
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before truncating: 0.5dp at density 3 gives 1.5 + 0.5 =
        // 2 pixels, and at density 1 gives exactly 1.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据sp转成px
     */
    public int spToPx(Context context, float spValue) {
        // Same rounding as dpToPx but with scaledDensity, so the result follows the user's font
        // size setting.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Like every setter here it only stores the value and returns this for chaining; nothing
     * redraws until apply() or refresh() invalidates the view.
     */
    @Override
    public BaseConfigChart setInfoBackgroundColor(int infoBackgroundColor) {
        this.infoBackgroundColor = infoBackgroundColor;
        return this;
    }

    @Override
    public BaseConfigChart setTrendAreaColor(int color) {
        this.trendAreaColor = color;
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

    /**
     * 设置坐标轴标题高度   用于X轴坐标Title 区域的高度
     */
    @Override
    public BaseConfigChart setAxisXTitleQuadrantHeight(int axisXTitleHeight) {
        // The int pixel value widens to the float field as is, with no dp conversion.
        this.axisXTitleHeight = axisXTitleHeight;
        return this;
    }


    @Override
    public BaseConfigChart setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    @Override
    public BaseConfigChart setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }

    public BaseConfigChart setDisplayFrom(int displayFrom) {
        this.displayFrom = displayFrom;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, then its result is replaced by the sizes worked out below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = measureWidth(widthMeasureSpec);
        final int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureHeight(int heightMeasureSpec) {
        // Only EXACTLY yields the spec size; under AT_MOST min(0, size) is 0 and UNSPECIFIED falls
        // through with 0, so a wrap_content chart measures zero high.
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, heightSize);
        }
        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        // Mirrors measureHeight: a width comes only from an EXACTLY spec, and every other mode
        // gives 0.
        int result = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, widthSize);
        }
        return result;
    }

    @Override
    public BaseConfigChart setAreaColor(int areaColor) {
        this.areaColor = areaColor;
        return this;
    }

    @Override
    public BaseConfigChart setChartType(ChartType chartType) {
        this.chartType = chartType;
        return this;
    }

    @Override
    public BaseConfigChart setCrossLineColor(int crossLineColor) {
        this.crossLineColor = crossLineColor;
        return this;
    }

    @Override
    public BaseConfigChart setCrossLineHighlightColor(int crossLineHighlightColor) {
        this.crossLineHighlightColor = crossLineHighlightColor;
        return this;
    }

    @Override
    public BaseConfigChart setNegativeCandleColor(int negativeCandleColor) {
        this.negativeCandleColor = negativeCandleColor;
        return this;
    }

    @Override
    public BaseConfigChart setPositiveCandleColor(int positiveCandleColor) {
        this.positiveCandleColor = positiveCandleColor;
        return this;
    }

    public BaseConfigChart setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
        return this;
    }

    /**
     * 设置当前最大展示数
     */
    public BaseConfigChart setMaxDisplayNumber(int maxDisplayNumber) {
        this.maxDisplayNumber = maxDisplayNumber;
        return this;
    }

    /**
     * 设置当前最小显示数
     */
    public BaseConfigChart setMinDisplayNumber(int minDisplayNumber) {
        this.minDisplayNumber = minDisplayNumber;
        return this;
    }

    @Override
    public BaseConfigChart setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    @Override
    public BaseConfigChart setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    @Override
    public BaseConfigChart setSizes(int[] sizes) {
        this.sizes = sizes;
        return this;
    }

    public BaseConfigChart setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        return this;
    }

    @Override
    public BaseConfigChart invert() {
        // invert, select and fixBounds only ever set their flag to true; no method here clears
        // them.
        inverted = true;
        return this;
    }

    @Override
    public BaseConfigChart select() {
        this.selected = true;
        return this;
    }

    @Override
    public BaseConfigChart fixBounds() {
        fixedBounds = true;
        return this;
    }

    @Override
    public BaseConfigChart fill() {
        // fill and stroke share the filled flag, so whichever is called last decides; the default
        // is filled.
        this.filled = true;
        return this;
    }

    @Override
    public BaseConfigChart enableTitle() {
        this.showTitle = true;
        return this;
    }

    @Override
    public BaseConfigChart enableFrame() {
        this.showFrame = true;
        return this;
    }

    @Override
    public BaseConfigChart stroke() {
        this.filled = false;
        return this;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowFrame() {
        return showFrame;
    }

    /**
     * 触发 View 重绘
     */
    public void refresh() {
        invalidate();
    }

    /**
     * 结束配置：重绘并返回图表
     */
    @Override
    public BaseConfigChart apply() {
        // invalidate must be called on the UI thread and only schedules a later onDraw, so the
        // settings chained before apply show at the next frame.
        invalidate();
        return this;
    }

    /**
     * 设置数据顶部留白（像素），数值区间据此向上扩展
     */
    public BaseConfigChart setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    public BaseConfigChart setShowAxis(boolean showAxis) {
        this.showAxis = showAxis;
        return this;
    }

    // 留存昨收价
    @Override
    public BaseConfigChart setPrevClosePrice(double prevClosePrice) {
        this.prevClosePrice = prevClosePrice;
        return this;
    }


    // 根据指定位置设置起始显示位置
    @Override
    public BaseConfigChart setDisplayAt(int at, boolean animated) {
        // Maps the index through toOffset (+120), then steps back by 60 plus the window size: at
        // 100 with displayNumber 60 gives 220 - 60 - 60 = 100, and any at below displayNumber gets
        // displayFrom 60.
        int offset = toOffset(at);
        if (at >= getDisplayNumber()) {
            setDisplayFrom(offset - 60 - getDisplayNumber());
        } else {
            setDisplayFrom(60);
        }
        return this;
    }

    @Override
    public BaseConfigChart setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    @Override
    public BaseConfigChart setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
        return this;
    }

    public int getBlue(int color) {
        // Channels come from the packed ARGB int by shifting and masking: for 0xFF336699 blue is
        // 0x99, green 0x66 and red 0x33.
        return color & 0xff;
    }

    public int fromOffset(int offset) {
        // Inverse of toOffset: fromOffset(toOffset(i)) equals i for any i that does not overflow.
        return offset - 120;
    }

    public int getGreen(int color) {
        return color >> 8 & 0xff;
    }

    public int getRed(int color) {
        return color >> 16 & 0xff;
    }

    public int toOffset(int index) {
        return index + 120;
    }

    /**
     * 计算指定字体的高度
     */
    protected int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Spans from the font's top line to its descent, rounded up, plus 2 pixels.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * 指定文本的宽度，每个字符宽度向上取整后累加
     */
    protected int getTextWidth(String text, Paint paint) {
        int textWidth = 0;
        // Null or empty text gives 0; otherwise each character's width is rounded up before
        // summing, so three glyphs of 4.2 pixels count as 15, not 12.6.
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                textWidth += (int) Math.ceil(widths[j]);
            }
        }
        return textWidth;
    }

    // Names the market views use for the settings above.
    public BaseConfigChart setPositiveColor(int color) {
        return setPositiveCandleColor(color);
    }

    public BaseConfigChart setNegativeColor(int color) {
        return setNegativeCandleColor(color);
    }

    public BaseConfigChart setChartTextColor(int color) {
        return setTextColor(color);
    }

    public BaseConfigChart setCrossBoxColor(int color) {
        return setCrossLineHighlightColor(color);
    }

    public BaseConfigChart setDigitNum(int digits) {
        return setDecimalPlaces(digits);
    }

    public BaseConfigChart applyStickStyle() {
        // Stick style means filled bars and line style means outlines, both set through the one
        // filled flag.
        return fill();
    }

    public BaseConfigChart applyLineStyle() {
        return stroke();
    }

    /**
     * Full screen charts show their axis titles.
     */
    public BaseConfigChart applyFullScreenStyle() {
        return enableTitle();
    }

    /**
     * A chart without a gradient area ignores the colour.
     */
    public BaseConfigChart setAreaGradientColor(int color) {
        // Returns this unchanged so the call still chains.
        return this;
    }

    /**
     * Charts that take presses (SlipChart) let them through from here on.
     */
    public BaseConfigChart enableCrosshair() {
        // Nothing is switched here; the method only returns this so callers can keep chaining.
        return this;
    }
}
