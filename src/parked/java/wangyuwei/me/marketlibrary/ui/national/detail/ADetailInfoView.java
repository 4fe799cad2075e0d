/*
 * A stock quote panel that inflates a fixed layout and fills the last price, the change figures
 * and a grid of twelve labelled values from an HSStockEntity. Construction inflates the layout,
 * looks up every view, packs the labels, values and divider lines into index-aligned arrays, and
 * then posts a LayoutReadyTask to run later on the UI thread. setStockInfo can be called again for
 * each update. It writes placeholders where the security type or trading halt leaves a field
 * without meaning, and it colours the three price views by the sign of the change.
 */
package wangyuwei.me.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.util.NumberUtils;
import wangyuwei.me.marketlibrary.data.model.HSStockEntity;
import wangyuwei.me.marketlibrary.ui.national.BaseAInfoView;

public class ADetailInfoView extends BaseAInfoView {

    /**
     * These three headline views get a rise or fall colour on every update, unlike the grid
     * values.
     */
    private TextView lastPx, pxChange, pxChangeRate;
    private View topLine, bottomLine;
    private AutofitTextView openPx, businessAmount, preclosePx, turnoverRatio, highPx, lowPx, businessAmountIn, businessAmountOut, peRate, amplitude, marketValue, circulationValue;
    private TextView openPxLabel, businessAmountLabel, precloseLabel, turnoverRatioLabel, highPxLabel, lowPxLabel, businessAmountInLabel, businessAmountOutLabel, peRateLabel, amplitudeLabel, marketValueLabel, circulationValueLabel;
    /**
     * labelViews[i] names the value in valueViews[i], so both arrays must keep the same order of
     * open, volume, previous close, turnover, high, low, inner, outer, PE, amplitude, market value
     * and circulation value.
     */
    TextView[] labelViews;
    AutofitTextView[] valueViews;
    View[] lineViews;

    /**
     * This constructor calls initViews itself; the two-argument one delegates to the
     * three-argument one, so each path inflates the layout exactly once.
     */
    public ADetailInfoView(Context context) {
        super(context);
        initViews();
    }

    public ADetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    /**
     * The previous close, volume and amplitude are written first, whatever the security type or
     * trade status.
     */
    @Override
    public void setStockInfo(HSStockEntity info) {
        /*昨收*/
        preclosePx.setText(NumberUtils.format(info.getPreclose_px(), 2));
        // The raw business amount is divided by 100 before unit formatting, for example 1234500
        // becomes 12345.0, and the 手 suffix is appended.
        businessAmount.setText(NumberUtils.formatWithUnit((double) info.getBusiness_amount() / 100) + "手");
        amplitude.setText(NumberUtils.format(info.getAmplitude(), 2) + "%");
        // With a null type the switch is skipped, so the six type-dependent views keep their
        // earlier text. An enum switch on null would throw.
        if (info.getSecurities_type() != null) {
            switch (info.getSecurities_type()) {
                // An index has no turnover, inner or outer volume, PE or capitalisation, so each
                // gets the empty-data string.
                case INDEX:
                    turnoverRatio.setText(getContext().getString(R.string.text_data_empty));
                    businessAmountIn.setText(getContext().getString(R.string.text_data_empty));
                    businessAmountOut.setText(getContext().getString(R.string.text_data_empty));
                    peRate.setText(getContext().getString(R.string.text_data_empty));
                    marketValue.setText(getContext().getString(R.string.text_data_empty));
                    circulationValue.setText(getContext().getString(R.string.text_data_empty));
                    break;
                case STOCK:
                    turnoverRatio.setText(NumberUtils.format(info.getTurnover_ratio(), 2) + "%");
                    businessAmountIn.setText(NumberUtils.formatWithUnit((double) info.getBusiness_amount_in() / 100));
                    businessAmountOut.setText(NumberUtils.formatWithUnit((double) info.getBusiness_amount_out() / 100));
                    peRate.setText(NumberUtils.format(info.getPe_rate(), 2));
                    marketValue.setText(NumberUtils.formatWithUnit(info.getMarket_value()));
                    circulationValue.setText(NumberUtils.formatWithUnit(info.getCirculation_value()));

                    break;
            }
        }

        // The trade status must be non-null for this string switch. Only the exact value "HALT"
        // takes the halted branch, and any other status is shown as trading.
        switch (info.getTrade_status()) {
            case "HALT":
                lastPx.setText(getContext().getString(R.string.text_data_empty));
                pxChange.setText(getContext().getString(R.string.text_data_empty));
                pxChangeRate.setText(getContext().getString(R.string.text_data_empty));
                openPx.setText(getContext().getString(R.string.text_data_empty));
                // When halted, high and low show a formatted zero rather than the empty-data
                // string used for the other price fields.
                highPx.setText(NumberUtils.format(0.00, 2));
                lowPx.setText(NumberUtils.format(0.00, 2));
                break;
            default:
                // A last price of exactly 0.00 falls back to the previous close, so last 0.00 with
                // preclose 12.34 shows 12.34. This field alone uses the entity's price precision;
                // the rest use 2 decimals.
                lastPx.setText(NumberUtils.format(info.getLast_px() == 0.00 ? info.getPreclose_px() : info.getLast_px(), info.getPrice_precision()));
                pxChange.setText(NumberUtils.formatWithSign(info.getPx_change(), 2, true));
                pxChangeRate.setText(NumberUtils.formatWithSign(info.getPx_change_rate(), 2, true) + "%");
                openPx.setText(NumberUtils.format(info.getOpen_px(), 2));
                highPx.setText(NumberUtils.format(info.getHigh_px(), 2));
                lowPx.setText(NumberUtils.format(info.getLow_px(), 2));
                break;
        }
        // The colour comes from comparing px_change with 0.00 using the base class's riseColor and
        // fallColor. It is applied even when halted.
        int c = NumberUtils.getChangeColor(getContext(), info.getPx_change(), 0.00, riseColor, fallColor);
        lastPx.setTextColor(c);
        pxChange.setTextColor(c);
        pxChangeRate.setTextColor(c);
    }

    /**
     * The layout is inflated into this view before any findViewById, because every lookup depends
     * on it.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_a_detail_info, this);
        lastPx = findViewById(R.id.tv_last_px);
        pxChange = findViewById(R.id.tv_px_change);
        pxChangeRate = findViewById(R.id.tv_px_change_rate);
        topLine = findViewById(R.id.line0);
        bottomLine = findViewById(R.id.line1);
        //4
        openPx = findViewById(R.id.tv_open_px);
        businessAmount = findViewById(R.id.tv_business_amount);
        preclosePx = findViewById(R.id.tv_preclose_px);
        turnoverRatio = findViewById(R.id.tv_turnover_ratio);
        //4
        highPx = findViewById(R.id.tv_high_px);
        lowPx = findViewById(R.id.tv_low_px);
        businessAmountIn = findViewById(R.id.tv_business_amount_in);
        businessAmountOut = findViewById(R.id.tv_business_amount_out);
        //4
        peRate = findViewById(R.id.tv_pe_rate);
        amplitude = findViewById(R.id.tv_amplitude);
        marketValue = findViewById(R.id.tv_market_value);
        circulationValue = findViewById(R.id.tv_circulation_value);
        //labels
        openPxLabel = findViewById(R.id.tv_open_px_text);
        businessAmountLabel = findViewById(R.id.tv_business_amount_text);
        precloseLabel = findViewById(R.id.tv_preclose_px_text);
        turnoverRatioLabel = findViewById(R.id.tv_turnover_ratio_text);
        //4
        highPxLabel = findViewById(R.id.tv_high_px_text);
        lowPxLabel = findViewById(R.id.tv_low_px_text);
        businessAmountInLabel = findViewById(R.id.tv_business_amount_in_text);
        businessAmountOutLabel = findViewById(R.id.tv_business_amount_out_text);
        //4
        peRateLabel = findViewById(R.id.tv_pe_rate_text);
        amplitudeLabel = findViewById(R.id.tv_amplitude_text);
        marketValueLabel = findViewById(R.id.tv_market_value_text);
        circulationValueLabel = findViewById(R.id.tv_circulation_value_text);

        labelViews = new TextView[]{
                openPxLabel, businessAmountLabel, precloseLabel, turnoverRatioLabel,
                highPxLabel, lowPxLabel, businessAmountInLabel, businessAmountOutLabel,
                peRateLabel, amplitudeLabel, marketValueLabel, circulationValueLabel
        };

        valueViews = new AutofitTextView[]{
                openPx, businessAmount, preclosePx, turnoverRatio,
                highPx, lowPx, businessAmountIn, businessAmountOut,
                peRate, amplitude, marketValue, circulationValue
        };
        lineViews = new View[]{topLine, bottomLine};

        // This runs last, after all views and arrays are assigned, so the posted task is queued
        // only once the object is fully built.
        postInit();
    }

    private void postInit() {
        post(new LayoutReadyTask(this));
    }

}
