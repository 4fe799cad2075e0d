/*
 * Loads pages of bars for a code through SingleInfoFetcher and hands them, on the main thread, to
 * a view the presenter holds weakly. A cursor of 0 requests the first page, which replaces the
 * chart data and reveals the chart; any other cursor appends. After each non-empty page the stored
 * cursor becomes the first item's timestamp, which loadMore sends with the next request.
 */
package com.zaltenia.marketlibrary.ui.single;

import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;
import com.zaltenia.marketlibrary.rest.helper.SingleInfoFetcher;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SingleDataPresenter extends WeakReferenceHolder<SingleDataPresenter.SingleDataView>{
    private long cursor = 0;

    public SingleDataPresenter(SingleDataView view) {
        super(view);
    }

    public interface SingleDataView extends Attachable {
        SingleChart getChart();

        void appendData(List<SingleInfoEntity> list);

        void setLineData(List<SingleInfoEntity> list);

        void showChart();

        void showLoading();
    }

    public void loadMore(String code, int limit) {
        loadData(code, limit, cursor);
    }


    public void loadData(String code, int limit, long cursor) {
        SingleInfoFetcher.fetchKLines(code, cursor, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((data) -> onDataLoaded(limit, cursor, data),
                        (Throwable error) -> onLoadError(error, cursor));
    }

    private void onDataLoaded(int limit, long cursor, List data) throws Exception {
        // If the held view is null, the result is dropped and the cursor is not advanced.
        if(get2()!=null){
            // A page shorter than the limit, including an empty one, sets load state 2; a full
            // page sets 0. For example, limit 100 with 40 items gives 2.
            if (data.size() == 0) {
                get2().getChart().setLoadState(2);
            } else if (data.size()<limit) {
                get2().getChart().setLoadState(2);
            } else {
                get2().getChart().setLoadState(0);
            }

            if (cursor == 0) {
                get2().setLineData(data);
                get2().showChart();
            } else {
                get2().appendData(data);
            }

            if (data.size() > 0) {
                this.cursor = ((SingleInfoEntity) data.get(0)).timestamp;
            }
        }
    }

    private void onLoadError(Throwable error, long cursor) throws Exception {
        if(get2()!=null){
            // A failed later page resets the load state to 0. A failed first page only swaps the
            // spinner for the chart.
            if (cursor != 0) {
                get2().getChart().setLoadState(0);
            } else {
                get2().showChart();
            }
        }
    }
}
