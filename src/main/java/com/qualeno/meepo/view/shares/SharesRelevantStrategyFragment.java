/*
 * Shows the strategies related to one stock symbol as a vertical list of inflated cards inside
 * strategy_container. setSymbol has to run before initView, because initView calls loadData at
 * once and the request reads symbol at that moment. A successful response replaces
 * mStrategyModels, and refreshView rebuilds every card from it. Each card shows the title, the
 * analyst, the creation time and up to four stock names. It also asks StockUtil once per model for
 * live gains, so the largest yield can be shown in the tag view. Tapping a card opens
 * StrategyDetailActivity with that card's model.
 */
package com.qualeno.meepo.view.shares;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.util.TimeFormatUtil;
import com.qualeno.meepo.view.strategy.StrategyDetailActivity;
import com.qualeno.meepo.widget.CircleImageView;
import com.qualeno.meepo.widget.CustomTagView;
import com.qualeno.meepo.widget.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class SharesRelevantStrategyFragment extends BaseFragment {
    private LoadingLayout mLoadingLayout;
    private LinearLayout strategy_container;
    /**
     * Swapped for the response list on each successful load; refreshView reads only this list.
     */
    private ArrayList<StrategyModule> mStrategyModels = new ArrayList<>();
    /**
     * Sent with the relation-strategy request; it is read only when loadData runs from initView,
     * so changing it later does not reload.
     */
    private String symbol;

    @Override
    public Object initAnalyticsScreenName() {
        return "SharesRelevantStrategyFragment";
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.shares_relevant_strategy_layout, null);
        mLoadingLayout = (LoadingLayout) layout.findViewById(R.id.loadingLayout);
        strategy_container = (LinearLayout) layout.findViewById(R.id.strategy_container);
        loadData();
        return layout;
    }

    private void loadData() {
        // The loading layout is passed to the helper, and onSuccess cancels its progress itself
        // once data arrives.
        SharesApiHelper sharesApiHelper = new SharesApiHelper(new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._cacheResponse()._build());
        sharesApiHelper.getRelationStrategy(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // A null response leaves the current cards and the progress state as they are.
                if (respones != null) {
                    mLoadingLayout.cancleProgress();
                    // The response replaces the whole list; refreshView clears strategy_container
                    // before adding views, so a second success replaces the items.
                    mStrategyModels = (ArrayList<StrategyModule>) respones;
                    refreshView();
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, symbol);

    }

    private void refreshView() {
        // Clearing first makes each call a full rebuild rather than an append.
        strategy_container.removeAllViews();
        // An empty list shows the no-data state of the loading layout instead of cards.
        if (mStrategyModels.size() > 0) {
            for (int i = 0; i < mStrategyModels.size(); i++) {
                final StrategyModule strategyModule = mStrategyModels.get(i);
                View view = LayoutInflater.from(mParentActivity).inflate(R.layout.shares_relevant_strategy_item_layout, null);
                final TextView strategy_title = (TextView) view.findViewById(R.id.strategy_title);
                final LinearLayout shares_gains_contair = (LinearLayout) view.findViewById(R.id.shares_gains_contair);
                shares_gains_contair.removeAllViews();
                CircleImageView analystsAvatar = (CircleImageView) view.findViewById(R.id.analystsAvatar);
                final TextView analystsName = (TextView) view.findViewById(R.id.analystsName);
                TextView analystsJobTitle = (TextView) view.findViewById(R.id.analystsJobTitle);
                final TextView strategy_time = (TextView) view.findViewById(R.id.strategy_time);
                final CustomTagView customTagView = (CustomTagView) view.findViewById(R.id.customTagView);
                customTagView.setFromIn("STRATEGY_RELATIVE_LIST");
                // The model rides on the tag view as its tag, the same way the favourites list
                // uses it to check that a recycled tag view still belongs to its model.
                customTagView.setTag(strategyModule);

                strategy_title.setText(strategyModule.getStrategyTitle());
                analystsName.setText(strategyModule.getAnalystsModule().getAnalystsName());
                // The company and job-title line is filled only when a company is present;
                // otherwise the layout's own text stays.
                if (!TextUtils.isEmpty(strategyModule.getAnalystsModule().getAnalystsCompany())) {
                    analystsJobTitle.setText("|\b\b\b\b" + strategyModule.getAnalystsModule().getAnalystsCompany() + strategyModule.getAnalystsModule().getAnalystsJobTitle());
                }

                String updateAt = strategyModule.getCreatedAt();
                // createdAt is parsed as a number and multiplied by 1000 before formatting, e.g.
                // "1500000000" becomes 1500000000000. A non-numeric or null value makes the Long
                // constructor throw.
                updateAt = DateUtil.getDateStringByLong(new Long(updateAt) * 1000, "yyyy-M-d HH:mm:ss");
                strategy_time.setText(getString(R.string.updateat) + TimeFormatUtil.format(updateAt));
                imageLoader.displayImage(strategyModule.getAnalystsModule().getAnalystsAvatar(), analystsAvatar, options);

                // list_gains is handed unchanged to the live-gains request below, while
                // list_gains_sub is the one trimmed or padded for display.
                final ArrayList<SharesGainsModel> list_gains = strategyModule.getList_gains();
                List<SharesGainsModel> list_gains_sub = strategyModule.getList_gains();

                shares_gains_contair.removeAllViews();
                int gains_size = list_gains_sub.size();
                // No stocks hides the container. More than four keeps the first four. Fewer pads
                // the list to four, e.g. 2 stocks plus 2 nulls.
                if (gains_size == 0) {
                    shares_gains_contair.setVisibility(View.GONE);
                } else {
                    shares_gains_contair.setVisibility(View.VISIBLE);
                    if (list_gains_sub.size() > 4) {
                        // subList gives a view of the first four entries, e.g. 6 stocks show the
                        // first 4.
                        list_gains_sub = list_gains_sub.subList(0, 4);
                    } else {
                        gains_size = list_gains_sub.size();
                        for (int k = gains_size; k < 4; k++) {
                            // Padding with nulls keeps four weighted cells in the row; null cells
                            // are made INVISIBLE below, so they still take their share of the
                            // width.
                            list_gains_sub.add(null);
                        }
                    }
                }

                // One horizontal row holds all the stock cells, with 10dp of bottom padding
                // converted to pixels.
                LinearLayout horItemLayout = new LinearLayout(mParentActivity);
                horItemLayout.setOrientation(LinearLayout.HORIZONTAL);
                horItemLayout.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(mParentActivity.getResources().getDisplayMetrics(), 10));

                // Width 0 with weight 1 splits the row evenly between the cells; this one params
                // object is shared by every cell of the row.
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.weight = 1;

                LinearLayout.LayoutParams dividerViewLayoutParams = new LinearLayout.LayoutParams(
                        DeviceUtil.getPixelFromDip(mParentActivity.getResources().getDisplayMetrics(), 4),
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

                    // A divider goes only between cells, so four cells get three 4dp dividers.
                    if (j != list_gains_sub.size() - 1) {
                        View dividerView = new View(mParentActivity);
                        dividerView.setLayoutParams(dividerViewLayoutParams);
                        horItemLayout.addView(dividerView);
                    }
                }

                shares_gains_contair.addView(horItemLayout);


                // An empty refresh status means live gains were never requested for this model.
                // Setting it to "yes" first stops later rebuilds from asking again.
                if (TextUtils.isEmpty(strategyModule.getRefresh_status())) {
                    strategyModule.setRefresh_status("yes");
                    StockUtil.getInstance().getRealStockGains(mParentActivity, strategyModule.getShares_no_append(), list_gains, new StockUtil.CallRealStock() {
                        @Override
                        public void sendData(ArrayList<SharesGainsModel> sharesGainsModels) {

                            // An empty result leaves the tag view and the stored rate unchanged.
                            if (sharesGainsModels.size() > 0) {

                                // The loop keeps the largest yield over the non-null entries, e.g.
                                // 3.2, -1.5 and 7.8 give 7.8. If every entry is null, -1000 stays.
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
                                // The rate is stored on the model, so later rebuilds take the else
                                // branch and reuse it without a request.
                                strategyModule.setMaxReturnRate(DoubleFormatUtil.format2Decimal(calYield));
                                customTagView.setEarnings(strategyModule.getMaxReturnRate());
                                // postInvalidate schedules a redraw and can be called off the UI
                                // thread.
                                customTagView.postInvalidate();
                            }
                        }
                    });
                } else {
                    customTagView.setEarnings(strategyModule.getMaxReturnRate());
                }
                // Runs on both branches; on a first request it shows whatever rate the model
                // already holds until the callback updates it.
                customTagView.setEarnings(strategyModule.getMaxReturnRate());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatUtil.onEvent(mParentActivity, "", "stock_relatedstrategylist_strategy", "");
                        Intent jump_detail = new Intent(mParentActivity, StrategyDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        // The whole model is serialized into the bundle under the key the detail
                        // activity reads.
                        mBundle.putSerializable(StrategyDetailActivity.key_strategy, strategyModule);
                        jump_detail.putExtras(mBundle);
                        jumpActivity(jump_detail);
                    }
                });

                strategy_container.addView(view);
            }
        } else {
            mLoadingLayout.showErrorNoData();
        }
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
