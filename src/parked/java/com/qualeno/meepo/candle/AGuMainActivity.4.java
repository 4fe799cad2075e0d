package com.qualeno.meepo.candle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.qualeno.meepo.R;
import com.qualeno.meepo.candle.bean.DayCandleBean;
import com.qualeno.meepo.candle.common.IDataCursor;
import com.qualeno.meepo.candle.entity.AGuFiveDaysEntity;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.IStickEntity;
import com.qualeno.meepo.candle.entity.LineEntity;
import com.qualeno.meepo.candle.entity.ListChartData;
import com.qualeno.meepo.candle.event.IDisplayCursorListener;
import com.qualeno.meepo.candle.view.ColoredSlipStickChart;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;
import com.qualeno.meepo.candle.view.SlipAreaChart;
import java.util.ArrayList;
import java.util.List;

public class AGuMainActivity extends Activity implements View.OnClickListener {

    private boolean isGreen = false;
    //mark values
    public String mPrevCloseWuri;
    // Data
    List<IStickEntity> ohlc;
    List<IStickEntity> volc_wuri;
    List<DayCandleBean> candleListWuri = null;
    //K Line chart
    MASlipCandleStickChart maslipcandlestickchart;
    ColoredSlipStickChart coloredslipstickchart_k;

    //TimeShare chart
    ColoredSlipStickChart coloredslipstickchart;
    SlipAreaChart slipareachart;
    List<IStickEntity> volc_fenshi;

    //Five Days chart
    ColoredSlipStickChart coloredslipstickchart_wuri;
    SlipAreaChart slipareachart_wuri;
    List<DateValueEntity> dv1_wuri;
    List<DateValueEntity> dv2_wuri;

    /**
     * Init TimeShare.
     */
    private void initColoredSlipStickChart() {

        //成交量
        coloredslipstickchart = (ColoredSlipStickChart) findViewById(R.id.coloredslipstickchart);
        coloredslipstickchart.setIsNight(false);
        coloredslipstickchart.setBackgroundColor(getResources().getColor(R.color.business_bg));
        coloredslipstickchart.setmContext(AGuMainActivity.this);
        coloredslipstickchart.setStockType("CHENG_JIAO_LIANG");

        coloredslipstickchart.setAxisXColor(Color.LTGRAY);
        coloredslipstickchart.setAxisYColor(Color.LTGRAY);
        coloredslipstickchart.setLatitudeColor(Color.GRAY);
        coloredslipstickchart.setLongitudeColor(Color.GRAY);
        coloredslipstickchart.setBorderColor(0);
        coloredslipstickchart.setLongitudeFontColor(Color.WHITE);
        coloredslipstickchart.setLatitudeFontColor(Color.WHITE);

        coloredslipstickchart.setLatitudeNum(1);

        coloredslipstickchart.setLongitudeNum(4);

        // Starting value bounds for the volume axis. These hold until the chart's own data updates
        // them.
        coloredslipstickchart.setMaxValue(600000.0);
        coloredslipstickchart.setMinValue(100.0);
        coloredslipstickchart.setDisplayFrom(0);
        // 242 points is both the initial and the minimum display number, so this volume chart
        // cannot be zoomed in below a full window.
        coloredslipstickchart.setDisplayNumber(242);
        coloredslipstickchart.setMinDisplayNumber(242);
        coloredslipstickchart.setZoomBaseLine(0);
        coloredslipstickchart.setDisplayLongitudeTitle(true);
        coloredslipstickchart.setDisplayLatitudeTitle(true);

        coloredslipstickchart.setDisplayLatitude(true);
        coloredslipstickchart.setDisplayLongitude(true);

        coloredslipstickchart.setDataQuadrantPaddingTop(10);
        coloredslipstickchart.setDataQuadrantPaddingBottom(10);
        coloredslipstickchart.setDataQuadrantPaddingLeft(5);
        coloredslipstickchart.setDataQuadrantPaddingRight(5);

        coloredslipstickchart.setAxisYTitleQuadrantWidth(110);
        // A height of 0 gives this volume chart no X-axis title strip; its paired area chart
        // carries the axis labels.
        coloredslipstickchart.setAxisXTitleQuadrantHeight(0);

        coloredslipstickchart.setAxisXPosition(1);
        coloredslipstickchart.setAxisYPosition(4);

        coloredslipstickchart.setStickData(new ListChartData<IStickEntity>(volc_fenshi));

        // Mirrors this volume chart's scroll and zoom window onto slipareachart. slipareachart is
        // never looked up in this class, so it must be assigned before the cursor changes or a
        // touch arrives.
        coloredslipstickchart.setOnDisplayCursorListener(new IDisplayCursorListener() {
            @Override
            public void onCursorChanged(IDataCursor dataCursor,
                                        int displayFrom, int displayNumber) {
                slipareachart.setDisplayFrom(displayFrom);
                slipareachart.setDisplayNumber(displayNumber);
                slipareachart.postInvalidate();
            }

        });

        // Each touch goes to the volume chart first and then to the area chart at the same
        // coordinates, so both move together. Returning false leaves the event to the view's
        // default handling.
        coloredslipstickchart.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        coloredslipstickchart.touchDown(new PointF(
                                event.getX(), event.getY()));
                        slipareachart.touchDown(new PointF(event.getX(),
                                event.getY()));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        coloredslipstickchart.touchMoved(new PointF(
                                event.getX(), event.getY()));
                        slipareachart.touchMoved(new PointF(event.getX(),
                                event.getY()));
                        break;
                    case MotionEvent.ACTION_UP:
                        coloredslipstickchart.touchUp(new PointF(event.getX(),
                                event.getY()));
                        slipareachart.touchUp(new PointF(event.getX(),
                                event.getY()));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        coloredslipstickchart.postInvalidate();
    }


    /**
     * Init Five Days.
     */
    private void initSlipAreaChartWuRi(List<AGuFiveDaysEntity> fiveDaysList) {

        slipareachart_wuri = (SlipAreaChart) findViewById(R.id.slipareachart_wuri);
        // The line titled FENSHI draws dv2_wuri and the line titled AVERAGE draws dv1_wuri. The
        // variable names mention MA10 and MA20, but they hold these two series.
        List<LineEntity<DateValueEntity>> linesWuRi = new ArrayList<LineEntity<DateValueEntity>>();
        LineEntity<DateValueEntity> lineMA10Wuri = new LineEntity<DateValueEntity>();
        lineMA10Wuri.setTitle("FENSHI");
        lineMA10Wuri.setLineColor(Color.parseColor("#6289E4"));
        lineMA10Wuri.setLineData(dv2_wuri);
        linesWuRi.add(lineMA10Wuri);

        LineEntity<DateValueEntity> lineMA20Wuri = new LineEntity<DateValueEntity>();
        lineMA20Wuri.setTitle("AVERAGE");
        lineMA20Wuri.setLineColor(Color.parseColor("#f4b87a"));
        lineMA20Wuri.setLineData(dv1_wuri);
        linesWuRi.add(lineMA20Wuri);

        slipareachart_wuri.setIsNight(false);
        slipareachart_wuri.setBackgroundColor(getResources().getColor(R.color.business_bg));
        slipareachart_wuri.setmContext(AGuMainActivity.this);
        // mPrevCloseWuri is passed as it stands, so it should be assigned before this method is
        // called.
        slipareachart_wuri.setPrevClosePrice(mPrevCloseWuri);
        slipareachart_wuri.setFiveDaysList(fiveDaysList);
        slipareachart_wuri.setStockType("A_GU_WURI");
        slipareachart_wuri.setIsNeedLoadingData(false);
        slipareachart_wuri.setIsShowLongTime(false);
        slipareachart_wuri.setLinesData(linesWuRi);
        slipareachart_wuri.setIsChangedPic(false);

        slipareachart_wuri.setLatitudeNum(4);
        slipareachart_wuri.setLongitudeNum(5);

        slipareachart_wuri.setAxisXColor(Color.LTGRAY);
        slipareachart_wuri.setAxisYColor(Color.LTGRAY);
        slipareachart_wuri.setBorderColor(0);
        slipareachart_wuri.setLongitudeFontColor(Color.WHITE);
        slipareachart_wuri.setLatitudeColor(Color.GRAY);
        slipareachart_wuri.setLatitudeFontColor(Color.WHITE);
        slipareachart_wuri.setLongitudeColor(Color.GRAY);

        // Fixed initial value bounds for the area chart. They apply until the chart or its data
        // changes them.
        slipareachart_wuri.setMaxValue(1300);
        slipareachart_wuri.setMinValue(700.0);

        // An empty candleListWuri only shows a toast and skips the display range and touch setup.
        // The list starts as null, so it must be assigned before this method runs.
        if(candleListWuri.size()==0){
            Toast.makeText(AGuMainActivity.this, "无数据", Toast.LENGTH_SHORT).show();
        }else{

            slipareachart_wuri.setDisplayFrom(0);
            // Display number, minimum and maximum are all fixed at 250, which locks this chart's
            // zoom; the five-day volume chart uses the same 250 so the two line up point for
            // point.
            slipareachart_wuri.setDisplayNumber(250);
            slipareachart_wuri.setMinDisplayNumber(250);
            slipareachart_wuri.setMaxDispalyNumber(250);

            slipareachart_wuri.setZoomBaseLine(0);
            slipareachart_wuri.setDisplayLongitudeTitle(true);
            slipareachart_wuri.setDisplayLatitudeTitle(true);

            slipareachart_wuri.setDisplayLatitude(true);
            slipareachart_wuri.setDisplayLongitude(true);

            slipareachart_wuri.setDataQuadrantPaddingTop(10);
            slipareachart_wuri.setDataQuadrantPaddingBottom(10);

            slipareachart_wuri.setDataQuadrantPaddingLeft(5);
            slipareachart_wuri.setDataQuadrantPaddingRight(5);

            slipareachart_wuri.setAxisYTitleQuadrantWidth(110);
            slipareachart_wuri.setAxisXTitleQuadrantHeight(35);

            slipareachart_wuri.setAxisXPosition(1);
            slipareachart_wuri.setAxisYPosition(4);

            // Touches on the five-day area chart are forwarded to the five-day volume chart as
            // well. coloredslipstickchart_wuri must already be initialised, so
            // initColoredSlipStickChartWuRi has to run before this method.
            slipareachart_wuri.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            slipareachart_wuri.touchDown(new PointF(event.getX(),
                                    event.getY()));
                            coloredslipstickchart_wuri.touchDown(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            slipareachart_wuri.touchMoved(new PointF(event.getX(),
                                    event.getY()));
                            coloredslipstickchart_wuri.touchMoved(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        case MotionEvent.ACTION_UP:
                            slipareachart_wuri.touchUp(new PointF(event.getX(),
                                    event.getY()));
                            coloredslipstickchart_wuri.touchUp(new PointF(event.getX(),
                                    event.getY()));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            slipareachart_wuri.postInvalidate();
        }
    }

    /**
     * Init FiveDays charts.
     */
    private void initColoredSlipStickChartWuRi() {
        //成交量
        coloredslipstickchart_wuri = (ColoredSlipStickChart) findViewById(R.id.coloredslipstickchart_wuri);
        coloredslipstickchart_wuri.setIsNight(false);
        coloredslipstickchart_wuri.setBackgroundColor(getResources().getColor(R.color.business_bg));
        coloredslipstickchart_wuri.setmContext(AGuMainActivity.this);
        coloredslipstickchart_wuri.setStockType("CHENG_JIAO_LIANG");

        coloredslipstickchart_wuri.setAxisXColor(Color.LTGRAY);
        coloredslipstickchart_wuri.setAxisYColor(Color.LTGRAY);
        coloredslipstickchart_wuri.setLatitudeColor(Color.GRAY);
        coloredslipstickchart_wuri.setLongitudeColor(Color.GRAY);
        coloredslipstickchart_wuri.setBorderColor(0);
        coloredslipstickchart_wuri.setLongitudeFontColor(Color.WHITE);
        coloredslipstickchart_wuri.setLatitudeFontColor(Color.WHITE);
        coloredslipstickchart_wuri.setLatitudeNum(1);

        coloredslipstickchart_wuri.setLongitudeNum(5);

        coloredslipstickchart_wuri.setMaxValue(600000.0);
        coloredslipstickchart_wuri.setMinValue(100.0);
        coloredslipstickchart_wuri.setDisplayFrom(0);
        // This must stay equal to the five-day area chart's 250 so that sticks and area points
        // share one x scale.
        coloredslipstickchart_wuri.setDisplayNumber(250);
        coloredslipstickchart_wuri.setMinDisplayNumber(250);

        coloredslipstickchart_wuri.setZoomBaseLine(0);
        coloredslipstickchart_wuri.setDisplayLongitudeTitle(true);
        coloredslipstickchart_wuri.setDisplayLatitudeTitle(true);

        coloredslipstickchart_wuri.setDisplayLatitude(true);
        coloredslipstickchart_wuri.setDisplayLongitude(true);

        coloredslipstickchart_wuri.setDataQuadrantPaddingTop(10);
        coloredslipstickchart_wuri.setDataQuadrantPaddingBottom(10);
        coloredslipstickchart_wuri.setDataQuadrantPaddingLeft(5);
        coloredslipstickchart_wuri.setDataQuadrantPaddingRight(5);

        coloredslipstickchart_wuri.setAxisYTitleQuadrantWidth(110);
        coloredslipstickchart_wuri.setAxisXTitleQuadrantHeight(0);

        coloredslipstickchart_wuri.setAxisXPosition(1);
        coloredslipstickchart_wuri.setAxisYPosition(4);

        coloredslipstickchart_wuri.setStickData(new ListChartData<IStickEntity>(volc_wuri));

        // Keeps the five-day area chart's window in step with this volume chart. The listener on
        // the area chart forwards touches back here, so the two stay linked in both directions.
        coloredslipstickchart_wuri.setOnDisplayCursorListener(new IDisplayCursorListener() {
            @Override
            public void onCursorChanged(IDataCursor dataCursor,
                                        int displayFrom, int displayNumber) {
                slipareachart_wuri.setDisplayFrom(displayFrom);
                slipareachart_wuri.setDisplayNumber(displayNumber);
                slipareachart_wuri.postInvalidate();
            }

        });

        coloredslipstickchart_wuri.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        coloredslipstickchart_wuri.touchDown(new PointF(
                                event.getX(), event.getY()));
                        slipareachart_wuri.touchDown(new PointF(event.getX(),
                                event.getY()));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        coloredslipstickchart_wuri.touchMoved(new PointF(
                                event.getX(), event.getY()));
                        slipareachart_wuri.touchMoved(new PointF(event.getX(),
                                event.getY()));
                        break;
                    case MotionEvent.ACTION_UP:
                        coloredslipstickchart_wuri.touchUp(new PointF(event.getX(),
                                event.getY()));
                        slipareachart_wuri.touchUp(new PointF(event.getX(),
                                event.getY()));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        coloredslipstickchart_wuri.postInvalidate();
    }

    /**
     * Init K Line.
     */
    private void initMASlipCandleStickChart() {
        // K line
        maslipcandlestickchart = (MASlipCandleStickChart) findViewById(R.id.maslipcandlestickchart);
        // set ma5,ma10,ma20 line values ma日K值
        List<LineEntity<DateValueEntity>> lines2 = new ArrayList<LineEntity<DateValueEntity>>();
        LineEntity<DateValueEntity> lineMa5 = new LineEntity<DateValueEntity>();
        lineMa5.setTitle("MA5");
        // initMA is not part of this class; each MA line's data comes from it with the period
        // given. MA5 has no line color set here, so it draws in LineEntity's default color.
        lineMa5.setLineData(initMA(5));
        lines2.add(lineMa5);

        LineEntity<DateValueEntity> lineMa10 = new LineEntity<DateValueEntity>();
        lineMa10.setTitle("MA10");
        lineMa10.setLineColor(Color.RED);
        lineMa10.setLineData(initMA(10));
        lines2.add(lineMa10);

        LineEntity<DateValueEntity> lineMa20 = new LineEntity<DateValueEntity>();
        lineMa20.setTitle("MA20");
        lineMa20.setLineColor(Color.GREEN);
        lineMa20.setLineData(initMA(20));
        lines2.add(lineMa20);

        // Only the K-line chart is set to load more data; the five-day chart passes false.
        maslipcandlestickchart.setIsNeedLoadingData(true);
        maslipcandlestickchart.setStockType("K_LINE");
        maslipcandlestickchart.setmContext(AGuMainActivity.this);
        maslipcandlestickchart.setIsShowLongTime(false);
        // isGreen is always false in this class, so the chart always gets false for its red/green
        // setting.
        maslipcandlestickchart.setIsRedGreen(isGreen);
        maslipcandlestickchart.setIsChangedPic(false);

        maslipcandlestickchart.setAxisXColor(Color.LTGRAY);
        maslipcandlestickchart.setAxisYColor(Color.LTGRAY);
        maslipcandlestickchart.setLatitudeColor(Color.GRAY);
        maslipcandlestickchart.setLongitudeColor(Color.GRAY);
        maslipcandlestickchart.setBorderColor(0);
        maslipcandlestickchart.setLongitudeFontColor(Color.WHITE);
        maslipcandlestickchart.setLatitudeFontColor(Color.WHITE);
        maslipcandlestickchart.setLatitudeNum(3);

        maslipcandlestickchart.setLongitudeNum(1);

        maslipcandlestickchart.setMaxValue(1200.0);
        maslipcandlestickchart.setMinValue(200.0);

        // An empty ohlc list only shows a toast, so the chart keeps whatever display range and
        // data it had before; display range, listeners and data are set only when there is at
        // least one bar.
        if (ohlc.size() == 0) {
            Toast.makeText(AGuMainActivity.this, "无数据", Toast.LENGTH_SHORT).show();
        } else {

            // Fewer than 5 bars: skip the first bar and show the rest, e.g. 4 bars gives
            // displayFrom 1 and displayNumber 3. With exactly 1 bar both the display number and
            // the minimum display number become 0.
            if (ohlc.size() < 5) {
                maslipcandlestickchart.setDisplayFrom(1);
                maslipcandlestickchart.setDisplayNumber(ohlc.size() - 1);
                maslipcandlestickchart.setMinDisplayNumber(ohlc.size() - 1);

            } else if (ohlc.size() < 80) {
                maslipcandlestickchart.setDisplayFrom(5);
                maslipcandlestickchart.setDisplayNumber(ohlc.size() - 5);
                maslipcandlestickchart.setMinDisplayNumber(ohlc.size() / 2);
            } else {
                maslipcandlestickchart.setDisplayFrom(ohlc.size() - 80);
                maslipcandlestickchart.setDisplayNumber(80);
                maslipcandlestickchart.setMinDisplayNumber(60);
            }

            maslipcandlestickchart.setZoomBaseLine(0);
            maslipcandlestickchart.setDisplayLongitudeTitle(true);
            maslipcandlestickchart.setDisplayLatitudeTitle(true);

            maslipcandlestickchart.setDisplayLatitude(true);
            maslipcandlestickchart.setDisplayLongitude(true);

            // set view condition
            maslipcandlestickchart.setIsNight(false);
            maslipcandlestickchart.setBackgroundColor(getResources().getColor(R.color.business_bg));
            // The top padding of 25 is larger than the 10 used by the other charts.
            maslipcandlestickchart.setDataQuadrantPaddingTop(25);
            maslipcandlestickchart.setDataQuadrantPaddingBottom(10);
            maslipcandlestickchart.setDataQuadrantPaddingLeft(5);
            maslipcandlestickchart.setDataQuadrantPaddingRight(5);

            maslipcandlestickchart.setAxisYTitleQuadrantWidth(110);
            // The candle chart draws the X-axis titles, with a strip height of 35, while its
            // volume chart uses 0.
            maslipcandlestickchart.setAxisXTitleQuadrantHeight(35);

            maslipcandlestickchart.setAxisXPosition(1);
            maslipcandlestickchart.setAxisYPosition(4);

            maslipcandlestickchart.setLinesData(lines2);
            maslipcandlestickchart.setStickData(new ListChartData<IStickEntity>(ohlc));

            // Keeps the K-line volume chart scrolled and zoomed to the same window as the candle
            // chart. coloredslipstickchart_k is never assigned in this class, so it must be set
            // before this callback fires.
            maslipcandlestickchart.setOnDisplayCursorListener(new IDisplayCursorListener() {
                @Override
                public void onCursorChanged(com.qualeno.meepo.candle.common.IDataCursor dataCursor,
                                            int displayFrom, int displayNumber) {
                    coloredslipstickchart_k.setDisplayFrom(displayFrom);
                    coloredslipstickchart_k.setDisplayNumber(displayNumber);
                    coloredslipstickchart_k.postInvalidate();
                }
            });

            // Each gesture is fed to the volume chart first and then to the candle chart at the
            // same coordinates, so both follow one finger. Returning false leaves the event to the
            // view's own handling as well.
            maslipcandlestickchart.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            coloredslipstickchart_k.touchDown(new PointF(
                                    event.getX(), event.getY()));
                            maslipcandlestickchart.touchDown(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            coloredslipstickchart_k.touchMoved(new PointF(
                                    event.getX(), event.getY()));
                            maslipcandlestickchart.touchMoved(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        case MotionEvent.ACTION_UP:
                            coloredslipstickchart_k.touchUp(new PointF(
                                    event.getX(), event.getY()));
                            maslipcandlestickchart.touchUp(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            maslipcandlestickchart.postInvalidate();
        }
    }


}
