/*
 * Fills the account summary header from a MainDataEntity and routes its four navigation labels to
 * web pages. initViews inflates the layout, caches the TextViews and registers this view as the
 * click listener of the four labels. setData writes the fund figures from the FundsEntity plus a
 * floating profit/loss it sums itself over the held stocks, colouring both profit fields by sign.
 * onClick maps each label id to a WebUrl entry and opens it through TransIntentUtil.
 */
package com.qualeno.meepo.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.utilities.BaoDecimalFormat;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.transaction.bean.FundsEntity;
import com.qualeno.meepo.transaction.bean.MainDataEntity;
import com.qualeno.meepo.transaction.bean.StockEntity;
import com.qualeno.meepo.transaction.utils.TransFormatUtil;
import com.qualeno.meepo.transaction.utils.TransIntentUtil;
import com.qualeno.meepo.transaction.utils.WebUrl;

import java.util.List;

/**
 * @Descrip: 账户优势层 -- 中间部分
 */

public class TransactionHeadView extends LinearLayout implements View.OnClickListener {
    TextView todayProfitView; // 今日盈亏
    TextView mktValView;    // 总市值
    TextView profitLoseCountView; // 浮动盈亏
    TextView availableView; // 总资产
    TextView assertValView; // 资金余额
    TextView drawAvlCashView; // 可取资金
    TextView tradeView; // 交易页面
    TextView tradeQueryView; // 交易查询
    TextView bankTransferView; // 银证转账
    TextView queryMoreView; // 更多查询

    public TransactionHeadView(Context context) {
        this(context, null);
    }

    public TransactionHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransactionHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.custom_transaction_head_view, this);
        todayProfitView = (TextView) findViewById(R.id.txt_today_profit);
        mktValView = (TextView) findViewById(R.id.txt_mkt_val);
        profitLoseCountView = (TextView) findViewById(R.id.txt_profit_lose_count);
        availableView = (TextView) findViewById(R.id.txt_available);
        assertValView = (TextView) findViewById(R.id.txt_assert_val);
        drawAvlCashView = (TextView) findViewById(R.id.txt_draw_avl_cash);
        tradeView = (TextView) findViewById(R.id.txt_trade);
        tradeQueryView = (TextView) findViewById(R.id.txt_trade_query);
        queryMoreView = (TextView) findViewById(R.id.txt_query_more);
        bankTransferView = (TextView) findViewById(R.id.txt_bank_transfer);

        // Only these four labels get this listener, so the id checks in onClick cover every view
        // it can receive.
        tradeView.setOnClickListener(this);
        tradeQueryView.setOnClickListener(this);
        queryMoreView.setOnClickListener(this);
        bankTransferView.setOnClickListener(this);
    }

    /**
     * getFunds runs before the try, so a null mainDataEntity throws to the caller, while a null
     * funds entity or a bad value inside the try just stops the update at that field.
     */
    public void setData(MainDataEntity mainDataEntity) {
        FundsEntity fundsEntity = mainDataEntity.getFunds();
        try {
            // 今日盈亏
            todayProfitView.setText(new BaoDecimalFormat.Format(fundsEntity.getTodayProfit()).positivePrefix("+").format());
            // 判断颜色
            int compare = Float.compare(TransFormatUtil.parseFloatSafe(fundsEntity.getTodayProfit()), 0);
            // parseFloatSafe turns the today-profit value into a float; zero falls in this branch,
            // so no change today is shown in the up colour.
            if (compare >= 0) {//红色
                todayProfitView.setTextColor(getResources().getColor(R.color.xgb_stock_up));
            } else {//绿色
                todayProfitView.setTextColor(getResources().getColor(R.color.xgb_stock_down));
            }
            // 总市值
            mktValView.setText(TransFormatUtil.formatWithUnitStr(fundsEntity.getMktVal(), 2));
            // 浮动盈亏
            List<StockEntity> stock = mainDataEntity.getStock();
            // Floating profit/loss is summed from the holdings rather than read from funds: profit
            // values "120.5" and "-20.5" give 100.0, shown with a '+' prefix and the up colour. A
            // null or empty stock list leaves the sum at 0.
            float profitLoseSum = 0;
            if (stock != null && !stock.isEmpty()) {
                for (int i = 0; i < mainDataEntity.getStock().size(); i++) {
                    profitLoseSum += TransFormatUtil.parseFloatSafe(mainDataEntity.getStock().get(i).getProfitLose());
                }
            }

            // Uses the same positivePrefix("+") format as today's profit, but fed the summed float
            // instead of a funds field.
            profitLoseCountView.setText(new BaoDecimalFormat.Format(profitLoseSum).positivePrefix("+").format());
            // 判断颜色
            int compareVal = Float.compare(profitLoseSum, 0);
            // Same sign rule as above: a sum of exactly 0, including the no-holdings case, is
            // coloured as a gain.
            if (compareVal >= 0) {
                profitLoseCountView.setTextColor(getResources().getColor(R.color.xgb_stock_up));
            } else {
                profitLoseCountView.setTextColor(getResources().getColor(R.color.xgb_stock_down));
            }
            // 总资产
            availableView.setText(TransFormatUtil.formatWithUnitStr(fundsEntity.getAvailable(), 2));
            // 资金余额
            assertValView.setText(TransFormatUtil.formatWithUnitStr(fundsEntity.getAssertVal(), 2));
            // 可取资金
            drawAvlCashView.setText(TransFormatUtil.formatWithUnitStr(fundsEntity.getDrawAvlCash(), 2));
        } catch (Exception e) {
            // Fields already written keep their new values; those after the failing one keep
            // whatever they showed before.
            return;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent is notified before dispatching, for every click, including ids that match none
        // of the branches below.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Each branch opens one WebUrl page; an id not listed here falls through and does nothing.
        if (id == R.id.txt_trade) { // 交易
            TransIntentUtil.startWebActivity(getContext(), WebUrl.URL_TRADE.getUrl());
        } else if (id == R.id.txt_trade_query) { // 交易查询
            TransIntentUtil.startWebActivity(getContext(), WebUrl.URL_QUERY_PAGE.getUrl());
        } else if (id == R.id.txt_query_more) { // 更多查询
            TransIntentUtil.startWebActivity(getContext(), WebUrl.URL_QUERY_MORE.getUrl());
        } else if (id == R.id.txt_bank_transfer) { // 银证转账
            TransIntentUtil.startWebActivity(getContext(), WebUrl.URL_BANK_TRANSFER.getUrl());
        }
    }
}
