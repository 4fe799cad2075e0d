/*
 * Lists the analysts the user follows, with pull-to-refresh. Tapping an item opens that analyst's
 * detail screen. loadData requests the followed analysts through AnalystApiHelper, and no page
 * number is passed to the request. The first load uses the full-screen LoadingLayout; refreshes
 * use a plain helper and the swipe spinner. Results go into mListAnalysts, which the adapter holds
 * by reference. refreshView uses nCurrentPage to choose between building a new adapter and
 * notifying the current one. Item taps read the same list by position.
 */
package com.qualeno.meepo.view.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.AnalystApiHelper;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.util.TimeFormatUtil;
import com.qualeno.meepo.view.analyst.AnalystDetailActivity;
import com.qualeno.meepo.widget.CircleImageView;
import com.qualeno.meepo.widget.LoadMoreListView;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends BaseActivity {
    private LoadMoreListView mLoadMoreListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingLayout mLoadingLayout;
    /**
     * The adapter's constructor and setmListAnalysts store this same list object. Clearing or
     * adding here changes what the adapter shows once it is notified.
     */
    private List<AnalystsModule> mListAnalysts = new ArrayList<>();
    /**
     * Starts at 1, and a refresh resets it to 1. It decides whether a response replaces or extends
     * the list, and whether a new adapter is built.
     */
    private int nCurrentPage = 1;
    private AttentionAdapter mAttentionAdapter;
    @Override
    public Object initAnalyticsScreenName() {
        return "MyAttentionActivity";
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.me_attention_layout);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.attention_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        setOnclick();
        loadData(true);
    }

    private void setOnclick() {
        mLoadMoreListView.setOnItemClickListener(onItemClickListener);
        mSwipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset so onSuccess clears the old rows instead of adding to them.
                nCurrentPage = 1;
                loadData(false);
            }
        });
    }

    /**
     * @param isLoadingLayout 判断是不是全局加载
     */
    private void loadData(final boolean isLoadingLayout) {
        AnalystApiHelper analystApiHelper;
        // Only the first load passes mLoadingLayout into the helper's builder, so only that
        // request uses the full-screen overlay.
        if (isLoadingLayout) {
            analystApiHelper = new AnalystApiHelper(
                    new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._build());
        } else {
            analystApiHelper = new AnalystApiHelper();
        }
        analystApiHelper.getAttentionAnalyst(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // Both progress indicators are stopped, whichever kind of request started.
                mLoadingLayout.cancleProgress();
                mSwipeRefreshLayout.setRefreshing(false);
                ArrayList<AnalystsModule> listTemp = (ArrayList<AnalystsModule>) respones;
                // The response replaces the list on page 1 or before any adapter exists; otherwise
                // it is added to the end. Example: 5 rows with nCurrentPage 1 gives 5 rows, but
                // with nCurrentPage 2 gives 10.
                if (mAttentionAdapter == null || nCurrentPage == 1) {
                    mListAnalysts.clear();
                }
                mListAnalysts.addAll(listTemp);
                refreshView();
            }

            @Override
            public void onFail(SenderStatus status) {
                mLoadingLayout.cancleProgress();
                mSwipeRefreshLayout.setRefreshing(false);
                // The full error page shows only when there is nothing to display. Rows already
                // shown stay after a failed refresh.
                if (mListAnalysts.isEmpty()) {
                    mLoadingLayout.showErrorLoadFail();
                }
            }
        });
    }

    /**
     * 刷新页面
     */
    private void refreshView() {
        // An empty result falls through to the no-data view in the else branch.
        if (null != mListAnalysts && mListAnalysts.size() > 0) {
            mLoadMoreListView.onLoadMoreComplete();
            int nSize = 0;
            if (nSize == mListAnalysts.size()) {
                mLoadMoreListView.onAllLoaded();
            } else {
                mLoadMoreListView.setIsAllLoaded(false);
            }
            // Page 1 always gets a new adapter over the shared list. Later pages only notify the
            // existing adapter.
            if (mAttentionAdapter == null || nCurrentPage == 1) {
                mAttentionAdapter = new AttentionAdapter(MyAttentionActivity.this, mListAnalysts);
                mLoadMoreListView.setAdapter(mAttentionAdapter);
            } else {
                mAttentionAdapter.setmListAnalysts(mListAnalysts);
                mAttentionAdapter.notifyDataSetChanged();
            }
            //加载更多完成,定位
            if (nCurrentPage == 1) {
                // After a first page or a refresh, the list scrolls back to the top.
                mLoadMoreListView.setSelection(0);
            }
        } else {
            mLoadingLayout.showErrorNoData();
        }
    }

    private LoadMoreListView.OnLoadMoreListener loadMoreListener=new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Moves the page counter forward, so onSuccess adds the response to the end instead of
            // replacing the list.
            nCurrentPage++;
            loadData(false);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StatUtil.onEvent(MyAttentionActivity.this, "", "me_myfollowingbutten_list", "");
            Intent intent = new Intent(MyAttentionActivity.this, AnalystDetailActivity.class);
            // The position indexes mListAnalysts directly. This matches the rows because the
            // adapter shows that same list.
            AnalystsModule analystsModule = mListAnalysts.get(position);
            intent.putExtra(AnalystDetailActivity.KEY_ANALYSTS_ID, analystsModule.getId());
            jumpActivity(intent);
        }
    };
    /**
     * Adapter that shows one row per followed analyst, using the list passed in, which is not
     * copied.
     */
    class AttentionAdapter extends BaseAdapter {
        private Context mContext;
        private List<AnalystsModule> mListAnalysts;

        public List<AnalystsModule> getmListAnalysts() {
            return mListAnalysts;
        }

        public void setmListAnalysts(List<AnalystsModule> mListAnalysts) {
            this.mListAnalysts = mListAnalysts;
        }

        public AttentionAdapter(Context mContext, List<AnalystsModule> analysts) {
            this.mContext = mContext;
            this.mListAnalysts = analysts;
        }

        public int getCount() {
            return mListAnalysts.size();
        }

        public Object getItem(int i) {
            return mListAnalysts.get(i);
        }

        public long getItemId(int i) {
            // The item id is just the row position.
            return i;
        }

        /**
         * Recycles row views. A new view stores its child lookups in a ViewHolder tag, and a
         * reused view reads them back.
         */
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.me_attention_item_layout, null);
                holder = new ViewHolder();
                holder.analystsAvatar = (CircleImageView) view
                        .findViewById(R.id.analystsAvatar);
                holder.analystsName = (TextView) view
                        .findViewById(R.id.analystsName);
                holder.time_ago = (TextView) view
                        .findViewById(R.id.time_ago);
                holder.strategy_title = (TextView) view
                        .findViewById(R.id.strategy_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            AnalystsModule analystsModule = mListAnalysts.get(i);
            imageLoader.displayImage(analystsModule.getAnalystsAvatar(),
                    holder.analystsAvatar, options);
            holder.analystsName.setText(analystsModule.getAnalystsName());
            holder.strategy_title.setText(analystsModule.getStrategyModule()
                    .getStrategyTitle());
            String time = analystsModule.getStrategyModule().getUpdatedAt();
            // updatedAt holds whole seconds, so it is multiplied by 1000 to get milliseconds.
            // Example: "1500000000" becomes 1500000000000. Text that is not a number makes
            // Long.valueOf throw NumberFormatException. The formatted date string is then passed
            // to TimeFormatUtil for the displayed text.
            String updatedAt = DateUtil.getDateStringByLong(Long.valueOf(time) * 1000, "yyyy-M-d HH:mm:ss");
            holder.time_ago.setText(TimeFormatUtil.format(updatedAt));
            return view;
        }
        /**
         * Keeps the row's four child views, so recycled rows skip findViewById.
         */
        public class ViewHolder {
            CircleImageView analystsAvatar;
            TextView analystsName;
            TextView strategy_title;
            TextView time_ago;
        }
    }
}
