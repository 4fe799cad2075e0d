/*
 * Sorts Stock lists in place by numeric fields and classifies exchange codes by suffix and leading
 * characters. Every sort runs Collections.sort with its own anonymous comparator. String fields
 * are read through the shared parseFloat helper, and any exception inside a comparison becomes a
 * tie. The change-rate and change sorts put plate sets ahead of ordinary stocks in either
 * direction; sortLastPx, sortTotalCapital and sortPeRate do not. getStockType and isIndex work
 * only on code strings, and isIndex reads the STOCK_INDEX table.
 */
package com.qualeno.meepo.bean.stock;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StockUtil {
    /**
     * Exact codes that isIndex accepts, and each one classifies as 0 under getStockType. The match
     * is case-sensitive, so "000001.ss" is not found.
     */
    static String[] STOCK_INDEX = new String[]{"000001.SS", "000300.SS", "399001.SZ", "399005.SZ", "399006.SZ", "000016.SS"};

    /**
     * Sorts in place by px_change_rate, highest first. Plate sets sort before ordinary stocks. Any
     * pair whose parsing throws compares equal.
     */
    public static void DESCZDF(List<Stock> stocks) {
        // Collections.sort is stable, so stocks that tie, including pairs whose comparison threw,
        // keep their input order.
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock stock1, Stock stock2) {
                try {
                    if (stock1.isPlateSets != stock2.isPlateSets) {
                        return stock1.isPlateSets ? -1 : 1;
                    }
                    // parseFloat turns null, empty and unparsable text into 0, so "", "abc" and
                    // "0.00" all tie.
                    Float changeRate1 = parseFloat(stock1.px_change_rate);
                    // The arguments are swapped relative to the ascending form, so rates of 1.5
                    // and -0.3 put 1.5 first.
                    return parseFloat(stock2.px_change_rate).compareTo(changeRate1);
                } catch (Exception ex) {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts in place by px_change, highest first. Plate sets sort before ordinary stocks. Any pair
     * whose parsing throws compares equal.
     */
    public static void DESCZDE(List<Stock> stocks) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock stock1, Stock stock2) {
                try {
                    if (stock1.isPlateSets != stock2.isPlateSets) {
                        return stock1.isPlateSets ? -1 : 1;
                    }
                    Float change1 = parseFloat(stock1.px_change);
                    return parseFloat(stock2.px_change).compareTo(change1);
                } catch (Exception ex) {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts in place by px_change_rate, lowest first. Plate sets sort before ordinary stocks.
     */
    public static void ASCZDF(List<Stock> stocks) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock stock1, Stock stock2) {
                try {
                    // The plate-set check comes before the value comparison, so a plate set comes
                    // first even in ascending order.
                    if (stock1.isPlateSets != stock2.isPlateSets) {
                        return stock1.isPlateSets ? -1 : 1;
                    }
                    // Ascending order: "-2.1" sorts before "3.4".
                    return parseFloat(stock1.px_change_rate).compareTo(parseFloat(stock2.px_change_rate));
                } catch (Exception ex) {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts in place by px_change, lowest first. Plate sets sort before ordinary stocks.
     */
    public static void ASCZDE(List<Stock> stocks) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock stock1, Stock stock2) {
                try {
                    if (stock1.isPlateSets != stock2.isPlateSets) {
                        return stock1.isPlateSets ? -1 : 1;
                    }
                    return parseFloat(stock1.px_change).compareTo(parseFloat(stock2.px_change));
                } catch (Exception ex) {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts in place by last_px, with asc true putting the lowest first. Plate sets get no
     * priority here, so they mix with ordinary stocks.
     */
    public static void sortLastPx(List<Stock> stocks, final boolean asc) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock o1, Stock o2) {
                try {
                    float v1 = parseFloat(o1.last_px);
                    float v2 = parseFloat(o2.last_px);
                    // Float.compare orders NaN above every number, so a "NaN" price goes last when
                    // ascending and first when descending.
                    return asc ? Float.compare(v1, v2) : Float.compare(v2, v1);
                } catch (Exception ex) {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts by px_change_rate in the chosen direction. Plate sets sort before ordinary stocks.
     */
    public static void sortChangeRate(List<Stock> stocks, final boolean asc) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock o1, Stock o2) {
                try {
                    if (o1.isPlateSets != o2.isPlateSets) {
                        return o1.isPlateSets ? -1 : 1;
                    }
                    float v1 = parseFloat(o1.px_change_rate);
                    float v2 = parseFloat(o2.px_change_rate);
                    return asc ? Float.compare(v1, v2) : Float.compare(v2, v1);
                } catch (Exception ex) {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts in place by total_capital, which is used as it is rather than parsed from text. asc
     * true puts the smallest first, and plate sets get no priority.
     */
    public static void sortTotalCapital(List<Stock> stocks, final boolean asc) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock o1, Stock o2) {
                try {
                    Double v1 = o1.total_capital;
                    Double v2 = o2.total_capital;
                    // Double.compareTo treats NaN as the largest value and -0.0 as below 0.0.
                    return asc ? v1.compareTo(v2) : v2.compareTo(v1);
                } catch (Exception ex) {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts in place by pe_rate. Empty or unparsable rates count as 0, so they sit between
     * negative and positive ones, and plate sets get no priority.
     */
    public static void sortPeRate(List<Stock> stocks, final boolean asc) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock o1, Stock o2) {
                try {
                    float v1 = parseFloat(o1.pe_rate);
                    float v2 = parseFloat(o2.pe_rate);
                    return asc ? Float.compare(v1, v2) : Float.compare(v2, v1);
                } catch (Exception ex) {
                    return 0;
                }
            }
        });
    }

    /**
     * NumberFormatException is an Exception, so its empty catch falls through to return 0. Only a
     * Throwable that is not an Exception yields null, which makes the calling comparator throw and
     * then return a tie.
     */
    private static Float parseFloat(String str) {
        try {
            return Float.parseFloat(TextUtils.isEmpty(str) ? "0" : str);
        } catch (Exception ex) {
        } catch (Throwable ex) {
            return null;
        }
        return 0.0F;
    }

    /**
     * Upper-cases the code, then checks branches in order and takes the first match on suffix and
     * first two characters. For example, "600000.ss" gives 2, "399006.SZ" gives 0 and "510300.SS"
     * gives 1. A code that matches nothing, or has neither suffix, falls back to 2, and a null
     * code throws.
     */
    public static int getStockType(String code) {
        String symbol = code.toUpperCase();
        int type = -1;
        if (symbol.endsWith(".SS")) {
            if (symbol.startsWith("00") || symbol.startsWith("H5") || symbol.startsWith("95") || symbol.startsWith("H1")) {
                type = 0;
            } else if (symbol.startsWith("50") || symbol.startsWith("51")) {
                type = 1;
            } else if (symbol.startsWith("00") || symbol.startsWith("01") || symbol.startsWith("02")
                    || symbol.startsWith("10") || symbol.startsWith("11") || symbol.startsWith("12") || symbol.startsWith("13")
                    || symbol.startsWith("14") || symbol.startsWith("20")) {
                type = 3;
            } else if (symbol.startsWith("60") || (symbol.startsWith("90"))) {
                type = 2;
            }
        } else if (symbol.endsWith(".SZ")) {
            if (symbol.startsWith("39")) {
                type = 0;
            } else if (symbol.startsWith("15") || symbol.startsWith("16") || symbol.startsWith("18")) {
                type = 1;
            } else if (symbol.startsWith("10") || symbol.startsWith("11") || symbol.startsWith("12")) {
                type = 3;
            } else if (symbol.startsWith("00") || symbol.startsWith("30") || symbol.startsWith("20")) {
                type = 2;
            }
        }
        return type == -1 ? 2 : type;
    }

    /**
     * A null code matches nothing, because TextUtils.equals returns false when comparing null with
     * a non-null string.
     */
    public static boolean isIndex(String code) {
        for (String c : STOCK_INDEX) {
            if (TextUtils.equals(c, code)) {
                return true;
            }
        }
        return false;
    }
}
