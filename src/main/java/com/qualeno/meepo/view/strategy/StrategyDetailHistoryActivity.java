/*
 * Shows one entry of a strategy's history: the strategy title, its HTML content in a web view, and
 * one row per stock operation listing its price changes. The history model arrives as a
 * serializable intent extra under key_history. initView reads it through setValue and then calls
 * refreshView, which builds all views from it once.
 */
package com.qualeno.meepo.view.strategy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.module.strategy.StockChange;
import com.qualeno.meepo.module.strategy.StrategyHistoryModule;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.HtmlUtil;
import com.qualeno.meepo.widget.CustomWebView;

import java.util.ArrayList;
import java.util.Map;

public class StrategyDetailHistoryActivity extends BaseActivity {
    private StrategyHistoryModule strategyHistoryModule;
    /**
     * Intent extra key that callers must use for the serialized StrategyHistoryModule.
     */
    public static final String key_history = "history_module";
    private LinearLayout operation_item_contair;
    private CustomWebView strategy_webContent;
    private TextView strategy_title;

    @Override
    public Object initAnalyticsScreenName() {
        return "StrategyDetailHistoryActivity";
    }

    private void setValue() {
        if (getIntent() != null) {
            strategyHistoryModule = (StrategyHistoryModule) getIntent().getSerializableExtra(key_history);
            if (strategyHistoryModule != null) {

            }
        }
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.strategy_history_detail_layout);
        operation_item_contair = (LinearLayout) findViewById(R.id.operation_item_contair);
        strategy_webContent = (CustomWebView) findViewById(R.id.strategy_webContent);
        strategy_title = (TextView) findViewById(R.id.strategy_title);
        // setValue has to run before refreshView, which reads strategyHistoryModule and its
        // strategy model without null checks; a missing extra therefore ends in a
        // NullPointerException.
        setValue();
        refreshView();
    }

    private void refreshView() {
        ArrayList<StockChange> stockChanges = strategyHistoryModule.getStockChange();
        StrategyModule strategyModule = strategyHistoryModule.getStrategyModule();
        strategy_title.setText(strategyModule.getStrategyTitle());
        // The day CSS from HtmlUtil is prepended to the strategy's HTML and loaded with an empty
        // base URL as UTF-8 text/html.
        strategy_webContent.loadDataWithBaseURL("", HtmlUtil.getWebViewDayCssStyle() + strategyModule.getStrategyContent(), "text/html", "UTF-8", "");
        for (int i = 0; i < stockChanges.size(); i++) {
            View view_operation = LayoutInflater.from(this).inflate(R.layout.strategy_history_list_operate_item_layout, null);
            TextView tv_operation = (TextView) view_operation.findViewById(R.id.tv_operation);
            TextView stock_name = (TextView) view_operation.findViewById(R.id.stock_name);
            LinearLayout operation_price_contair = (LinearLayout) view_operation.findViewById(R.id.operation_price_contair);
            StockChange stockChange = stockChanges.get(i);
            // Only the five known operation types get a label; any other value leaves the label
            // empty, and a null type throws on equals.
            String operationType = "";
            if (stockChange.getOperationType().equals("create")) {
                operationType = getString(R.string.operation_create);
            } else if (stockChange.getOperationType().equals("delete")) {
                operationType = getString(R.string.operation_delete);
            } else if (stockChange.getOperationType().equals("edit")) {
                operationType = getString(R.string.operation_edit);
            } else if (stockChange.getOperationType().equals("suspend")) {
                operationType = getString(R.string.operation_suspend);
            } else if (stockChange.getOperationType().equals("resume")) {
                operationType = getString(R.string.operation_resume);
            }

            tv_operation.setText(operationType);
            stock_name.setText(stockChange.getStockName());
            ArrayList<Map<String, String>> map_changes = stockChange.getChangeLogs();
            // The row is added before its price lines are appended; they go into the same row
            // view, so they still appear.
            operation_item_contair.addView(view_operation);
            // A null change log gives an operation row with no price lines.
            if (map_changes != null)
                for (int j = 0; j < map_changes.size(); j++) {
                    Map<String, String> map_change = map_changes.get(j);
                    String fieldname;
                    // Only "targetPrice" gets the target-price label; any other field name is
                    // labelled as the suggested stop price. A map without "fieldName" throws here.
                    if (map_change.get("fieldName").equals("targetPrice")) {
                        fieldname = getString(R.string.strategy_target_price);
                    } else {
                        fieldname = getString(R.string.strategy_suggest_stop_price);
                    }

                    String oldNum = map_change.get("oldNum");
                    String newNum = map_change.get("newNum");

                    TextView tv_price = new TextView(this);
                    tv_price.setTextAppearance(this, R.style.text_14_333333);

                    // The line joins label, old value, arrow string and new value with the same
                    // two-character separator, e.g. targetPrice from 10 to 12 gives the target
                    // label, 10, the arrow, then 12.
                    tv_price.setText(fieldname + "\b\b" + oldNum + "\b\b" + getString(R.string.str_right_arrow) + "\b\b" + newNum);
                    operation_price_contair.addView(tv_price);

                }
        }


    }
}
