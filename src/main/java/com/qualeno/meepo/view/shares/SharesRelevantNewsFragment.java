/*
 * Lists news items related to a stock and opens a detail screen when an item is tapped. initView
 * inflates the layout and starts a request for the current symbol. The success callback stores the
 * returned list and calls refreshView, which builds one row per item.
 */
package com.qualeno.meepo.view.shares;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.news.NewsModule;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.view.news.DetailNewsActivity;
import com.qualeno.meepo.widget.LoadingLayout;

import java.util.ArrayList;

public class SharesRelevantNewsFragment extends BaseFragment {
    private String symbol;
    private LoadingLayout mLoadingLayout;
    /**
     * Starts empty; it is replaced as a whole by each non-null response.
     */
    private ArrayList<NewsModule> list_news = new ArrayList<>();
    private LinearLayout news_container;

    @Override
    public Object initAnalyticsScreenName() {
        return "SharesRelevantNewsFragment";
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.shares_relevant_news_layout, null);
        mLoadingLayout = (LoadingLayout) layout.findViewById(R.id.loadingLayout);
        news_container = (LinearLayout) layout.findViewById(R.id.news_container);
        // The request reads symbol, so setSymbol must have been called before the view is created.
        loadData();
        return layout;
    }

    private void loadData() {
        SharesApiHelper mSharesApiHelper = new SharesApiHelper(
                new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._cacheResponse()._build());
        mSharesApiHelper.getRelationNews(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // Progress is stopped before the null check, so a null response still hides the
                // spinner but draws no rows.
                mLoadingLayout.cancleProgress();
                if (respones != null) {
                    list_news = (ArrayList<NewsModule>) respones;
                    refreshView();
                }

            }

            @Override
            public void onFail(SenderStatus senderStatus) {

            }
        }, symbol);
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * news_container is cleared before rows are appended, so a second refresh replaces the
     * earlier rows.
     */
    private void refreshView() {
        news_container.removeAllViews();
        for (int i = 0; i < list_news.size(); i++) {
            // Declared final so the click listener below captures this row's item rather than the
            // loop variable.
            final NewsModule newsModule = list_news.get(i);
            View view = LayoutInflater.from(mParentActivity).inflate(R.layout.shares_relevant_news_item_layout, null);
            TextView news_title = (TextView) view.findViewById(R.id.news_title);
            TextView crate_time = (TextView) view.findViewById(R.id.crate_time);
            news_title.setText(newsModule.getTitle());
            crate_time.setText(newsModule.getCreatedAt());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs a tap event before moving to the detail screen.
                    StatUtil.onEvent(mParentActivity, "", "stock_relatednewslist_news","");
                    Intent intent = new Intent(mParentActivity, DetailNewsActivity.class);
                    // The detail activity receives only the item's id under "news_id".
                    intent.putExtra("news_id", newsModule.getId());
                    jumpActivity(intent);
                }
            });
            news_container.addView(view);
        }

    }
}
