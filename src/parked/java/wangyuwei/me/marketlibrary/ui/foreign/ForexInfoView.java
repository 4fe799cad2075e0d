/*
 * Fills a quote panel for one forex symbol from a ForexInfoEntity. The constructors inflate a
 * fixed layout and cache its text views once, then setData writes each field of the entity into
 * them. Every price uses the entity's own price precision. The change and change rate get explicit
 * signs. The three headline fields share one colour, picked by comparing the change with zero and
 * choosing between the rise and fall colours inherited from BaseChartView. setData relies on the
 * cached views, so it only works after construction.
 */
package wangyuwei.me.marketlibrary.ui.foreign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.utils.NumberUtils;
import wangyuwei.me.marketlibrary.utils.TimeFormatter;
import wangyuwei.me.marketlibrary.entity.forex.ForexInfoEntity;
import wangyuwei.me.marketlibrary.ui.base.BaseChartView;

public class ForexInfoView extends BaseChartView {
    /**
     * Auto-fitting views hold the secondary figures so long values shrink to fit their cells; the
     * headline figures below use plain TextViews.
     */
    private AutofitTextView lastCloseText, openText;
    private AutofitTextView dayLowText, dayHighText;
    private AutofitTextView buyText, sellText;
    private AutofitTextView low52Text, high52Text;
    private TextView lastPxText, changeText, changeRateText, statusTimeText;

    public ForexInfoView(Context context) {
        this(context, null);
    }

    public ForexInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForexInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor chains down to this one, so the layout is inflated and the views
        // cached exactly once per instance.
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children to it, which is why
        // findViewById on this view finds them below.
        LayoutInflater.from(getContext()).inflate(R.layout.view_forex_info, this);
        lastCloseText = (AutofitTextView) findViewById(R.id.tv_last_close);
        openText = (AutofitTextView) findViewById(R.id.tv_open);
        dayLowText = (AutofitTextView) findViewById(R.id.tv_day_range_low);
        dayHighText = (AutofitTextView) findViewById(R.id.tv_day_range_high);
        buyText = (AutofitTextView) findViewById(R.id.tv_buy);
        sellText = (AutofitTextView) findViewById(R.id.tv_sell);
        low52Text = (AutofitTextView) findViewById(R.id.tv_52_low);
        high52Text = (AutofitTextView) findViewById(R.id.tv_52_high);
        lastPxText = (TextView) findViewById(R.id.tv_last_px);
        changeText = (TextView) findViewById(R.id.tv_change);
        changeRateText = (TextView) findViewById(R.id.tv_change_rate);
        statusTimeText = (TextView) findViewById(R.id.tv_status_time);
    }

    /**
     * Expects a non-null entity; getPrice_precision gives the decimal count for every price field,
     * so all prices in the panel share one format.
     */
    public void setData(ForexInfoEntity entity) {
        lastCloseText.setText(NumberUtils.formatPrice(entity.getPreclose_px(), entity.getPrice_precision()));
        openText.setText(NumberUtils.formatPrice(entity.getOpen_px(), entity.getPrice_precision()));
        dayLowText.setText(NumberUtils.formatPrice(entity.getLow_px(), entity.getPrice_precision()));
        dayHighText.setText(NumberUtils.formatPrice(entity.getHigh_px(), entity.getPrice_precision()));
        sellText.setText(NumberUtils.formatPrice(entity.getSell(), entity.getPrice_precision()));
        low52Text.setText(NumberUtils.formatPrice(entity.getWeek_52_low(), entity.getPrice_precision()));
        high52Text.setText(NumberUtils.formatPrice(entity.getWeek_52_high(), entity.getPrice_precision()));
        buyText.setText(NumberUtils.formatPrice(entity.getBuy(), entity.getPrice_precision()));
        lastPxText.setText(NumberUtils.formatPrice(entity.getLast_px(), entity.getPrice_precision()));
        changeText.setText(NumberUtils.formatSigned(entity.getPx_change(), entity.getPrice_precision(), true));
        // The rate always uses two decimals, whatever the price precision, and the percent sign is
        // appended after formatting.
        changeRateText.setText(NumberUtils.formatSigned(entity.getPx_change_rate(), 2, true) + "%");
        // Only the "TRADE" status adds the trading label; any other status shows the update time
        // alone.
        switch (entity.getTrade_status()){
            case "TRADE":
                statusTimeText.setText("交易中 " + TimeFormatter.format("MM-dd HH:mm:ss", entity.getUpdate_time()));
                break;
            default:
                statusTimeText.setText(TimeFormatter.format("MM-dd HH:mm:ss", entity.getUpdate_time()));
                break;
        }
        // The colour depends on how px_change compares with 0.0. The same value is applied to the
        // change, the rate and the last price, so the three always agree.
        int textColor = NumberUtils.getCompareColor(getContext(), entity.getPx_change(), 0.0, riseColor, fallColor);
        changeText.setTextColor(textColor);
        lastPxText.setTextColor(textColor);
        changeRateText.setTextColor(textColor);
    }
}
