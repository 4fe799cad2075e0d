/*
 * Draws a mini candlestick chart whose candles can carry bitmap markers and a shaded date
 * interval. padStickData surrounds the raw entries with 60 sentinel entries on each side.
 * drawSticks skips those sentinels but still advances x for them, then calls drawInterval. In
 * bitmap mode, drawMarkers chooses day-flag icons for each candle and an interval band is shaded
 * between the entity's start and end timestamps. Otherwise it draws buy and sell icons for the
 * status items whose id equals selectedId. The grid background, the selection and the latitude
 * text are drawn as nothing.
 */
package com.zaltenia.marketlibrary.ui.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.SlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.data.ChartData;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.model.others.DeptPeriodEntity;
import com.zaltenia.marketlibrary.model.others.LHBStickEntity;

/**
 * 龙虎榜上榜买卖点迷你k线
 */
public class LHBCandleStickView extends SlipCandleStickChart {

    /**
     * All six marker bitmaps are decoded once in the constructor and reused on every draw.
     */
    private Bitmap lhb1DayUp;
    private Bitmap lhb1DayDown;
    private Bitmap lhb3DayUp;
    private Bitmap lhb3DayDown;
    private Bitmap sellMarker;
    private Bitmap buyMarker;
    /**
     * When true, drawMarkers uses the day flags and drawInterval runs. When false, buy and sell
     * markers follow selectedId and no interval is drawn.
     */
    private boolean bitmapMode = true;
    /**
     * Compared against DeptStatusItem.id when bitmap mode is off.
     */
    private long selectedId;
    private Paint bitmapPaint;
    private Paint intervalPaint;//上榜区间
    private boolean hideCandles;
    /**
     * Supplies isDrawInterval, start_calc_ts and end_calc_ts to drawInterval; while it is null, no
     * interval is drawn.
     */
    private LHBStickEntity entity;
    private boolean canScrollRight;




    public LHBCandleStickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LHBCandleStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // chartBounds is read by isAboveCenter and drawInterval for the chart's top and bottom.
        chartBounds = new LHBCandleGridLayout(this, this, context);


        bitmapPaint = new Paint();
        intervalPaint = new Paint();
        // This is the default band colour; setIntervalColor replaces it.
        intervalPaint.setColor(0x30FF9210);


        lhb1DayUp = BitmapFactory.decodeResource(getResources(), R.drawable.lhb_1day_up_p);
        lhb1DayDown = BitmapFactory.decodeResource(getResources(), R.drawable.lhb_1day_down_p);

        lhb3DayUp = BitmapFactory.decodeResource(getResources(), R.drawable.lhb_3day_up_p);
        lhb3DayDown = BitmapFactory.decodeResource(getResources(), R.drawable.lhb_3day_down_p);

        sellMarker = BitmapFactory.decodeResource(getResources(), R.drawable.lhb_sell_down_p);
        buyMarker = BitmapFactory.decodeResource(getResources(), R.drawable.lhb_buy_up_p);
    }


    protected void drawGridBackground(Canvas canvas) {

    }

    /**
     * @param lhbKData
     */
    public void setLHBKData(LHBStickEntity lhbKData) {
        this.entity = lhbKData;
    }

    @Override
    protected void drawSticks(Canvas canvas) {

        canScrollRight = getDisplayNumber() < getMaxDisplayNumber();

        if (stickData == null) {

            return;
        }

        if (stickData.size() <= 0) {
            return;
        }

        positiveCandlePaint.setColor(getPositiveCandleColor());
        negativeCandlePaint.setColor(getNegativeCandleColor());

        float candleStartX = getStickStartX();

        // `filled` affects only the positive paint; the negative paint style is left unchanged.
        if (!filled) {
            positiveCandlePaint.setStyle(Paint.Style.STROKE);
        } else {
            positiveCandlePaint.setStyle(Paint.Style.FILL);
        }

        // Assumes displayFrom + displayNumber never goes past stickData; padStickData adds 60
        // padding entries on each side.
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            if (stickData.get(i) instanceof DeptPeriodEntity) {
                DeptPeriodEntity entity = (DeptPeriodEntity) stickData.get(i);

                //跳过填充的空数据
                if (((DeptPeriodEntity) stickData.get(i)).getOpen() > -999998.0) {
                    float open = valueToY((float) entity.getOpen());
                    float high = valueToY((float) entity.getHigh());
                    float low = valueToY((float) entity.getLow());
                    float close = valueToY((float) entity.getClose());
                    drawMarkers(canvas, entity, candleStartX);
                    if (entity.getOpen() < entity.getClose()) {//涨
                        drawCandle(canvas, candleStartX, open, high, low, close, positiveCandlePaint);
                    } else if (entity.getOpen() > entity.getClose()) {//跌
                        drawCandle(canvas, candleStartX, open, high, low, close, negativeCandlePaint);
                    } else {//此时颜色取决于它的收盘减去前面一个收盘
                        // Example: close 10.0 against a previous close of 10.2 gives -0.2, so the
                        // negative paint is used. A padding entry before this one has close
                        // -999999, which gives a positive difference.
                        if (i - 1 >= 0) {
                            double v = ((DeptPeriodEntity) stickData.get(i)).getClose() - ((CandleEntry2) stickData.get(i - 1)).getClose();
                            if (v >= 0) {
                                drawFlatCandle(canvas, candleStartX, open, high, low, positiveCandlePaint);
                            } else {
                                drawFlatCandle(canvas, candleStartX, open, high, low, negativeCandlePaint);
                            }
                        } else {
                            drawFlatCandle(canvas, candleStartX, open, high, low, positiveCandlePaint);
                        }

                    }

                }
                // This advance sits outside the padding test, so columns stay evenly spaced across
                // padding.
                candleStartX = candleStartX + getStickSpacing() + getStickWidth();
            }


        }

        //绘制区间段
        drawInterval(canvas);
    }

    /**
     * Centres each bitmap on the candle. If the candle's middle lies in the upper half of the
     * chart, the bitmap's top sits at the low's y, so the marker hangs below the candle; otherwise
     * its bottom sits at the high's y, above the candle. For one-and-three-day entries, two
     * bitmaps are stacked on the same side.
     */
    private void drawMarkers(Canvas canvas, DeptPeriodEntity entity, float candleStartX) {
        float centerX = candleStartX + getStickWidth() / 2f;

        //最高价 最低价对应的纵坐标
        float top = valueToY((float) entity.getHigh());
        float bottom = valueToY((float) entity.getLow());

        //计算影线所处方向
        boolean aboveMiddle = isAboveCenter(top, bottom);

        //通过位图定位
        if (bitmapMode) {
            if (entity.isOneDay()) {
                if (aboveMiddle) {
                    //位图顶部对齐影线底部 水平居中于影线
                    canvas.drawBitmap(lhb1DayUp, centerX - lhb1DayUp.getWidth() / 2f, bottom, bitmapPaint);
                } else {
                    canvas.drawBitmap(lhb1DayDown, centerX - lhb1DayDown.getWidth() / 2f, top - lhb1DayDown.getHeight(), bitmapPaint);
                }
            } else if (entity.isThreeDay()) {

                if (aboveMiddle) {
                    //位图顶部对齐影线底部 水平居中于影线
                    canvas.drawBitmap(lhb3DayUp, centerX - lhb3DayUp.getWidth() / 2f, bottom, bitmapPaint);
                } else {
                    canvas.drawBitmap(lhb3DayDown, centerX - lhb3DayDown.getWidth() / 2f, top - lhb3DayDown.getHeight(), bitmapPaint);
                }

            } else if (entity.isOneAndThreeDay()) {
                if (aboveMiddle) {
                    //两张位图上下贴合
                    canvas.drawBitmap(lhb1DayUp, centerX - lhb1DayUp.getWidth() / 2f, bottom, bitmapPaint);
                    canvas.drawBitmap(lhb3DayUp, centerX - lhb3DayUp.getWidth() / 2f, bottom + lhb1DayUp.getHeight(), bitmapPaint);
                } else {
                    canvas.drawBitmap(lhb1DayDown, centerX - lhb1DayDown.getWidth() / 2f, top - lhb1DayDown.getHeight(), bitmapPaint);
                    canvas.drawBitmap(lhb3DayDown, centerX - lhb3DayDown.getWidth() / 2f, top - lhb3DayDown.getHeight() - lhb3DayDown.getHeight(), bitmapPaint);

                }
            }
        } else {
            //按选中的营业部绘制买卖点
            if (entity.deptStatusItems == null) {
                return;
            }
            // One entry can carry several status items; each one whose id matches is drawn, and a
            // single item can show both a sell marker and a buy marker.
            for (int k = 0; k < entity.deptStatusItems.size(); k++) {
                LHBStickEntity.DeptStatusItem item = entity.deptStatusItems.get(k);
                if (selectedId == item.id) {
                    if (item.isSell()) {
                        //卖点
                        canvas.drawBitmap(sellMarker, centerX - sellMarker.getWidth() / 2f, top - sellMarker.getHeight(), bitmapPaint);
                    }

                    if (item.isBuy()) {
                        //买点
                        canvas.drawBitmap(buyMarker, centerX - buyMarker.getWidth() / 2f, bottom, bitmapPaint);
                    }

                }
            }
        }


    }

    /**
     * Screen y grows downward, so a smaller midpoint is higher on screen. For example, with bounds
     * 0 to 200 the centre is 100; a high at y 20 and a low at y 60 give 40, which is at or above
     * the centre, so the result is true.
     */
    private boolean isAboveCenter(float top, float bottom) {
        return (top + bottom) / 2f <= (chartBounds.getBottom() + chartBounds.getTop()) / 2f;
    }

    /**
     * 绘制区间段
     *
     * @param canvas
     */
    private void drawInterval(Canvas canvas) {
        // Draws nothing if candles are hidden, bitmap mode is off, no entity is set, or the entity
        // turns the interval off.
        if (hideCandles) {
            return;
        }

        if (!bitmapMode) {
            return;
        }

        if (entity == null) return;

        if (!entity.isDrawInterval()) {
            return;
        }

        float x = getStickStartX();
        // If the start date is not in the visible range its edge stays 0, so the band stretches
        // to the left edge; a visible start with an unseen end stretches to the last visible stick.
        float startX = 0, endX = 0;
        boolean startFound = false;
        // Timestamps are matched by exact equality. The band starts at the left edge of the start
        // stick and ends at the right edge of the end stick.
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            // Casts every visible entry, so the whole list must hold DeptPeriodEntity, which
            // padStickData ensures for padding.
            DeptPeriodEntity entity = (DeptPeriodEntity) stickData.get(i);

            if (entity.getTime() == this.entity.start_calc_ts) {
                startX = x;
                startFound = true;
            }

            if (entity.getTime() == this.entity.end_calc_ts) {
                endX = x + getStickWidth();
            }
            //x继续移位
            x = x + getStickSpacing() + getStickWidth();
        }

        if (startFound && endX == 0) {
            // After the loop, x is one spacing past the last visible stick.
            endX = x;
        }

        //绘制区间矩形
        canvas.drawRect(startX, chartBounds.getTop(), endX, chartBounds.getBottom(), intervalPaint);
    }

    /**
     * 设置选中的营业部id
     *
     * @param selectedId
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }


    protected void drawSelection(Canvas canvas) {


    }

    @Override
    protected void drawLatitudeText(Canvas canvas) {


    }


    @Override
    protected void padStickData() {
        ChartData dataSet = new ChartDataSet();
        int cnt = 60;
        // 创建本地填充假数据
        for (int i = 0; i < cnt; i++) {
            float val = -999999f;
            DeptPeriodEntity emptyCandleEntry = new DeptPeriodEntity(val, val, val, val, 0);
            dataSet.add(emptyCandleEntry);
        }
        // 添加实际数据
        for (int i = 0; i < rawStickData.size(); i++) {
            dataSet.add(rawStickData.get(i));
        }
        // 创建本地填充假数据
        for (int i = 0; i < cnt; i++) {
            float val = -999999f;
            DeptPeriodEntity emptyCandleEntry = new DeptPeriodEntity(val, val, val, val, 0);
            dataSet.add(emptyCandleEntry);
        }
        // 使用填充后的数据
        this.stickData = dataSet;
        // 记录实际添加的数据条目
        this.dataSize = this.stickData.size();
    }

    @Override
    public void setStickData(ChartData<ChartEntry> stickData) {

        super.setStickData(stickData);

    }

    /**
     * Within this class, only drawInterval reads this flag, and the candles themselves are still
     * drawn.
     */
    public void setHideCandles(boolean hideCandles) {
        this.hideCandles = hideCandles;
    }

    public void setBitmapMode(boolean bitmapMode) {
        this.bitmapMode = bitmapMode;
    }

    public void setIntervalColor(int colorInt) {
        intervalPaint.setColor(colorInt);
    }
}
