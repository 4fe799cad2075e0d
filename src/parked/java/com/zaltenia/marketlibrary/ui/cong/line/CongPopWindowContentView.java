/*
 * Content of a popup info window: seven title and value rows (USD, BTC and ETH pair prices, plus
 * the four amount fields liang, er, liuTongLiang and zongLiang) inside a content layout, with a
 * separate shadow view exposed through getViewShadow. applyColors themes everything in one call:
 * titles take the primary color, values the secondary one, the layout the background color and the
 * shadow its own color. bindInfo writes the entity's numbers, each formatted by
 * NumberFormats.formatVolumeSpanSigned at a size derived from the target view's current text size.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.util.DimenUtils;

public class CongPopWindowContentView extends RelativeLayout {
    private TextView usdTitle;
    private TextView ethTitle;
    private TextView btcTitle;
    private TextView usdValue;
    private TextView ethValue;
    private TextView btcValue;
    private TextView liuTongLiangTitle;
    private TextView zongLiangTitle;
    private TextView liangTitle;
    private TextView liuTongLiangValue;
    private TextView zongLiangValue;
    private TextView liangValue;
    private TextView erTitle;
    private TextView erValue;
    private LinearLayout contentLayout;
    private View shadowView;

    public CongPopWindowContentView(Context context) {
        this(context, null);
    }

    public CongPopWindowContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CongPopWindowContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflation must come before the lookups, since every field below is found in this layout.
        inflate(context, R.layout.view_cong_info_popwindow, this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        usdValue = (TextView) findViewById(R.id.tv_usd_value);
        usdTitle = (TextView) findViewById(R.id.tv_usd_title);
        ethValue = (TextView) findViewById(R.id.tv_eth_value);
        ethTitle = (TextView) findViewById(R.id.tv_eth_title);
        btcValue = (TextView) findViewById(R.id.tv_btc_value);
        btcTitle = (TextView) findViewById(R.id.tv_btc_title);
        liuTongLiangValue = (TextView) findViewById(R.id.tv_liu_tong_liang_value);
        liuTongLiangTitle = (TextView) findViewById(R.id.tv_liu_tong_liang_title);
        zongLiangValue = (TextView) findViewById(R.id.tv_zong_liang_value);
        zongLiangTitle = (TextView) findViewById(R.id.tv_zong_liang_title);
        liangValue = (TextView) findViewById(R.id.tv_liang_value);
        liangTitle = (TextView) findViewById(R.id.tv_liang_title);
        erValue = (TextView) findViewById(R.id.tv_er_value);
        erTitle = (TextView) findViewById(R.id.tv_er_title);
        shadowView = (View) findViewById(R.id.view_shadow);
    }

    public View getViewShadow() {
        return shadowView;
    }

    /**
     * The four steps touch separate views, so their order does not matter.
     */
    public void applyColors(int primaryTextColor, int secondaryTextColor, int chartInfoBackgroundColor, int shadowColor) {
        setInfoBackground(chartInfoBackgroundColor);
        setPrimaryTextColor(primaryTextColor);
        setSecondaryTextColor(secondaryTextColor);
        shadowView.setBackgroundColor(shadowColor);
    }

    /**
     * Sets all seven titles; the values keep their colors.
     */
    private void setPrimaryTextColor(int color) {
        usdTitle.setTextColor(color);
        ethTitle.setTextColor(color);
        btcTitle.setTextColor(color);
        liuTongLiangTitle.setTextColor(color);
        zongLiangTitle.setTextColor(color);
        liangTitle.setTextColor(color);
        erTitle.setTextColor(color);

    }

    private void setSecondaryTextColor(int color) {
        usdValue.setTextColor(color);
        ethValue.setTextColor(color);
        btcValue.setTextColor(color);
        liuTongLiangValue.setTextColor(color);
        zongLiangValue.setTextColor(color);
        liangValue.setTextColor(color);
        erValue.setTextColor(color);
    }

    /**
     * Public, so the background alone can be changed; it colors only the content layout, not this
     * view or the shadow.
     */
    public void setInfoBackground(int color) {
        contentLayout.setBackgroundColor(color);
    }

    /**
     * Three amounts get symbol as their unit and the balance gets symbolBalance, each as "%s %s",
     * so a formatted "12" with unit "ABC" reads "12 ABC". getTextSize is in pixels, so it goes
     * through pxToSp before reaching the formatter.
     */
    public void bindInfo(CongInfoEntity entity, String symbol, String symbolBalance) {
        liangValue.setText(String.format("%s %s",
                com.zaltenia.marketlibrary.util.NumberFormats.formatVolumeSpanSigned(getContext(), entity.getBusiness_amount(),
                        DimenUtils.pxToSp(getContext(), liangValue.getTextSize())), symbol));
        // Only this row uses symbolBalance instead of symbol.
        erValue.setText(String.format("%s %s",
                com.zaltenia.marketlibrary.util.NumberFormats.formatVolumeSpanSigned(getContext(), entity.getBusiness_balance(),
                        DimenUtils.pxToSp(getContext(), erValue.getTextSize())), symbolBalance));
        liuTongLiangValue.setText(String.format("%s %s",
                com.zaltenia.marketlibrary.util.NumberFormats.formatVolumeSpanSigned(getContext(), entity.getCirculation_amount(),
                        DimenUtils.pxToSp(getContext(), liuTongLiangValue.getTextSize())), symbol));
        zongLiangValue.setText(String.format("%s %s",
                com.zaltenia.marketlibrary.util.NumberFormats.formatVolumeSpanSigned(getContext(), entity.getTotal_shares(),
                        DimenUtils.pxToSp(getContext(), zongLiangValue.getTextSize())), symbol));

        // The pair prices get a one-character prefix with no space and no unit: a formatted "12.3"
        // becomes "$12.3", "B12.3" or "E12.3".
        usdValue.setText(String.format("$%s", com.zaltenia.marketlibrary.util.NumberFormats.formatVolumeSpanSigned(getContext(), entity.getPairs_usd(), DimenUtils.pxToSp(getContext(), usdValue.getTextSize()))));
        btcValue.setText(String.format("B%s", com.zaltenia.marketlibrary.util.NumberFormats.formatVolumeSpanSigned(getContext(), entity.getPairs_bitcoin(), DimenUtils.pxToSp(getContext(), btcValue.getTextSize()))));
        ethValue.setText(String.format("E%s", com.zaltenia.marketlibrary.util.NumberFormats.formatVolumeSpanSigned(getContext(), entity.getPairs_ethereum(), DimenUtils.pxToSp(getContext(), ethValue.getTextSize()))));
    }
}
