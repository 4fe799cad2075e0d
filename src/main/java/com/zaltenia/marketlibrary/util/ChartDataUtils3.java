/*
 * Converts market data lists into chart entries and points for the chart layer. The candle
 * converters map each source item one-to-one, in input order, into a CandleEntry2. The volume and
 * marker converters build CandleEntry bars whose last argument is an up (1) or down (-1) sign. The
 * two marker methods return fixed-length lists padded with placeholder entries, so a slot's index,
 * not the list size, carries its time position. toIndicatorPoints picks one field per call by
 * comparing its type argument with the static type codes.
 */
package com.zaltenia.marketlibrary.util;

import com.zaltenia.marketlibrary.chart.data.CandleEntry;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartDataUtils3 {
    /**
     * Selector codes for toIndicatorPoints. avgPxType has no initializer, so it is 0, and the
     * others run from 1 to 11. They are public, static and not final, so reassigning one changes
     * which branch a type number reaches; when two codes are equal, the earlier branch wins.
     */
    public   static int avgPxType,
    lastPxType=1,
    kType=2,
    dType=3,
    jType=4,
    rsi6Type=5,
    rsi12Type=6,
    rsi24Type=7,
    obvType=8,
    midType=9,
    upperType=10,
    lowerType=11;

    /**
     * Throws on any call, so the class is used only through its static methods.
     */
    private ChartDataUtils3() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 外汇蜡烛图数据
     *
     * @param forexKLineEntities
     * @return
     */
    public static List<ChartEntry> toForexCandles(List<ForexKLineEntity> forexKLineEntities) {
        // The output keeps the input's order and size, and an empty input gives an empty list.
        // Each item becomes a CandleEntry2 holding open, high, low, close and timestamp.
        List<ChartEntry> list = new ArrayList<ChartEntry>();
        for (int i = 0; i < forexKLineEntities.size(); i++) {
            list.add(new CandleEntry2(forexKLineEntities.get(i).openPx,
                    forexKLineEntities.get(i).highPx,
                    forexKLineEntities.get(i).lowPx,
                    forexKLineEntities.get(i).closePx, forexKLineEntities.get(i).timeStamp));
        }
        return list;
    }

    /**
     * 蜡烛图数据
     *
     * @param hsCandles
     * @return
     */
    public static List<ChartEntry> toHsCandles(List<HSCandle> hsCandles) {
        List<ChartEntry> list = new ArrayList<ChartEntry>();
        for (int i = 0; i < hsCandles.size(); i++) {
            // Unlike the forex version, each entry also carries minTime, business amount and
            // business balance.
            list.add(new CandleEntry2(hsCandles.get(i).getOpenPx(),
                    hsCandles.get(i).getHighPx(),
                    hsCandles.get(i).getLowPx(),
                    hsCandles.get(i).getClosePx(), hsCandles.get(i).getMinTime(),hsCandles.get(i).getBusinessAmount(),hsCandles.get(i).getBusinessBalance()));
        }
        return list;
    }
    /**
     * 成交量柱状图 数据
     *
     * @param volumeBars
     * @return
     */
    public static List<ChartEntry> toVolumeBars(List<HSCandle> volumeBars) {
        List<ChartEntry> list = new ArrayList<ChartEntry>();

        for (int i = 0; i < volumeBars.size(); i++) {

            // A bar is up (1) when close is above open and down (-1) when close is below open. For
            // a flat bar, the first item counts as up, and later items compare close with the
            // previous close: higher is up, equal or lower is down. Example: open 10 and close 10
            // with previous close 9.8 gives 1, while previous close 10 gives -1.
            int type=0;
            if(volumeBars.get(i).getClosePx()-volumeBars.get(i).getOpenPx()>0){
                type=1;
            }else if(volumeBars.get(i).getClosePx()-volumeBars.get(i).getOpenPx()<0){
                type=-1;
            }else{
                if(i-1<0||volumeBars.get(i).getClosePx()-volumeBars.get(i-1).getClosePx()>0){
                    type=1;
                }else{
                    type=-1;
                }
            }

            // The bar value is the business amount with a low of 0, and minTime becomes a long
            // through its string form.
            list.add(new CandleEntry(volumeBars.get(i).getBusinessAmount(),
                    0,
                    Long.parseLong(volumeBars.get(i).getMinTime()+ ""),type));
        }
        return list;
    }

    /**
     * 单品蜡烛图数据
     *
     * @param singleInfoEntities
     * @return
     */
    public static List<ChartEntry> toSingleInfoCandles(List<SingleInfoEntity> singleInfoEntities) {
        List<ChartEntry> list = new ArrayList<ChartEntry>();
        for (int i = 0; i < singleInfoEntities.size(); i++) {
            // Only the last price is read, so open, high, low and close are all last_px and every
            // candle is flat; px_change and finance_type ride along as extra fields.
            list.add(new CandleEntry2(singleInfoEntities.get(i).last_px,
                    singleInfoEntities.get(i).last_px,
                    singleInfoEntities.get(i).last_px,
                    singleInfoEntities.get(i).last_px, singleInfoEntities.get(i).timestamp,singleInfoEntities.get(i).px_change,singleInfoEntities.get(i).finance_type));
        }
        return list;
    }
    public static List<ChartEntry> toTimeMarkers(List<HSCandle> chartPoints,double preClose) {

        // 241 slots, from 0 to 240. Each starts as a placeholder, and any slot no point maps to
        // keeps those values, so the list always has 241 entries.
        ChartEntry [] arrayList = new ChartEntry[241];
        for (int i = 0; i < arrayList.length; i++) {
            arrayList[i] = new CandleEntry(-999999,-999999,0,0);
        }
        // Holds the previous point's last price; -1 means there is no previous point yet, so the
        // first point is compared with preClose.
        double priceDiff = -1;
        int type=1;
        for (HSCandle chartPoint: chartPoints) {
            //对分时点的类型进行判断
            if (priceDiff<0){
                // Equal prices count as up. Example: with preClose 10.00, a first price of 10.00
                // gives 1 and a next price of 9.95 gives -1.
                if (chartPoint.getLastPx()>=preClose){
                    type=1;
                }else{
                    type=-1;
                }
            }else{
                if (chartPoint.getLastPx()>=priceDiff){
                    type=1;
                }else{
                    type=-1;
                }
            }
            // This is updated for every point, including points whose hour is not mapped below, so
            // the next sign compares against it.
            priceDiff = chartPoint.getLastPx();

            // The last two characters are parsed as the minute and offset by hour. For example,
            // 09:30 maps to 0, 10:05 to 35, 13:00 to 120, 14:59 to 239 and 15:00 to 240. Hours
            // other than 09, 10, 11, 13, 14 and 15 are skipped.
            String showTime = TimeFormats.localHourMinute(chartPoint.getMinTime());
            if(showTime.startsWith("09")){
                int position = Integer.parseInt(showTime.substring(showTime.length()-2,showTime.length()))-30;
                // The volume, time and type all come from the current point.
                arrayList[position] = new CandleEntry(chartPoint.getBusinessAmount(),0,chartPoint.getMinTime(),type);
            }else if(showTime.startsWith("10")){//30-89
                int position = Integer.parseInt(showTime.substring(showTime.length()-2,showTime.length()))+30;
                arrayList[position] = new CandleEntry(chartPoint.getBusinessAmount(),0,chartPoint.getMinTime(),type);
            }else if(showTime.startsWith("11")){//90-119
                int position = Integer.parseInt(showTime.substring(showTime.length()-2,showTime.length()))+90;
                arrayList[position] = new CandleEntry(chartPoint.getBusinessAmount(),0,chartPoint.getMinTime(),type);
            }else if(showTime.startsWith("13")){//120-179
                int position = Integer.parseInt(showTime.substring(showTime.length()-2,showTime.length()))+120;
                arrayList[position] = new CandleEntry(chartPoint.getBusinessAmount(),0,chartPoint.getMinTime(),type);
            }else if(showTime.startsWith("14")){//180-239
                int position = Integer.parseInt(showTime.substring(showTime.length()-2,showTime.length()))+180;
                arrayList[position] = new CandleEntry(chartPoint.getBusinessAmount(),0,chartPoint.getMinTime(),type);
            }else if(showTime.startsWith("15")){//240
                int position = Integer.parseInt(showTime.substring(showTime.length()-2,showTime.length()))+240;
                arrayList[position] = new CandleEntry(chartPoint.getBusinessAmount(),0,chartPoint.getMinTime(),type);
            }
        }
        // Arrays.asList gives a fixed-size list, so callers may set entries but adding or removing
        // throws UnsupportedOperationException.
        return Arrays.asList(arrayList);
    }
    public static List<ChartEntry> toDayMarkers(List<HSCandle> chartPoints,double preClose) {


        // 245 slots, each starting with the same placeholder that toTimeMarkers uses.
        ChartEntry[] arrayList = new ChartEntry[245];
        for (int i = 0; i < arrayList.length; i++) {
            arrayList[i] = new CandleEntry(-999999, -999999, 0, 0);
        }

        int up = 1, down = -1;
        // Only the first min(size, 245) candles are written, each at its own index. Extra input is
        // dropped, and unused slots stay placeholders.
        int stockType = chartPoints.size() > arrayList.length ? arrayList.length : chartPoints.size();
        for (int i = 0; i < stockType; i++) {
            int index = resolveTrendSign(chartPoints, preClose, up, down, i);
            if (i == 0) {
                fillMarker(arrayList, chartPoints, i, index);
                continue;
            }
            fillMarker(arrayList, chartPoints, i, index);
        }
        return Arrays.asList(arrayList);
    }

    /**
     * Gives up or down from closing prices: the first candle is compared with preClose and each
     * later one with the previous close, and a zero change counts as up. Example: preClose 20 with
     * closes 20.5 and 20.3 gives up, then down. An index past the list or a null candle also
     * yields up.
     */
    private static int resolveTrendSign(List<HSCandle> chartPoints, double preClose, int up, int down, int i) {
        if (i >= chartPoints.size() || chartPoints.get(i) == null) {
            return up;
        }
        if (i == 0) {
            return chartPoints.get(i).getClosePx() - preClose >= 0 ? up : down;
        }
        return chartPoints.get(i).getClosePx() - chartPoints.get(i - 1).getClosePx() >= 0 ? up : down;
    }

    /**
     * Stores candle i as a bar with business amount as the value, 0 as the low, minTime as the
     * time and the given sign.
     */
    private static void fillMarker(ChartEntry[] arrayList, List<HSCandle> chartPoints, int i, int index) {
        arrayList[i] = new CandleEntry(chartPoints.get(i).getBusinessAmount(), 0, chartPoints.get(i).getMinTime(), index);
    }

    /**
     * 将K线数据关键字转化为数据集合
     *
     * @param hsCandles
     * @param type
     * @return
     */
    public static List<ChartPoint> toIndicatorPoints(List<HSCandle> hsCandles, int type) {
        // Each branch copies one field of every candle, cast to float, together with its minTime.
        // A type that matches no code leaves the list empty.
        List<ChartPoint> list = new ArrayList<ChartPoint>();

        if (type == avgPxType) {//均价
            for (int i = 0; i < hsCandles.size(); i++) {
                // The two price lines also carry business amount and balance, which the indicator
                // lines below leave out.
                list.add(new ChartPoint((float) hsCandles.get(i).getAvgPx(), hsCandles.get(i).getMinTime(),hsCandles.get(i).getBusinessAmount(),
                        hsCandles.get(i).getBusinessBalance()));
            }
        } else if (type == lastPxType) {//最新价
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getLastPx(), hsCandles.get(i).getMinTime(),hsCandles.get(i).getBusinessAmount(),
                        hsCandles.get(i).getBusinessBalance()));
            }
        } else if (type == kType) {//指标k
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getK(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == dType) {//指标d
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getD(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == jType) {//指标j
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getJ(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == rsi6Type) {//指标rsi6
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getRsi6(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == rsi12Type) {//指标rsi12
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getRsi12(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == rsi24Type) {//指标rsi24
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getRsi24(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == ChartDataUtils3.obvType) {//指标obv
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getObv(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == midType) {//指标boll中线
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getMid(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == upperType) {//指标上线
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getUpper(), hsCandles.get(i).getMinTime()));
            }
        } else if (type == lowerType) {//指标下线
            for (int i = 0; i < hsCandles.size(); i++) {
                list.add(new ChartPoint((float) hsCandles.get(i).getLower(), hsCandles.get(i).getMinTime()));
            }
        }
        return list;
    }

}
