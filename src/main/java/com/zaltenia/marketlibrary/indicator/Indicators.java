package com.zaltenia.marketlibrary.indicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Indicators {

    /**
     * BOLL 指标计算
     *
     * @param closePriceList 收盘价 列表
     * @return [上阻挡线amountList，中阻挡线amountList，下阻挡线amountList];
     */
    public static List<List<Double>> bollinger(List<Double> closePriceList) {
        List<List<Double>> result = new ArrayList<>();
        // 用来存放上阻挡线的数值
        List<Double> upperList = new ArrayList<>();
        // 用来存放中阻挡线的数值
        List<Double> midList = new ArrayList<>();
        // 用来存放下阻挡线的数值
        List<Double> lowerList = new ArrayList<>();
        // Running sum of closes; once i reaches 19 it holds exactly the last 20 closes.
        double sumClose = 0;
        double preClose = 0;
        for (int i = 0; i < closePriceList.size(); i++) {
            double nowClose = closePriceList.get(i);

            // 收盘价求和
            sumClose += nowClose;
            // Needs 20 points. For fewer than 20 closes, all three lists contain only -1.
            if (i >= 19) {
                // 减去窗口外的收盘价，得到最近 20 项收盘价之和
                sumClose = sumClose - preClose;
                double mid = sumClose / 20;
                // 将当前中挂线数值存入 midList 中
                midList.add(mid);
                // Saved for the next iteration to subtract, i.e. the oldest close in the current
                // window.
                preClose = closePriceList.get(i - 19);
                List<Double> priceList = closePriceList.subList(i - 19, i + 1);
                double x = 0;
                for (int j = 0; j < priceList.size(); j++) {
                    x += Math.pow(priceList.get(j) - mid, 2);
                }
                // Population standard deviation (divides by 20, not 19).
                double y = Math.sqrt(x / 20);
                // 当前上阻挡线 = 当前中阻挡线 + 2 * 当前标准差；
                double upper = mid + 2 * y;
                // 当前下阻挡线 = 当前中阻挡线 - 2 * 当前标准差；
                double lower = mid - 2 * y;
                upperList.add(upper);
                lowerList.add(lower);
            } else {
                // 前 19 项均默认为 – 1
                upperList.add(-1.0);
                midList.add(-1.0);
                lowerList.add(-1.0);
            }
        }
        result.add(upperList);
        result.add(midList);
        result.add(lowerList);
        return result;
    }

    /**
     * KDJ 指标计算
     *
     * @param priceDataList 股票列表
     *                      [[最高价, 最低价, 收盘价],[最高价, 最低价, 收盘价],....]
     * @return [[k->amountList],[d->amountList],[j->amountList]]
     */
    public static List<List<Double>> kdj(List<List<Double>> priceDataList) {
        List<List<Double>> result = new ArrayList<>();
        // 存放 最近九份数据的变量
        List<List<Double>> dailyList = new ArrayList<>();
        // 存放当前轮 RSV 值的 List
        List<Double> rsvList = new ArrayList<>();
        // 存放 k->value
        List<Double> kLists = new ArrayList<>();
        // 存放 d->values
        List<Double> dLists = new ArrayList<>();
        // 存放 j-》values
        List<Double> jLists = new ArrayList<>();
        // 前一轮 K 值
        double preK = 0;
        // 前一轮 D 值
        double preD = 0;
        // 基础 KDJ 计算
        for (int i = 0; i < priceDataList.size(); i++) {
            // 存放当前天的数据集
            List<Double> data = priceDataList.get(i);
            // Each row must be [high, low, close], and the input must not be empty for
            // highLowRange.
            double close = data.get(2);
            // 将当天数据添加到 dailyList
            dailyList.add(data);
            // 获取最近九天的一段数据中包含最大值与最小值的 List
            List<Double> hL9 = highLowRange(dailyList);
            // 获取最近九天最高价， 当天数据的第 1 项为最高价
            double high = hL9.get(0);
            // 获取最近九天最低价，当天数据的第 2 项为最低价
            double low = hL9.get(1);

            // 当高值与低值相等时， 易产生分母为零的情况，此时人为设定 RSV = 0
            if (high == low) {
                double rsv = 0;
                rsvList.add(rsv);
            } else {
                // 当最高值与最低值不相等时，公式计算 RSV
                double rsv = ((close - low) / (high - low)) * 100;
                rsvList.add(rsv);
            }
            // 当 dailyList 中的数据等于 9 的时候移除第一项，使得接下里的遍历中仅包含 最近九份数据
            if (dailyList.size() == 9) {
                dailyList.remove(0);
            }
            // 当前 KDJ 指标计算
            if (i == 0) {
                preK = rsvList.get(i);
                preD = rsvList.get(i);
            }
            // K = 2/3 of previous K plus 1/3 of RSV; D smooths K the same way.
            double k = preK * 2.0 / 3.0 + rsvList.get(i) / 3.0;
            preK = k;
            // 将当前 K 值存入 KList 中
            kLists.add(k);
            double d = preD * 2.0 / 3.0 + k / 3.0;
            preD = d;
            // 将当前 D 值存入 DList 中
            dLists.add(d);
            double j = 3 * k - 2 * d;
            // 将当前 J 值存入 JList 中
            jLists.add(j);
        }
        result.add(kLists);
        result.add(dLists);
        result.add(jLists);
        return result;
    }

    /**
     * 【当前天股票】与【赋权移动平均值】计算
     *
     * @param pre     前一天 赋权移动平均值
     * @param current 当前天股票
     * @param d       经验系数（步长）
     * @return 当前得到的赋权移动平均值
     */
    public static double ema(double pre, double current, double d) {
        // Example: pre 10, current 13, d 12 gives (110 + 26) / 13 ≈ 10.46, i.e. a weight of
        // 2/(d+1) on the current value.
        return (pre * (d - 1) + current * 2) / (d + 1);
    }

    /**
     * 按 8:2 的权重对前值与当前值求加权平均
     *
     * @param pre     前一天平均数值
     * @param current 当前天计算值
     * @return 当前天新的平均数值
     */
    public static double smoothedValue(double pre, double current) {
        // Example: pre 1, current 2 gives (8 + 4) / 10 = 1.2.
        return (pre * (8) + current * (2)) / 10;
    }

    /**
     * MACD 指标
     *
     * @param closePriceList 价格列表
     * @return 【[DIFF值列表，DEA值列表，BAR值列表]】
     */
    public static List<List<Double>> macd(List<Double> closePriceList) {
        List<List<Double>> result = new ArrayList<>();
        // 指数平均值(12日) 列表
        List<Double> ema12List = new ArrayList<>();
        // 指数平均值(26天) 列表
        List<Double> ema26List = new ArrayList<>();
        // 用来存当前 DIFF 值
        List<Double> diffList = new ArrayList<>();
        // 用来存当前 DEA 值
        List<Double> deaList = new ArrayList<>();
        // 用来存当前 BAR 值
        List<Double> barList = new ArrayList<>();
        for (int i = 0; i < closePriceList.size(); i++) {
            // 当前天股票价格
            double currentPrice = closePriceList.get(i);
            // 第0天 ema12 与 ema26 = 第0天股票价格，DEA = 0
            if (i == 0) {
                double cEMA12 = currentPrice;
                double cEMA26 = closePriceList.get(i);
                // On day 0 DIFF is 0, so DEA and BAR are also 0.
                double cDEA = 0;
                ema12List.add(cEMA12);
                ema26List.add(cEMA26);
                deaList.add(cDEA);
            } else {
                double cEMA12 = ema(ema12List.get(i - 1), currentPrice, 12);
                double cEMA26 = ema(ema26List.get(i - 1), currentPrice, 26);
                ema12List.add(cEMA12);
                ema26List.add(cEMA26);

            }
            // 当前天 DIFF 值 = 当前天股票的（ema12  –  ema26）公式计算结果
            double cDIFF = ema12List.get(i) - ema26List.get(i);
            // 将当前 diff 值存入 diffList 中
            diffList.add(cDIFF);
            // 从第二项（即索引为 1）时刻开始计算 DEA 值
            if (i != 0) {
                // 当前天 DEA 值
                double cDEA = smoothedValue(deaList.get(i - 1), diffList.get(i));
                // 将当前 DEA 值存入 deaList中
                deaList.add(cDEA);
            }
            // 当前天 BAR 值
            double cBAR = 2 * (diffList.get(i) - deaList.get(i));
            barList.add(cBAR);
        }
        result.add(diffList);
        result.add(deaList);
        result.add(barList);
        return result;
    }


    /**
     * OBV 指标
     *
     * @param priceDataList 数据列表
     *                      [[close,business_amount],[close,business_amount],[close,business_amount]...]，
     *                      [收盘价,成交股数]
     * @return amountList
     */
    public static List<Double> obv(List<List<Double>> priceDataList) {
        // 上一天的数据
        List<Double> preDataList = new ArrayList<>();
        // obv 集合
        List<Double> obvList = new ArrayList<>();
        // Each row is [close, amount]. Equal closes count as a rise and add the amount.
        double preObv = 0;
        for (int i = 0; i < priceDataList.size(); i++) {
            // The first OBV is always 0.
            double cObv = 0;
            // 获取当前轮数据
            List<Double> data = priceDataList.get(i);
            // 第一轮数据 obv 为 0，以后轮数据在上一轮 obv 的基础上累加
            if (i != 0) {
                preObv = obvList.get(i - 1);
                // 当轮收盘价 >= 上轮收盘价（表明走势上升/不变）,amount 为增事项（+）；否则为 减事项（-）
                if (data.get(0) >= preDataList.get(0)) {
                    cObv = preObv + data.get(1);
                } else {
                    cObv = preObv - data.get(1);
                }
            }
            // 将当前 obv 数据添加到 obv List
            obvList.add(cObv);
            // 保存当前数据供下一轮比较
            preDataList = data;
        }
        return obvList;
    }


    /**
     * RSI 遍历计算
     *
     * @param priceList 股价列表
     * @return [[rsi6->amountList],[rsi12->amountList],[rsi24->amountList]]
     */
    public static List<List<Double>> rsi(List<Double> priceList) {
        List<List<Double>> rsiValues = new ArrayList<>();
        // 保证对象非空
        if (priceList != null && priceList.size() != 0) {
            double lastPrice = priceList.get(0);
            // One map is shared by all three periods; keys carry the period suffix, so their
            // states stay separate.
            Map<String, Double> store6 = new HashMap<>();
            ArrayList<Double> rsi6List = new ArrayList<>();
            ArrayList<Double> rsi12List = new ArrayList<>();
            ArrayList<Double> rsi24List = new ArrayList<>();
            for (int i = 0; i < priceList.size(); i++) {
                double price = priceList.get(i);
                // 股票价格涨跌，下跌时涨幅记为 0
                double rise = price - lastPrice;
                double asc = Math.max(rise, 0);
                // 股票价格涨跌幅的绝对值
                double change = Math.abs(rise);
                // 计算 6、12、24 的 rsi 集合
                updateRsiState(store6, i, asc, change, rsi6List, 6);
                updateRsiState(store6, i, asc, change, rsi12List, 12);
                updateRsiState(store6, i, asc, change, rsi24List, 24);

                lastPrice = price;
            }
            rsiValues.add(rsi6List);
            rsiValues.add(rsi12List);
            rsiValues.add(rsi24List);
        }
        return rsiValues;
    }

    /**
     * RSI 循环计算
     *
     * @param priceList 股价列表
     */
    public static List<List<Double>> rsiWindowed(List<Double> priceList) {
        // 上一项股价
        double lastPrice = priceList.get(0);
        // 计算周期
        int[] timePeriods = new int[]{6, 12, 24};
        Map<String, Object> store = new HashMap<>();
        // 遍历股价列表
        for (int i = 0; i < priceList.size(); i++) {
            double price = priceList.get(i);
            // 求股票涨跌
            double rise = price - lastPrice;
            // 下跌时涨幅记为 0
            double asc = Math.max(rise, 0);
            // 股票价格涨跌幅的绝对值
            double change = Math.abs(rise);
            // 往初始化对象集合添加数据
            for (int period : timePeriods) {
                // 判断 period 对应 rsi 能否取到数据；不能则初始化
                if (!store.containsKey("rsi" + period)) {
                    // 初始化变量
                    store.put("lastSm" + period, 0.0);
                    store.put("lastSa" + period, 0.0);
                    ArrayList<Double> rsiList = new ArrayList<>();
                    // 初始化添加一个 0
                    rsiList.add(0.0);
                    // 初始化对应数组
                    store.put("rsi" + period, rsiList);
                } else {
                    // 保存 rsi 对应的 SM 值
                    store.put("lastSm" + period, ((double) store.get("lastSm" + period) * (period - 1) + asc) / period);
                    // 保存 rsi 对应的 SA 值
                    store.put("lastSa" + period, ((double) store.get("lastSa" + period) * (period - 1) + change) / period);
                    // 判断 SA 值是否为 0 ，为零时 rsi 值为 0 ，否则进行计算
                    if ((double) store.get("lastSa" + period) != 0) {
                        // ((List<Double>) store.get("rsi" + period)) 为 到此，前面持续累加计算所有 rsi 值集合
                        ((List<Double>) store.get("rsi" + period)).add((double) store.get("lastSm" + period) / (double) store.get("lastSa" + period) * 100);
                    } else {
                        ((List<Double>) store.get("rsi" + period)).add(0.0);
                    }
                }
            }
            lastPrice = price;
        }
        List<List<Double>> result = new ArrayList<>();
        // 用来记录持续累加计算值
        result.add((List<Double>) store.get("rsi6"));
        result.add((List<Double>) store.get("rsi12"));
        result.add((List<Double>) store.get("rsi24"));
        // 返回三个不同天数的 rsi 集合
        return result;
    }

    /**
     * 包含 最高值 与 最低值的 List
     *
     * @param valuesList 主数据集
     * @return List<Double> 包含 最高值 与 最低值（第一项是最高值，第二项是最低值）
     */
    public static List<Double> highLowRange(List<List<Double>> valuesList) {
        List<Double> result = new ArrayList<>();
        // 初始化最高值与最低值
        double high = valuesList.get(0).get(0);
        double low = valuesList.get(0).get(1);
        for (int i = 0; i < valuesList.size(); i++) {
            List<Double> stocks = valuesList.get(i);
            double vHigh = stocks.get(0);
            double vLow = stocks.get(1);
            if (vHigh > high) {
                high = vHigh;
            }
            if (vLow < low) {
                low = vLow;
            }
        }
        // 获取最大值以及最小值的数据对象
        result.add(high);
        result.add(low);
        return result;
    }

    /**
     * 计算 RSI 主要计算函数
     *
     * @param storeObject rsi对象
     * @param index       当前索引
     * @param asc         当前涨幅（下跌时为 0）
     * @param change      当前股价涨跌幅的绝对值
     * @param period      比较时间
     */
    private static void updateRsiState(Map<String, Double> storeObject, int index, double asc, double change, List<Double> rsiLists, int period) {
        // 第一项时，自定义 数据值为 0
        if (index == 0) {
            storeObject.put("lastSm" + period, 0.0);
            storeObject.put("lastSa" + period, 0.0);
            rsiLists.add(0.0);
            return;
        }
        // 保存 rsi 对应的 SM 值
        storeObject.put("lastSm" + period, (asc + storeObject.get("lastSm" + period) * (period - 1)) / period);
        // 保存 rsi 对应的 SA 值
        storeObject.put("lastSa" + period, (change + storeObject.get("lastSa" + period) * (period - 1)) / period);
        // The check is on SM: a non-zero SM means at least one rise, so SA >= SM > 0 and the
        // division is defined.
        rsiLists.add(storeObject.get("lastSm" + period) != 0 ?
                storeObject.get("lastSm" + period) / storeObject.get("lastSa" + period) * 100 : 0);
    }
}
