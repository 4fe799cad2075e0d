/*
 * Displays the history of one strategy as a list. The activity reads a serialized StrategyModule
 * from its launching Intent and hands its StrategyHistoryModule entries to StrategyHistoryAdapter,
 * which builds one row per entry. A row shows the strategy title when the entry has no stock
 * changes. Otherwise it shows a stack of operation rows, one per StockChange, each with an
 * operation label, the stock name and the before-and-after values from its change logs. Tapping a
 * row's detail view logs a stat event and opens StrategyDetailHistoryActivity with that entry.
 */
package com.qualeno.meepo.view.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.module.strategy.StockChange;
import com.qualeno.meepo.module.strategy.StrategyHistoryModule;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.widget.CustomTagView;
import com.qualeno.meepo.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The screen loads nothing by itself; if the launching Intent carries no strategy, no adapter is
 * set and the list stays empty.
 */
public class StrategyListHistoryActivity extends BaseActivity {

    private LoadMoreListView mLoadMoreListView;
    private StrategyModule strategyModule;
    private StrategyHistoryAdapter mStrategyHistoryAdapter;
    /**
     * One LayoutParams instance, full width and wrapping its content in height, shared by every
     * operation row the adapter inflates.
     */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    @Override
    public Object initAnalyticsScreenName() {
        return "StrategyHistoryActivity";

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.strategy_history_layout);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.history_listView);
        // setValue uses mLoadMoreListView, so it has to run after the findViewById above.
        setValue();

    }

    private void setValue() {
        if (getIntent() != null) {
            // The strategy is read under the key StrategyDetailActivity defines, so a caller must
            // put it under that same key.
            strategyModule = (StrategyModule) getIntent().getSerializableExtra(StrategyDetailActivity.key_strategy);
            if (strategyModule != null) {
                mStrategyHistoryAdapter = new StrategyHistoryAdapter(this, strategyModule.getStrategyHistoryModule());
                mLoadMoreListView.setAdapter(mStrategyHistoryAdapter);
            }
        }
    }


    /**
     * Adapter over the history list it is given; it keeps that list reference, so getCount and
     * getItem read whatever the list holds when called, and rows are recycled through ViewHolder
     * tags.
     */
    class StrategyHistoryAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<StrategyHistoryModule> mHistoryModules;


        public StrategyHistoryAdapter(Context baseActivity, ArrayList<StrategyHistoryModule> moudles) {
            this.mContext = baseActivity;
            this.mHistoryModules = moudles;
        }

        @Override
        public int getCount() {
            return mHistoryModules.size();
        }

        @Override
        public StrategyHistoryModule getItem(int position) {
            return mHistoryModules.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order rather than the entries
            // themselves.
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Only a freshly inflated row looks up its child views; a recycled row reuses the
            // holder stored in its tag, which is why setTag follows the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.strategy_history_list_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.strategy_title = (TextView) convertView.findViewById(R.id.strategy_title);
                viewHolder.history_detail = (TextView) convertView.findViewById(R.id.history_detail);
                viewHolder.operation_item_contair = (LinearLayout) convertView.findViewById(R.id.operation_item_contair);
                viewHolder.customTagView = (CustomTagView) convertView.findViewById(R.id.customTagView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final StrategyHistoryModule strategyHistoryModule = mHistoryModules.get(pos);
            viewHolder.customTagView.setFromIn("STRATEGY_HISTORY_LIST");
            // The tag view gets the entry's strategy through setTag, and its source string is set
            // on every bind because a recycled row may have shown another entry.
            viewHolder.customTagView.setTag(strategyHistoryModule.getStrategyModule());
            // An entry with at least one stock change shows the operation container and hides the
            // title; a null or empty change list shows the strategy title instead. Both branches
            // set both visibilities because a recycled row may carry the other state.
            if (null != strategyHistoryModule.getStockChange() && strategyHistoryModule.getStockChange().size() > 0) {
                viewHolder.operation_item_contair.setVisibility(View.VISIBLE);
                viewHolder.strategy_title.setVisibility(View.GONE);
            } else {
                viewHolder.strategy_title.setText(strategyHistoryModule.getStrategyModule().getStrategyTitle());
                viewHolder.strategy_title.setVisibility(View.VISIBLE);
                viewHolder.operation_item_contair.setVisibility(View.GONE);
            }
            ArrayList<StockChange> stockChanges = strategyHistoryModule.getStockChange();

            // Cleared before refilling, otherwise a recycled row would keep the operation rows of
            // the entry it showed before.
            viewHolder.operation_item_contair.removeAllViews();
            if (null != stockChanges) {
                for (int i = 0; i < stockChanges.size(); i++) {
                    // Each StockChange gets its own inflated operation row; a null entry in the
                    // list adds nothing to the container.
                    View view_operation = LayoutInflater.from(mContext).inflate(R.layout.strategy_history_list_operate_item_layout, null);
                    view_operation.setLayoutParams(layoutParams);
                    TextView tv_operation = (TextView) view_operation.findViewById(R.id.tv_operation);
                    TextView stock_name = (TextView) view_operation.findViewById(R.id.stock_name);
                    LinearLayout operation_price_contair = (LinearLayout) view_operation.findViewById(R.id.operation_price_contair);

                    StockChange stockChange = stockChanges.get(i);
                    if (null != stockChange) {
                        // Maps the raw operation type to a localized label: create, delete, edit,
                        // suspend and resume each have a string, and any other type leaves the
                        // label empty. Example: "suspend" shows R.string.operation_suspend.
                        String operationType = "";
                        if (stockChange.getOperationType().equals("create")) {
                            operationType = mContext.getString(R.string.operation_create);
                        } else if (stockChange.getOperationType().equals("delete")) {
                            operationType = mContext.getString(R.string.operation_delete);
                        } else if (stockChange.getOperationType().equals("edit")) {
                            operationType = mContext.getString(R.string.operation_edit);
                        } else if (stockChange.getOperationType().equals("suspend")) {
                            operationType = mContext.getString(R.string.operation_suspend);
                        } else if (stockChange.getOperationType().equals("resume")) {
                            operationType = mContext.getString(R.string.operation_resume);
                        }
                        tv_operation.setText(operationType);
                        stock_name.setText(stockChange.getStockName());

                        // The row is attached before its price lines are added, which works
                        // because the same view object is filled afterwards.
                        viewHolder.operation_item_contair.addView(view_operation);

                        ArrayList<Map<String, String>> map_changes = stockChange.getChangeLogs();
                        operation_price_contair.removeAllViews();
                        if (null != map_changes) {
                            for (int j = 0; j < map_changes.size(); j++) {
                                Map<String, String> map_change = map_changes.get(j);
                                // Any field name other than targetPrice is shown with the
                                // suggested stop price label, so each log entry is presented as
                                // one of those two prices.
                                String fieldname = map_change.get("fieldName");
                                if (fieldname.equals("targetPrice")) {
                                    fieldname = mContext.getString(R.string.strategy_target_price);
                                } else {
                                    fieldname = mContext.getString(R.string.strategy_suggest_stop_price);
                                }

                                String oldNum = map_change.get("oldNum");
                                String newNum = map_change.get("newNum");
                                // One single-line TextView per change log, cut at the end when too
                                // long, reading field label, old value, arrow string and new
                                // value. Example: a targetPrice log with oldNum 10 and newNum 12
                                // shows the target price label, 10, the arrow and 12.
                                TextView tv_price = new TextView(mContext);
                                tv_price.setSingleLine(true);
                                tv_price.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                                tv_price.setTextAppearance(mContext, R.style.text_14_333333);
                                tv_price.setText(fieldname + "\b\b" + oldNum+ "\b\b" + mContext.getString(R.string.str_right_arrow)+ "\b\b" + newNum);
                                operation_price_contair.addView(tv_price);
                            }
                        }
                    }
                }
            }

            // The listener is replaced on every bind and captures the final strategyHistoryModule,
            // so a recycled row opens the entry it currently shows.
            viewHolder.history_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatUtil.onEvent(StrategyListHistoryActivity.this, "", "strategyhistory_detailsbutten", "");

                    Intent jump_detail = new Intent(StrategyListHistoryActivity.this, StrategyDetailHistoryActivity.class);
                    Bundle mBundle = new Bundle();
                    // The entry is put under the key history_module, which the receiving screen
                    // has to use to read it back.
                    mBundle.putSerializable("history_module", strategyHistoryModule);
                    jump_detail.putExtras(mBundle);
                    jumpActivity(jump_detail);
                }
            });


            return convertView;
        }


        /**
         * Holds the child views of one row so a recycled row skips the findViewById lookups.
         */
        public class ViewHolder {
            TextView strategy_title;
            TextView history_detail;
            LinearLayout operation_item_contair;
            CustomTagView customTagView;

        }


    }

}
