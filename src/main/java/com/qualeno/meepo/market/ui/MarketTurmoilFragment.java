/*
 * Lists warn messages in a paginated ObservableRecyclerView backed by WowsListPresenter, and
 * highlights one of them when a MarketMessage arrives on the RxBus. The first load requests from
 * id 0. Each load-more passes lastId, which showItems updates from the presenter's cursor together
 * with the helper's loading and has-more state. The bus subscription made in onViewCreated is
 * disposed in onDestroy.
 */
package com.qualeno.meepo.market.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerViewHelper;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.qualeno.business.IPresenterLifecycle;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.framework.widget.recycler.paginate.OnLoadMoreListener;
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper;
import com.qualeno.meepo.base.LoadMoreView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.meepo.market.business.WowsListPresenter;
import com.qualeno.meepo.market.msg.MarketMessage;
import com.qualeno.meepo.market.ui.adapter.MarketTurmoilAdapter;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description ：市场异动
 */
public class MarketTurmoilFragment extends AbsScrollFragment implements WowsListPresenter.WowsListView<MarketWarnMessage> {

    private ObservableRecyclerView recyclerView;

    private MarketTurmoilAdapter adapter;

    /**
     * Cursor for the next page. showItems narrows the long cursor to int, so a cursor above
     * Integer.MAX_VALUE would wrap.
     */
    private int lastId = 0;

    private PaginateHelper paginateHelper = new PaginateHelper();
    Disposable messageSubscription;

    @Nullable
    @Override
    public IPresenterLifecycle onCreatePresenter() {
        return createPresenter();
    }

    public static MarketTurmoilFragment newInstance() {
        return new MarketTurmoilFragment();
    }

    @Nullable
    @Override
    public View getView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_market_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view) {
        super.onViewCreated(view);
        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new MarketTurmoilAdapter(getContext());
        recyclerView.setAdapter(adapter);
        paginateHelper.attach(recyclerView, new LoadMoreView());
        // Passes a load-more threshold of 8 to the helper.
        paginateHelper.setLoadMoreThreshold(8);
        paginateHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // startLoading runs before the request, so the helper treats a load as in progress
                // until showItems calls finishLoading.
                paginateHelper.startLoading();
                ((WowsListPresenter) getPresenter()).loadWarnMessages(lastId);
            }
        });
        // The Disposable is kept so onDestroy can end the subscription.
        messageSubscription = RxBus.toObservable(MarketMessage.class).subscribe(this::onMarketMessage);

    }


    // Selects the message with the given id and scrolls the list to it
    private void onMarketMessage(MarketMessage message) throws Exception {
        Log.d("Subscribe-----", "onMarketWarnMessageClick: " + message.content);
        // Messages are ignored when no adapter exists.
        if (adapter == null) {
            return;
        }
        // The selection is set even when no loaded item has that id.
        adapter.setSelectedId(message.content);
        // Stays 0 when no loaded item matches, so an unknown id scrolls to the first position.
        int index = 0;
        for (int i = 0; i < adapter.getData().size(); i++) {
            MarketWarnMessage marketWarnMessage = adapter.getItem(i);
            // TextUtils.equals accepts null on either side, so items without an id do not throw.
            if (TextUtils.equals(marketWarnMessage.id, message.content)) {
                index = i;
                break;
            }
        }
        RecyclerViewHelper.moveToPosition(index, recyclerView);
    }

    /**
     * The first page always requests from id 0, whatever lastId holds.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        ((WowsListPresenter) getPresenter()).loadWarnMessages(0);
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
    public void showItems(List<MarketWarnMessage> items, long cursor, boolean hasMore) {
        paginateHelper.finishLoading();
        paginateHelper.setLoadMoreState(hasMore);
        lastId = (int) cursor;
        // Items are appended after the paging state is updated.
        adapter.addData(items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips disposing when onViewCreated never subscribed or the subscription is
        // already disposed.
        if (messageSubscription != null && !messageSubscription.isDisposed()) {
            messageSubscription.dispose();
        }
    }
}
