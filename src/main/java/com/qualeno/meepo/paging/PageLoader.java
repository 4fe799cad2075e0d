package com.qualeno.meepo.paging;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.meepo.ui.view.LoadMoreFooter;

/**
 * Asks its listener for the next page when the list is scrolled to its end, one page at a time,
 * until the last page.
 */
public class PageLoader {
    private boolean loading;
    private boolean lastPage;
    private PageLoaderListener listener;

    public void setup(RecyclerView recyclerView, LoadMoreFooter footer) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                if (dy > 0 && !loading && !lastPage && listener != null
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setListener(PageLoaderListener listener) {
        this.listener = listener;
    }

    public void load() {
        loading = true;
    }

    public void onLoadComplete() {
        loading = false;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public interface PageLoaderListener {
        void onLoadMore();
    }
}
