/*
 * Reshapes chart data into fixed forms for charting. Point lists are copied into fixed slot arrays
 * pre-filled with a -999999 placeholder, and entry lists and point sets are padded up to 60 items
 * with placeholder entries. Per-candle moving-average values are regrouped into one line series
 * per average. Both slot builders go through setSlot, and both MA builders run the same three
 * passes before ending in createMaSeries. The padding methods change and return the list they are
 * given, so callers must pass a list that accepts add.
 */
package com.zaltenia.marketlibrary.util;

import com.zaltenia.marketlibrary.chart.data.BarEntry;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers for chart data: padding entry lists to a minimum length,
 * placing points into fixed slot grids and building moving-average line
 * series out of K-line models.
 */
public class ChartSeriesUtils {

    /**
     * Placeholder y given to every empty slot in both slot builders (cast to float in setSlot);
     * the padding methods use the same number as a literal.
     */
    private static final long EMPTY_MARKER_Y = -999999L;

    /** minimum number of entries after padding */
    private static final int BAR_COUNT = 60;
    /** slot count of the sequential series */
    private static final int MINUTE_SLOTS = 245;
    /** slot count of the time-of-day series */
    private static final int TIME_OF_DAY_SLOTS = 241;
    /**
     * Always throws, so the class is used only through its static methods.
     */
    private ChartSeriesUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Copies up to 245 points, in list order, into a fixed 245-slot series;
     * slots without a point keep the EMPTY_MARKER_Y placeholder.
     */
    public static ChartDataSet<ChartPoint> toSequentialSlots(List<ChartPoint> entries) {
        // Every slot starts as its own placeholder point with time 0, so slots the input never
        // reaches hold a placeholder rather than null.
        ChartPoint[] mediumEntries = new ChartPoint[MINUTE_SLOTS];
        for (int i = 0; i < mediumEntries.length; ++i) {
            mediumEntries[i] = new ChartPoint(EMPTY_MARKER_Y, 0);
        }
        // Input past 245 points is dropped: with 300 points only indices 0..244 are copied; with
        // 100 points, slots 100..244 keep the placeholder.
        int count = entries.size();
        if (count > mediumEntries.length) {
            count = mediumEntries.length;
        }
        for (int i = 0; i < count; ++i) {
            ChartPoint entry = entries.get(i);
            setSlot(mediumEntries, entry, i);
        }
        return new ChartDataSet<>(Arrays.asList(mediumEntries));
    }

    /**
     * Position points into a fixed 241-slot time-of-day series
     * based on each point's local hour and minute.
     */
    public static ChartDataSet<ChartPoint> toTimeOfDaySlots(List<ChartPoint> entries) {
        // Slot position comes from each point's clock time, not its list index, so minutes with no
        // point keep the placeholder.
        ChartPoint[] mediumEntries = new ChartPoint[TIME_OF_DAY_SLOTS];
        for (int i = 0; i < mediumEntries.length; ++i) {
            mediumEntries[i] = new ChartPoint(EMPTY_MARKER_Y, 0);
        }
        for (ChartPoint entry : entries) {
            // localHourMinute gives the last four characters of yyyyMMddHHmm in the default zone,
            // e.g. "1042"; the first two pick the hour branch and the last two are the minute.
            String hhmm = TimeFormats.localHourMinute(entry.getTime());
            String minuteStr = hhmm.substring(hhmm.length() - 2, hhmm.length());
            // The offsets join the hour branches end to end: 09:30 → slot 0, 10:42 → 72, 11:30 →
            // 120, 13:00 → 120, 14:00 → 180, 15:00 → 240. Because 11:30 and 13:00 share slot 120,
            // whichever comes later in the list wins. Hours other than 09, 10, 11, 13, 14 and 15
            // are skipped.
            if (hhmm.startsWith("09")) {
                setSlot(mediumEntries, entry, Integer.parseInt(minuteStr) - 30);
            } else if (hhmm.startsWith("10")) {
                setSlot(mediumEntries, entry, Integer.parseInt(minuteStr) + 30);
            } else if (hhmm.startsWith("11")) {
                setSlot(mediumEntries, entry, Integer.parseInt(minuteStr) + 90);
            } else if (hhmm.startsWith("13")) {
                setSlot(mediumEntries, entry, Integer.parseInt(minuteStr) + 120);
            } else if (hhmm.startsWith("14")) {
                setSlot(mediumEntries, entry, Integer.parseInt(minuteStr) + 180);
            } else if (hhmm.startsWith("15")) {
                setSlot(mediumEntries, entry, Integer.parseInt(minuteStr) + 240);
            }
        }
        return new ChartDataSet<>(Arrays.asList(mediumEntries));
    }

    // A point whose volume is zero is stored as an empty marker at the same time.
    private static void setSlot(ChartPoint[] mediumEntries, ChartPoint entry, int index) {
        if (entry.getVolume() == 0) {
            mediumEntries[index] = new ChartPoint((float) EMPTY_MARKER_Y, entry.time);
        } else {
            // A new point is built from value, time, volume and turnover, so the slot array holds
            // its own objects rather than the caller's.
            mediumEntries[index] = new ChartPoint(entry.value, entry.time, entry.volume, entry.turnover);
        }
    }

    /**
     * Build one MA line series per moving-average name (MA5 / MA10 / MA20
     * get fixed colors, others none) out of the forex K-line entities'
     * {@link ForexKLineEntity.MaEntry} lists.
     */
    public static List<LineSeries<ChartPoint>> buildMaSeries(List<ForexKLineEntity> raw) {
        // First pass takes the MA names and their count from the first entity whose maList is
        // non-null. Second pass appends each entity's i-th MA value to the i-th point set. Third
        // pass wraps each set in a line series named after the i-th name.
        List<LineSeries<ChartPoint>> dataSets = new ArrayList<>();
        List<String> maNames = new ArrayList<>();
        // Stays 0 when raw is empty or no entity has an MA list, and then an empty list is
        // returned.
        int maCount = 0;
        for (int i = 0; i < raw.size(); ++i) {
            ForexKLineEntity forexKLineEntity = raw.get(i);
            if (forexKLineEntity.maList != null) {
                maCount = forexKLineEntity.maList.size();
                for (ForexKLineEntity.MaEntry entity : forexKLineEntity.maList) {
                    maNames.add(entity.getName());
                }
                // Only the first non-null list defines the names and their order; later lists are
                // matched to them purely by position.
                break;
            }
        }

        List<ChartDataSet<ChartPoint>> ponitDataSets = new ArrayList<>();
        for (int i = 0; i < maCount; i++) {
            ponitDataSets.add(new ChartDataSet<ChartPoint>());
        }
        for (ForexKLineEntity forexKLineEntity : raw) {
            // Entities without MA data add no point, so a series can hold fewer points than raw
            // has entities.
            if (forexKLineEntity.maList == null) {
                continue;
            }
            for (int i = 0; i < forexKLineEntity.maList.size(); i++) {
                ForexKLineEntity.MaEntry maEntry = forexKLineEntity.maList.get(i);
                // Each point carries the MA value as y and time 0, so its position in the set is
                // its only link to the entity.
                ChartPoint entry = new ChartPoint(maEntry.getValue().floatValue(), 0);
                ChartDataSet<ChartPoint> dataSet = ponitDataSets.get(i);
                dataSet.add(entry);
            }
        }

        //MA5 MA10 MA20
        for (int i=0; i<ponitDataSets.size(); i++) {
            ChartDataSet<ChartPoint> dataSet = ponitDataSets.get(i);
            // Upper-casing makes the match ignore case, so "ma5" still gets the MA5 color; any
            // other name keeps color 0.
            String type = maNames.get(i).toUpperCase();
            int color = 0;
            switch (type) {
                case "MA20":
                    color = 0xFFFF40BF;
                    break;
                case "MA10":
                    color = 0xFF26A5FF;
                    break;
                case "MA5":
                    color = 0xFFFFB041;
                    break;
            }
            // The name as given, not the upper-cased form, becomes the series name.
            LineSeries<ChartPoint> lineDataSet = createMaSeries(dataSet, maNames.get(i), color);
            dataSets.add(lineDataSet);
        }
        return dataSets;
    }

    /**
     * Build one MA line series per moving-average name (MA5 / MA10 / MA20
     * get fixed colors, others none) out of the candles'
     * {@link HSCandle.HsMaEntry} lists, keyed by each candle's minute time.
     */
    public static List<LineSeries<ChartPoint>> buildHsMaSeries(List<HSCandle> raw) {
        List<LineSeries<ChartPoint>> dataSets = new ArrayList<>();
        List<String> maNames = new ArrayList<>();
        int maCount = 0;
        for (int i = 0; i < raw.size(); ++i) {
            HSCandle candle = raw.get(i);
            if (candle.getHsmaList() != null) {
                maCount = candle.getHsmaList().size();
                for (HSCandle.HsMaEntry entity : candle.getHsmaList()) {
                    maNames.add(entity.getName());
                }
                break;
            }
        }

        List<ChartDataSet<ChartPoint>> ponitDataSets = new ArrayList<>();
        for (int i = 0; i < maCount; i++) {
            ponitDataSets.add(new ChartDataSet<ChartPoint>());
        }
        for (HSCandle candle : raw) {
            if (candle.getHsmaList() == null) {
                continue;
            }
            for (int i = 0; i < candle.getHsmaList().size(); i++) {
                HSCandle.HsMaEntry maEntry = candle.getHsmaList().get(i);
                // Unlike the forex version, each point carries its candle's getMinTime() as its
                // time rather than 0.
                ChartPoint entry = new ChartPoint(maEntry.getValue().floatValue(), candle.getMinTime());
                ChartDataSet<ChartPoint> dataSet = ponitDataSets.get(i);
                dataSet.add(entry);
            }
        }

        //MA5 MA10 MA20
        for (int i=0; i<ponitDataSets.size(); i++) {
            ChartDataSet<ChartPoint> dataSet = ponitDataSets.get(i);
            String type = maNames.get(i).toUpperCase();
            int color = 0;
            switch (type) {
                case "MA20":
                    color = 0xFFFF40BF;
                    break;
                case "MA10":
                    color = 0xFF26A5FF;
                    break;
                case "MA5":
                    color = 0xFFFFB041;
                    break;
            }
            LineSeries<ChartPoint> lineDataSet = createMaSeries(dataSet, maNames.get(i), color);
            dataSets.add(lineDataSet);
        }
        return dataSets;
    }

    /**
     * Both MA builders call this, passing color 0 for names other than MA5, MA10 and MA20; the
     * given set is handed to setData as is.
     */
    public static LineSeries<ChartPoint> createMaSeries(ChartDataSet<ChartPoint> dataSet, String name, int color) {
        LineSeries<ChartPoint> lineDataSet = new LineSeries<>();
        lineDataSet.setName(name);
        lineDataSet.setColor(color);
        lineDataSet.setData(dataSet);
        return lineDataSet;
    }

    public static List<ChartEntry> padOhlcBars(List<ChartEntry> mediumEntries) {
        return padOhlcBars(mediumEntries, true);
    }

    public static List<ChartEntry> padOhlcvBars(List<ChartEntry> mediumEntries) {
        return padOhlcvBars(mediumEntries, true);
    }

    /**
     * Appends BarEntry placeholders (-999999 in the first three fields, 0 in the last) until the
     * list holds 60 entries, e.g. 45 entries gain 15. With bFill false, or 60 or more entries, the
     * list comes back untouched.
     */
    public static List<ChartEntry> padOhlcBars(List<ChartEntry> mediumEntries, boolean bFill) {
        int size = mediumEntries.size();
        if (bFill & size < BAR_COUNT) {
            while (mediumEntries.size() < BAR_COUNT) {
                ChartEntry entry = new BarEntry(-999999L, -999999L, -999999L, 0);
                mediumEntries.add(entry);
            }
        }
        return mediumEntries;
    }

    /**
     * Same as padOhlcBars, but the placeholders are CandleEntry2 with four -999999 fields and a
     * trailing 0.
     */
    public static List<ChartEntry> padOhlcvBars(List<ChartEntry> mediumEntries, boolean bFill) {
        if (bFill & mediumEntries.size() < BAR_COUNT) {
            while (mediumEntries.size() < BAR_COUNT) {
                ChartEntry entry = new CandleEntry2(-999999L, -999999L, -999999L, -999999L, 0);
                mediumEntries.add(entry);
            }
        }
        return mediumEntries;
    }

    public static ChartDataSet<ChartPoint> padPoints(ChartDataSet<ChartPoint> mediumEntries) {
        return padPoints(mediumEntries, true);
    }

    /**
     * Appends ChartPoint(-999999, 0) until the set has 60 points and returns the same set; with
     * bFill false or 60+ points nothing changes.
     */
    public static ChartDataSet<ChartPoint> padPoints(ChartDataSet<ChartPoint> mediumEntries, boolean bFill) {
        int size = mediumEntries.size();
        if (bFill & size < BAR_COUNT) {
            while (mediumEntries.size() < BAR_COUNT) {
                ChartPoint entry = new ChartPoint(-999999L, 0);;
                mediumEntries.add(entry);
            }
        }
        return mediumEntries;
    }

    public static ChartDataSet<ChartPoint> padPointsFloor(ChartDataSet<ChartPoint> mediumEntries) {
        return padPointsFloor(mediumEntries, true);
    }

    /** Like {@link #padPoints(ChartDataSet, boolean)}, but pads with -1E12 markers. */
    public static ChartDataSet<ChartPoint> padPointsFloor(ChartDataSet<ChartPoint> mediumEntries, boolean bFill) {
        int size = mediumEntries.size();
        if (bFill & size < BAR_COUNT) {
            while (mediumEntries.size() < BAR_COUNT) {
                ChartPoint entry = new ChartPoint(-1E12F, 0);
                mediumEntries.add(entry);
            }
        }
        return mediumEntries;
    }

    /**
     * Returns the same list reference unchanged; no copy or conversion happens.
     */
    public static List<ChartEntry> toChartList(List<ChartEntry> data) {
        return data;
    }
}
