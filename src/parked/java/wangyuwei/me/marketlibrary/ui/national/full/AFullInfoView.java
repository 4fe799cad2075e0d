/*
 * A full-screen header that shows a stock's name, price, change, volume and the device's current
 * time, and forwards refresh and close taps. Construction inflates the layout, looks up the views,
 * attaches itself as the click listener of both image buttons, and posts a FullInfoLayoutTask.
 * setStockInfo rewrites the fields on each call, and onClick sends taps to an optional
 * FullInfoCallback.
 */
package wangyuwei.me.marketlibrary.ui.national.full;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.util.NumberUtils;
import wangyuwei.me.marketlibrary.util.TimeFormatter;
import wangyuwei.me.marketlibrary.data.model.HSStockEntity;
import wangyuwei.me.marketlibrary.ui.national.BaseAInfoView;

public class AFullInfoView extends BaseAInfoView implements View.OnClickListener {

    AutofitTextView title;
    private AutofitTextView lastPrice, priceChange, priceChangeRate;
    AutofitTextView businessAmount, time;
    TextView volumeLabel, timeLabel;
    ImageView refreshButton, closeButton;
    /**
     * This may stay null; taps are then ignored.
     */
    private FullInfoCallback callback;

    public AFullInfoView(Context context) {
        // Every constructor ends in the three-argument one, so initViews runs once per instance.
        this(context, null);
    }

    public AFullInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_a_full_info, this);
        title = findViewById(R.id.tv_title);
        lastPrice = findViewById(R.id.tv_last_price);
        priceChange = findViewById(R.id.tv_price_change);
        priceChangeRate = findViewById(R.id.tv_price_change_rate);
        businessAmount = findViewById(R.id.tv_business_amount);
        time = findViewById(R.id.tv_time);
        volumeLabel = findViewById(R.id.tv_volume_text);
        timeLabel = findViewById(R.id.tv_time_text);
        refreshButton = findViewById(R.id.img_refresh);
        closeButton = findViewById(R.id.img_close);

        // Both buttons share this listener, and onClick tells them apart by view id.
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        postInit();
    }

    protected void postInit() {
        // This is protected, so a subclass may override it to change or skip the posted layout
        // task.
        post(new FullInfoLayoutTask(this));
    }

    @Override
    public void setStockInfo(HSStockEntity entity) {
        title.setText(entity.getProd_name());
        // The raw amount is divided by 100 before unit formatting and the 手 suffix is added, as in
        // the detail panel.
        businessAmount.setText(NumberUtils.formatWithUnit((double) entity.getBusiness_amount() / 100) + "手");
        // The time label shows the device clock at the moment of the update, in whole seconds, not
        // a time taken from the entity.
        time.setText(TimeFormatter.formatSeconds(System.currentTimeMillis() / 1000));

        // The trade status must be non-null; "HALT" blanks only the three price views, and volume
        // and time are still shown.
        switch (entity.getTrade_status()) {
            case "HALT":
                lastPrice.setText(getContext().getString(R.string.text_data_empty));
                priceChange.setText(getContext().getString(R.string.text_data_empty));
                priceChangeRate.setText(getContext().getString(R.string.text_data_empty));
                break;
            default:
                // A zero last price falls back to the previous close.
                lastPrice.setText(NumberUtils.format(entity.getLast_px() == 0.00 ? entity.getPreclose_px() : entity.getLast_px(), entity.getPrice_precision()));
                // Unlike the detail panel, the change and change rate use the entity's price
                // precision instead of a fixed 2 decimals.
                priceChange.setText(NumberUtils.formatWithSign(entity.getPx_change(), entity.getPrice_precision(), true));
                priceChangeRate.setText(NumberUtils.formatWithSign(entity.getPx_change_rate(), entity.getPrice_precision(), true) + "%");
                break;
        }

        // The colour follows the sign of px_change against zero and is applied in both branches.
        int c = NumberUtils.getChangeColor(getContext(), entity.getPx_change(), 0.00, riseColor, fallColor);
        lastPrice.setTextColor(c);
        priceChange.setTextColor(c);
        priceChangeRate.setTextColor(c);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_refresh) {
            if (callback != null) callback.onRefresh();
        } else if (view.getId() == R.id.img_close) {
            if (callback != null) callback.onClose();
        }
    }

    public void setOnFullInfoCallback(FullInfoCallback callback) {
        this.callback = callback;
    }

    /**
     * This is the receiver for the header's buttons: onRefresh for the refresh image, onClose for
     * the close image.
     */
    public interface FullInfoCallback {
        void onRefresh();

        void onClose();
    }

}
