/*
 * Lists the user's favourite strategies in a list view with pull-to-refresh. initView starts a
 * load that drives the loading layout, and a swipe reloads without it. Each successful response
 * replaces the contents of mStrategyModels in place. refreshView then installs a new
 * StrategyFavAdapter over that same list, so the adapter and onItemClick index one shared list.
 * Each row shows the title, up to four stock names and a tag view whose largest live yield is
 * fetched once per model through StockUtil. Tapping a row opens StrategyDetailActivity with that
 * model.
 */
package com.qualeno.meepo.view.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.StrategyHelper;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.widget.CustomTagView;
import com.qualeno.meepo.widget.LoadMoreListView;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StrategyFavFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private LoadMoreListView loadMoreListView;
    private LoadingLayout mLoadingLayout;
    private StrategyFavAdapter strategyAdapter;
    /**
     * Never reassigned here, only cleared and refilled, so it stays the same list object the
     * adapter was built on.
     */
    private ArrayList<StrategyModule> mStrategyModels = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private View layout;


    @Override
    public Object initAnalyticsScreenName() {
        return "StrategyFavFragment";
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.strategy_fav_list_layout, null);
        loadMoreListView = (LoadMoreListView) layout.findViewById(R.id.strategy_listview);
        mLoadingLayout = (LoadingLayout) layout.findViewById(R.id.loadingLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
        loadData(true);
        initListener();
        return layout;
    }

    private void initListener() {
        loadMoreListView.setOnItemClickListener(this);
        // Pull-to-refresh reloads without the loading layout, so only the swipe spinner shows
        // progress.
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
    }

    private void loadData(boolean isLoading) {
        StrategyHelper apiHelper;
        // true is used for the first load, which routes progress through the loading layout; false
        // builds a plain helper for swipe refreshes.
        if (isLoading) {
            apiHelper = new StrategyHelper(new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._build());
        } else {
            apiHelper = new StrategyHelper();
        }
        apiHelper.listFavStrategy(new BusinessHandler(this) {

            @Override
            public void onSuccess(Object respones) {
                // The swipe spinner is stopped on success and on failure alike.
                swipeRefreshLayout.setRefreshing(false);
                // Replaced in place, e.g. 5 stored strategies followed by a response of 3 leave
                // exactly those 3.
                mStrategyModels.clear();
                ArrayList<StrategyModule> eventInfoModels = (ArrayList<StrategyModule>) respones;
                mStrategyModels.addAll(eventInfoModels);
                refreshView();
            }

            @Override
            public void onFail(SenderStatus status) {
                swipeRefreshLayout.setRefreshing(false);
                LogUtil.e("error");
            }
        });

    }

    private void refreshView() {
        // Each non-empty result gets a fresh adapter over the shared list rather than a notify on
        // the old one.
        if (mStrategyModels != null && mStrategyModels.size() > 0) {
            strategyAdapter = new StrategyFavAdapter(mStrategyModels);
            loadMoreListView.setAdapter(strategyAdapter);
        } else {
            // An empty refresh shows the no-data state and tells the previous adapter that its
            // list is now empty.
            mLoadingLayout.showErrorNoData();
            if (strategyAdapter != null) {
                strategyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatUtil.onEvent(mParentActivity, "", "me_mycollection_onestrategylist", "");
        Intent jump_detail = new Intent(mParentActivity, StrategyDetailActivity.class);
        Bundle mBundle = new Bundle();
        // position indexes the shared list directly, so it must match the adapter's rows.
        mBundle.putSerializable(StrategyDetailActivity.key_strategy, mStrategyModels.get(position));
        jump_detail.putExtras(mBundle);
        jumpActivity(jump_detail);
    }

    class StrategyFavAdapter extends BaseAdapter {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        private List<StrategyModule> mListStrategy;

        /**
         * Caches the row's child views on the row's tag, so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView strategy_title;
            TextView strategy_time;
            LinearLayout shares_gains_contair;
            CustomTagView customTagView;
        }

        public StrategyFavAdapter(List<StrategyModule> list_strategy) {
            mListStrategy = list_strategy;
        }

        @Override
        public int getCount() {
            return mListStrategy.size();
        }

        @Override
        public Object getItem(int i) {
            return mListStrategy.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // A new row is inflated only when the list view has no recycled row to hand over.
            if (convertView == null) {
                convertView = LayoutInflater.from(mParentActivity).inflate(R.layout.strategy_fav_list_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.strategy_title = (TextView) convertView.findViewById(R.id.strategy_title);
                viewHolder.strategy_time = (TextView) convertView.findViewById(R.id.create_time);
                viewHolder.shares_gains_contair = (LinearLayout) convertView.findViewById(R.id.shares_gains_contair);
                viewHolder.customTagView = (CustomTagView) convertView.findViewById(R.id.customTagView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final StrategyModule strategyModule = mListStrategy.get(position);
            viewHolder.strategy_title.setText(strategyModule.getStrategyTitle());
            final ArrayList<SharesGainsModel> list_gains = strategyModule.getList_gains();
            List<SharesGainsModel> list_gains_sub = strategyModule.getList_gains();

            // A recycled row still holds the previous model's stock cells, so they are removed
            // before rebuilding.
            viewHolder.shares_gains_contair.removeAllViews();
            // Same rules as the related-strategy list: no stocks hides the container, more than
            // four keeps the first four, fewer pads with nulls up to four.
            if (list_gains_sub.size() == 0) {
                viewHolder.shares_gains_contair.setVisibility(View.GONE);
            } else {
                viewHolder.shares_gains_contair.setVisibility(View.VISIBLE);
                if (list_gains_sub.size() > 4) {
                    list_gains_sub = list_gains_sub.subList(0, 4);
                } else {
                    int gains_size = list_gains_sub.size();
                    // e.g. 1 stock gets 3 nulls, which become invisible cells that keep the
                    // four-column spacing.
                    for (int i = gains_size; i < 4; i++) {
                        list_gains_sub.add(null);
                    }
                }
            }
            LinearLayout horItemLayout = new LinearLayout(mParentActivity);
            horItemLayout.setOrientation(LinearLayout.HORIZONTAL);
            horItemLayout.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(mParentActivity.getResources().getDisplayMetrics(), 10));

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero width plus weight 1 gives each of the four cells an equal share of the row.
            itemLayoutParams.weight = 1;

            // Dividers between cells are 10dp wide here; a row of four cells gets three.
            LinearLayout.LayoutParams dividerViewLayoutParams = new LinearLayout.LayoutParams(
                    DeviceUtil.getPixelFromDip(mParentActivity.getResources().getDisplayMetrics(), 10),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            for (int j = 0; j < list_gains_sub.size(); j++) {
                View shares_item = LayoutInflater.from(mParentActivity).inflate(R.layout.widget_shares_name_layout, null);
                shares_item.setLayoutParams(itemLayoutParams);
                TextView shares_name = (TextView) shares_item.findViewById(R.id.shares_name);
                if (list_gains_sub.get(j) != null) {
                    SharesGainsModel sharesGainsModel = list_gains_sub.get(j);
                    shares_name.setText(sharesGainsModel.getShares_name());
                } else {
                    shares_item.setVisibility(View.INVISIBLE);
                }

                horItemLayout.addView(shares_item);

                if (j != list_gains_sub.size() - 1) {
                    View dividerView = new View(mParentActivity);
                    dividerView.setLayoutParams(dividerViewLayoutParams);
                    horItemLayout.addView(dividerView);
                }

            }
            viewHolder.shares_gains_contair.addView(horItemLayout);
            final CustomTagView customTagView = viewHolder.customTagView;
            customTagView.setFromIn("STRATEGY_FAV_LIST");
            // The tag ties the tag view to the model it currently shows, and the live-gains
            // callback checks it before drawing.
            customTagView.setTag(strategyModule);

            // The status is set before the request, so each model asks for live gains at most
            // once. Rows scrolled back into view reuse the stored rate.
            if (TextUtils.isEmpty(strategyModule.getRefresh_status())) {
                strategyModule.setRefresh_status("yes");
                // The callback captures this row's customTagView; if the view has been recycled
                // for another position by the time it runs, only the model is updated.
                StockUtil.getInstance().getRealStockGains(mParentActivity, strategyModule.getShares_no_append(), list_gains, new StockUtil.CallRealStock() {
                    @Override
                    public void sendData(ArrayList<SharesGainsModel> sharesGainsModels) {
                        if (sharesGainsModels.size() > 0) {
                            // Keeps the largest yield among non-null entries, e.g. 1.1, 4.5 and
                            // 2.0 give 4.5; -1000 stays if all entries are null.
                            double calYield = -1000;
                            for (int i = 0; i < sharesGainsModels.size(); i++) {
                                SharesGainsModel sharesGainsModel = sharesGainsModels.get(i);
                                if (sharesGainsModel != null) {
                                    double create_now = StockUtil.getMaxYield(sharesGainsModel);
                                    if (calYield > create_now) {

                                    } else {
                                        calYield = create_now;
                                    }
                                }
                            }
                            // The rate is saved on the model even when the row has moved on, so
                            // the next getView for this model shows it.
                            strategyModule.setMaxReturnRate(DoubleFormatUtil.format2Decimal(calYield));
                            if (customTagView.getTag() == strategyModule) {
                                customTagView.setEarnings(strategyModule.getMaxReturnRate());
                                customTagView.postInvalidate();
                            }
                        }
                    }
                });
            } else {
                customTagView.setEarnings(strategyModule.getMaxReturnRate());
            }
            // Runs on both branches, so a first request shows the model's current rate until the
            // callback replaces it.
            customTagView.setEarnings(strategyModule.getMaxReturnRate());
            return convertView;
        }
    }
}
