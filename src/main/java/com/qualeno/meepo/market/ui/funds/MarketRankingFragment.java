/*
 * Shows a symbol's ranking entries as a paged RecyclerView fed by WowsListPresenter.loadRankings.
 * The first page loads on lazy load and later pages when PaginateHelper reaches the end. Each
 * response's rows are appended and its offset kept for the next request. Unlike the
 * large-transaction page, missing arguments are tolerated, and both error callbacks return false.
 */
package com.qualeno.meepo.market.ui.funds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.IPresenterLifecycle;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration;
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper;
import com.qualeno.meepo.base.LoadMoreView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.ranking.item.RankingListItem;
import com.qualeno.meepo.market.business.WowsListPresenter;
import com.qualeno.meepo.market.ui.AbsScrollFragment;
import com.qualeno.meepo.market.ui.adapter.MarketRankingAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MarketRankingFragment extends AbsScrollFragment implements WowsListPresenter.WowsListView<RankingListItem> {

    public static final String SYMBOL_KEY = "symbol";
    public String symbol = "";

    @Override
    @Nullable
    public IPresenterLifecycle onCreatePresenter() {
        // The presenter built here is what getPresenter returns for loadData to cast.
        return createPresenter();
    }

    /**
     * 0 for the first page, then the offset from the latest successful response.
     */
    private long lastOffset = 0;

    public static MarketRankingFragment newInstance(String symbol) {
        MarketRankingFragment fragment = new MarketRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SYMBOL_KEY, symbol);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NotNull View rootView) {
        super.onViewCreated(rootView);
        Bundle arguments = getArguments();
        // Without arguments the symbol stays "" and that empty value is sent with every request.
        if (arguments != null) {
            symbol = arguments.getString(SYMBOL_KEY);
        }
        adapter = new MarketRankingAdapter(getContext());
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        // One-dp divider in the shared divider colour.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(ContextCompat.getColor(getContext(), R.color.xgb_item_divider)).size(UIUtil.dpToPx(getContext(), 1f)).build());
        paginateHelper.attach(recyclerView, new LoadMoreView());
        // PaginateHelper calls loadData when the list nears its end and more pages remain.
        paginateHelper.setOnLoadMoreListener(this::loadData);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

            }
        });
    }

    private MarketRankingAdapter adapter;

    private RecyclerView recyclerView;

    private PaginateHelper paginateHelper = new PaginateHelper();

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_market_recycler, container, false);
    }


    @Override
    public void onLazyLoad() {
        // Starts with lastOffset, which is still 0 here.
        loadData();
    }

    public void loadData() {
        ((WowsListPresenter) getPresenter()).loadRankings(symbol, lastOffset);
        // Marked loading after the request is sent; showItems or onError ends it.
        paginateHelper.startLoading();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Nullable
    public WowsListPresenter createPresenter() {
        return new WowsListPresenter(this);
    }

    @Override
    public void showItems(List<RankingListItem> items, long offset, boolean isEnd) {
        adapter.addData(items);
        paginateHelper.stopLoading();
        // isEnd true switches paging off, so no further load-more requests are made.
        paginateHelper.setHasMore(!isEnd);
        // Kept only on success, so a retry after an error asks for the same page.
        lastOffset = offset;
    }

    @Override
    public boolean onError(@NotNull Throwable error) {
        // Ends the footer so paging can try again; lastOffset is unchanged.
        paginateHelper.stopLoading();
        return false;
    }

    @Override
    public boolean onApiError(int code, @NotNull String message) {
        return false;
    }
}
