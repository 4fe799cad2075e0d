/*
 * Loads multi-line chart data for a code and pushes it to a weakly held view, either as a first
 * full set or as an appended page. lastTimeStamp holds the stamp of the first entry of the last
 * non-empty reply, and loadLines passes it on: 0 means a first load, and any other value means a
 * further page. Replies and errors are handled on the main thread and ignored once the view is
 * gone.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import com.zaltenia.marketlibrary.model.cong.CongLineEntity;
import com.zaltenia.marketlibrary.model.cong.CongMultiLinesEntity;
import com.zaltenia.marketlibrary.rest.helper.CongApiHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CongLinesPresenter extends WeakReferenceHolder<CongLinesPresenter.CongLinesView> {
    /**
     * Stays 0 until a reply with entries arrives. handleError also reads it to decide whether a
     * failure ends the first load or a page load.
     */
    private long lastTimeStamp;

    public interface CongLinesView extends Attachable {
        void setLineData(CongMultiLinesEntity lines);

        void appendLines(CongMultiLinesEntity lines);

        void finishLoading();

        CongLineChart getChart();
    }

    /**
     * 从上次记录的时间戳开始请求分时
     */
    public void loadLines(String code, String customShortCode, int windDay, int filterDay) {
        loadLinesSince(code, customShortCode, windDay, filterDay, lastTimeStamp);
    }

    public void loadLinesSince(String code, String customShortCode, int windDay, int filterDay, long lastTimeStamp) {
        // The reply handler gets the timestamp passed in here, not the field, so a call with 0 is
        // always handled as a first load.
        CongApiHelper.fetchCongMultiLines(code, customShortCode, windDay, filterDay, lastTimeStamp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lines -> handleLines(filterDay, lastTimeStamp, lines), this::handleError);

    }

    private void handleLines(int filterDay, long timestamp, CongMultiLinesEntity linesList) {

        if (get() == null) {
            return;
        }
        applyLines(filterDay, linesList, timestamp);
    }

    private void handleError(Throwable throwable) {
        if (get() == null) {
            return;
        }
        // Example: once a load has set the field, a failed page only resets the chart load state
        // to 0. Before any data has arrived, finishLoading ends the first load instead.
        if (lastTimeStamp != 0) {
            get().getChart().setLoadState(0);
        } else {
            get().finishLoading();
        }
    }

    CongLinesPresenter(final CongLinesView view) {
        super(view);
    }


    /**
     * A null list returns here without touching the view, so finishLoading is not called for it.
     */
    private void applyLines(int filterDay, CongMultiLinesEntity lines, long timestamp) {
        List<CongLineEntity> usdList = lines.getUsdList();
        if (usdList == null) {
            return;
        }
        // Load state 2 is set when fewer than filterDay entries come back, e.g. 12 entries with
        // filterDay 30, or when none come back. 30 or more entries give 0.
        if (usdList.size() == 0) {
            get().getChart().setLoadState(2);
        } else if (usdList.size() < filterDay) {
            //加载到头了
            get().getChart().setLoadState(2);
        } else {
            get().getChart().setLoadState(0);
        }
        if (timestamp == 0) {
            get().setLineData(lines);
            get().finishLoading();
        } else {
            get().appendLines(lines);
        }
        if (usdList.size() > 0) {
            // The first entry's stamp becomes the start of the next loadLines request. An empty
            // reply leaves it unchanged.
            lastTimeStamp = usdList.get(0).getTime_stamp();
        }


    }
}
