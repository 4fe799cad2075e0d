/*
 * Keeps stick-chart entries in two lists. rawStickData holds the entries as supplied, and
 * padStickData rebuilds stickData from it with 60 placeholder entries at each end, whose values of
 * -999999.0 mark them as empty. The setters replace or prepend raw data, rebuild stickData and may
 * shift displayFrom so the same entries stay in view. computeValueRange scans the displayed window
 * of stickData to set minValue and maxValue, skipping placeholders, and collects real timestamps
 * for the start/end callback. Subclasses supply drawContent, which onDraw calls for five chart
 * types.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.callback.OnChartStartEndTimeCallback;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.BarEntry;
import com.zaltenia.marketlibrary.chart.data.CandleEntry;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.data.ChartData;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SlipStickChart extends SlipChart {

    // 专门用来保存原始数据
    protected ChartData<ChartEntry> rawStickData = new ChartDataSet<>();
    /**
     * Padded list that all index-based reads use (display window, titles, x formatting);
     * displayFrom and displayTo index into it, not into rawStickData.
     */
    protected ChartData<ChartEntry> stickData = new ChartDataSet<>();

    /**
     * Timestamps of real entries in the displayed window, gathered during computeValueRange; stays
     * null until a callback is set and resetTimeList runs.
     */
    protected List<Long> timeList;
    protected OnChartStartEndTimeCallback startEndTimeCallback;

    // 首尾各填充 60 个空数据
    protected void padStickData() {
        // The placeholder type follows the concrete subclass so padding matches the entries it
        // draws. The padded size is the raw size plus 120, e.g. 50 raw entries give 170, with real
        // data at indices 60 to 109.
        if (this instanceof ColoredSlipStickChart) {
            ChartData data = new ChartDataSet<>();
            for (int i = 0; i < 60; ++i) {
                data.add(new CandleEntry(-999999.0,
                        -999999.0, 0L,
                        Color.parseColor("#ffffff")));
            }
            for (int i = 0; i < rawStickData.size(); ++i) {
                data.add(rawStickData.get(i));
            }
            for (int i = 0; i < 60; ++i) {
                data.add(new CandleEntry(-999999.0,
                        -999999.0, 0L,
                        Color.parseColor("#ffffff")));
            }
            stickData = data;
        } else if (this instanceof MASlipCandleStickChart) {
            ChartData data = new ChartDataSet<>();
            for (int i = 0; i < 60; ++i) {
                data.add(new CandleEntry2(-999999.0,
                        -999999.0,
                        -999999.0,
                        -999999.0,
                        0L));
            }
            for (int i = 0; i < rawStickData.size(); ++i) {
                data.add(rawStickData.get(i));
            }
            for (int i = 0; i < 60; ++i) {
                data.add(new CandleEntry2(-999999.0,
                        -999999.0,
                        -999999.0,
                        -999999.0,
                        0L));
            }
            stickData = data;
        } else if (this instanceof MACDChart) {
            ChartData data = new ChartDataSet<>();
            for (int i = 0; i < 60; ++i) {
                data.add(new BarEntry(-999999.0,
                        -999999.0,
                        -999999.0,
                        0L));
            }
            for (int i = 0; i < rawStickData.size(); ++i) {
                data.add(rawStickData.get(i));
            }
            for (int i = 0; i < 60; ++i) {
                data.add(new BarEntry(-999999.0,
                        -999999.0,
                        -999999.0,
                        0L));
            }
            stickData = data;
        } else {
            ChartData data = new ChartDataSet<>();
            for (int i = 0; i < 60; ++i) {
                data.add(new CandleEntry2(-999999.0,
                        -999999.0,
                        -999999.0,
                        -999999.0,
                        0L));
            }
            for (int i = 0; i < rawStickData.size(); ++i) {
                data.add(rawStickData.get(i));
            }
            for (int i = 0; i < 60; ++i) {
                data.add(new CandleEntry2(-999999.0,
                        -999999.0,
                        -999999.0,
                        -999999.0,
                        0L));
            }
            stickData = data;
        }
        // dataSize mirrors the padded size, so display ranges based on it include the placeholder
        // slots.
        dataSize = stickData.size();
    }

    // 记录时间
    protected void resetTimeList() {
        // The list is only created when a callback exists, so without one recordTime and
        // notifyStartEndTime do nothing.
        if (startEndTimeCallback != null) {
            if (timeList == null) {
                timeList = new ArrayList<>();
            }
            timeList.clear();
        }
    }

    protected void recordTime(int idx) {
        if (timeList != null) {
            // Placeholders carry time 0, so only entries with a positive time are recorded.
            if (stickData.get(idx).getTime() > 0L) {
                timeList.add(stickData.get(idx).getTime());
            }
        }
    }

    protected void notifyStartEndTime() {
        // Reports the first and last recorded times, in stickData order, for the current window;
        // nothing is sent when the window held only placeholders.
        if (timeRangeEnabled) {
            if (timeList != null && startEndTimeCallback != null) {
                if (!timeList.isEmpty()) {
                    long[] timeRane = new long[2];
                    timeRane[0] = timeList.get(0);
                    timeRane[1] = timeList.get(timeList.size() - 1);
                    startEndTimeCallback.startEndTime(timeRane);
                }
            }
        }
    }

    public SlipStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SlipStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    public String formatXValue(float value) {
        // The superclass string is parsed as a fraction of the displayed range: 0.5 with
        // displayNumber 40 and displayFrom 60 gives index 80, then clamped to 0..displayTo.
        float x = Float.valueOf(super.formatXValue(value));
        int index = (int) Math.floor(x * getDisplayNumber())
                + getDisplayFrom();
        if (index > getDisplayTo()) {
            index = getDisplayTo();
        } else if (index < 0) {
            index = 0;
        }
        if (stickData.size() > 0)
            return formatTime(stickData.get(index).getTime());
        else
            return "";
    }

    public void setData(ChartData<ChartEntry> data) {
        appendStickData(data);
    }

    private void appendStickData(ChartData<ChartEntry> data) {
        if (data != null) {
            // New entries go first, then the existing ones; displayFrom grows by data.size() so
            // the window stays on the same entries, e.g. displayFrom 100 with 30 new entries
            // becomes 130.
            ChartData merged = new ChartDataSet<>();
            for (int i = 0; i < data.size(); ++i) {
                merged.add(data.get(i));
            }
            for (int i = 0; i < rawStickData.size(); ++i) {
                merged.add(rawStickData.get(i));
            }
            rawStickData = merged;
            padStickData();
            displayFrom = displayFrom + data.size();
        }
    }

    public void setStickDataWithType(ChartData<ChartEntry> data, int type) {
        // For MACD charts the data replaces the raw list instead of being prepended, and
        // displayFrom moves by the size difference, e.g. 200 old and 250 new entries shift it by
        // 50.
        if (getChartType() == ChartType.MACD) {
            if (data == null) {
                return;
            }
            displayFrom = displayFrom + (data.size() - rawStickData.size());
            rawStickData = data;
            padStickData();
        } else {
            appendStickData(data);
        }
    }

    /**
     * Replaces data without touching displayFrom.
     */
    public void setStickData(ChartData<ChartEntry> data) {
        if (data != null) {
            rawStickData = data;
            padStickData();
        }
    }

    public int getDisplayIndexAt(float x) {
        // Same mapping as formatXValue, but only the upper bound is clamped, so a negative result
        // is returned as is.
        float t_x = Float.valueOf(super.formatXValue(x));
        int index = (int) Math.floor(t_x * getDisplayNumber())
                + getDisplayFrom();
        if (index > getDisplayTo()) {
            index = getDisplayTo();
        }
        return index;
    }

    @Override
    protected void initChart() {
        super.initChart();
    }

    @Override
    protected void updateLongitudeTitles() {
        List<String> titles = new ArrayList<>();
        if (stickData != null && stickData.size() > 0) {
            // Spaces getLongitudeNum() - 1 titles evenly over the window and takes the last from
            // displayTo, e.g. displayNumber 40, longitudeNum 5, displayFrom 60 read indices 60,
            // 70, 80, 90, then displayTo.
            for (int i = 0; i < (getLongitudeNum() - 1); ++i) {
                int index = (int) ((float) getDisplayNumber()
                        / (float) (getLongitudeNum() - 1) * i)
                        + getDisplayFrom();
                titles.add(formatTime(stickData.get(index).getTime()));
            }
            titles.add(formatTime(stickData.get(getDisplayTo()).getTime()));
        }
        setLongitudeTitles(titles);
    }

    @Override
    protected void updateLatitudeTitles() {
        super.updateLatitudeTitles();
        if (stickData.size() < 1)
            return;
        // 更新经度或纬度坐标值
        List<String> titles = new ArrayList<>();
        // Volume charts get two titles: a unit label chosen from maxVol / 100, then the formatted
        // maximum. For example, maxVol 5,000,000 gives 50,000, which falls in the 10,000 to
        // 100,000,000 band and picks market_ten_thousand_hands.
        if (getChartType() == ChartType.VOLUME) {
            List<Double> list = new ArrayList<>();
            // The loop covers every visible entry, from displayFrom up to
            // displayFrom + displayNumber - 1.
            for (int i = displayFrom; i < (displayFrom + displayNumber); i++) {
                list.add(stickData.get(i).getHigh());
            }
            Double maxVol = Collections.max(list);
            if ((maxVol / 100D) < 10000) {
                titles.add(this.getResources().getString(R.string.market_hand));
            } else if ((maxVol / 100D) >= 10000
                    && (maxVol / 100D) < 100000000) {
                titles.add(this.getResources().getString(R.string.market_ten_thousand_hands));
            } else {
                titles.add(this.getResources().getString(R.string.market_hundreds_millions_hands));
            }
            titles.add(formatAmount(maxVol));
        } else {
            // Other types get getLatitudeNum() evenly spaced values from minValue to maxValue,
            // e.g. min 10, max 20 and five rows give 10, 12.5, 15, 17.5, 20.
            float cellValue = (maxValue - minValue)
                    / (float) (getLatitudeNum() - 1);
            for (int i = 0; i < (getLatitudeNum() - 1); ++i) {
                String title = formatTradeValue(minValue
                        + cellValue
                        * i);
                titles.add(title);
            }
            String title = formatTradeValue(maxValue);
            titles.add(title);
        }
        setLatitudeTitles(titles);
    }

    @Override
    protected void computeValueRange() {
        resetTimeList();
        if (stickData == null || stickData.size() == 0) {
            maxValue = 0;
            minValue = 0;
        } else {
            // j marks that no real entry has been seen yet; the first real entry seeds both
            // bounds, so placeholder values never set them.
            int j = 1;
            for (int i = getDisplayFrom(); i <= getDisplayTo(); ++i) {
                ChartEntry entry = stickData.get(i);
                double l = 0;
                double s = 0;
                // Candle entries take their extremes from all four prices, other entries from high
                // and low only.
                if (entry instanceof CandleEntry2) {
                    l = NumberUtils.max(new double[]{entry.getHigh(),
                            ((CandleEntry2) entry).getOpen(), entry.getLow(),
                            ((CandleEntry2) entry).getClose()});
                    s = NumberUtils.min(entry.getHigh(),
                            ((CandleEntry2) entry).getOpen(), entry.getLow(),
                            ((CandleEntry2) entry).getClose());
                } else {
                    l = Math.max(entry.getLow(), entry.getHigh());
                    s = Math.min(entry.getLow(), entry.getHigh());
                }
                // An entry with either extreme below -999998 is a placeholder and is left out of
                // the range, while recordTime still runs for every index.
                if (l >= -999998.0
                        && s >= -999998.0) {
                    if (j == 1) {
                        maxValue = (float) l;
                        minValue = (float) s;
                        j = 0;
                    } else {
                        if (s < minValue
                                && l >= -999998.0
                                && s >= -999998.0) {
                            minValue = (float) s;
                        }
                        if (l > maxValue
                                && l >= -999998.0
                                && s >= -999998.0) {
                            maxValue = (float) l;
                        }
                    }
                }
                recordTime(i);
            }
            // If every displayed entry is a placeholder, maxValue and minValue keep their previous
            // values before adjustValueRange runs.
            adjustValueRange();
            notifyStartEndTime();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制数据
        switch (getChartType()) {
            case K:
                drawContent(canvas);
                break;
            case AMERICA:
                drawContent(canvas);
                break;
            case VOLUME:
                drawContent(canvas);
                break;
            case MACD:
                drawContent(canvas);
                break;
            case BOLL:
                drawContent(canvas);
                break;
            default:
                break;
        }
    }

    public void setOnChartStartEndTimeCallback(OnChartStartEndTimeCallback startEndTimeCallback) {
        this.startEndTimeCallback = startEndTimeCallback;
    }

    public void updateStickData(ChartData<ChartEntry> data, int type) {
        setStickDataWithType(data, type);
    }
}
