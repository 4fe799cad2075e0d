/*
 * Sorts a list of SharesGainsModel in place, ascending or descending, by a number parsed from each
 * model's strings. Descending order is the reverse of the ascending comparator, so ties keep their
 * relative order either way.
 */
package com.qualeno.meepo.util;

import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a watch list in place by change percent (ZDF, shares_gains) or change amount (ZDE, price
 * less previous close).
 */
public class SharesSortUtil {

    /**
     * Collections.sort is stable, so models with equal parsed values keep their original order.
     */
    public static void getSortZDFDataByAsc(List<SharesGainsModel> list) {
        Collections.sort(list, byZdf());
    }

    public static void getSortZDFDataByDesc(List<SharesGainsModel> list) {
        Collections.sort(list, Collections.reverseOrder(byZdf()));
    }

    public static void getSortZDEDataByAsc(List<SharesGainsModel> list) {
        Collections.sort(list, byZde());
    }

    public static void getSortZDEDataByDesc(List<SharesGainsModel> list) {
        Collections.sort(list, Collections.reverseOrder(byZde()));
    }

    /**
     * A new comparator is built on each call. It compares the shares_gains values parsed as
     * doubles.
     */
    private static Comparator<SharesGainsModel> byZdf() {
        return new Comparator<SharesGainsModel>() {
            @Override
            public int compare(SharesGainsModel a, SharesGainsModel b) {
                // Parsing happens on every comparison, so each string is parsed many times during
                // one sort.
                return Double.compare(StringUtil.parseDouble(a.getShares_gains()), StringUtil.parseDouble(b.getShares_gains()));
            }
        };
    }

    private static Comparator<SharesGainsModel> byZde() {
        return new Comparator<SharesGainsModel>() {
            @Override
            public int compare(SharesGainsModel a, SharesGainsModel b) {
                return Double.compare(zde(a), zde(b));
            }
        };
    }

    /**
     * The change is price minus previous close. For example, 10.50 and 10.00 give 0.5, and a fall
     * gives a negative value that sorts first in ascending order.
     */
    private static double zde(SharesGainsModel model) {
        return StringUtil.parseDouble(model.getShares_price()) - StringUtil.parseDouble(model.getShares_prevClose());
    }
}
