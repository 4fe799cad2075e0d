/*
 * Search response holder grouping three paged lists: matching reports, report counts per stock and
 * report counts per plate.
 */
package com.qualeno.tuoshui.search.bean;

import androidx.annotation.Keep;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.meepo.bean.tuoshui.TsReportMessage;

@Keep
public class TsSearchResult {
    public ListRespResult<TsReportMessage> reports;
    public ListRespResult<TsSearchStock> stock_reports_stat;
    public ListRespResult<TsSearchPlate> plate_reports_stat;
}
