/*
 * Binds one market warning message into an inflated card: a plate summary, title, summary text,
 * timestamp, an optional cover image and related stocks. setData fills the content and shows or
 * hides each section. setSelected recolors the timeline, header band and line view, and waits for
 * the plate view to report its change percentage before choosing between the up and down colors.
 * Tapping the cover opens a gallery screen that animates from the cover's on-screen position.
 */
package com.qualeno.meepo.market.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alexvasilkov.gestures.animation.ViewPosition;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.image.ImageLoadCompat;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.framework.utilities.ImageUrlFormatUtil;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.TimeLineView;
import com.qualeno.framework.widget.text.ExpandableTextView;
import com.qualeno.meepo.base.plate.MarketPlateInfoView;
import com.qualeno.meepo.base.stock.DefaultStockLayout;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.robin.Router;

import java.util.Date;

public class MarketTurmoilItemView extends FrameLayout implements View.OnClickListener {

    private MarketWarnMessage warnMessage;
    private TimeLineView timeLine;
    private LinearLayout bankuaiLayout;
    private TextView titleView;
    private ExpandableTextView descView;
    private TextView timeView;
    private MarketPlateInfoView plateInfoView;

    private DefaultStockLayout stocksLayout;
    private View bottomDivider;
    private ImageView coverImage;
    private CardView radiusCard;
    private Line2CircleView lineView;

    public MarketTurmoilItemView(Context context) {
        this(context, null);
    }

    public MarketTurmoilItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTurmoilItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the item layout into this frame and caches the children the other methods use; the
     * layout params make the row fill its parent's width and wrap its height.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.item_market_turmoil, this);
        timeLine = findViewById(R.id.timeLine);
        bankuaiLayout = findViewById(R.id.bankuai_layout);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        timeView = findViewById(R.id.tv_time);
        plateInfoView = findViewById(R.id.view_plate);
        stocksLayout = findViewById(R.id.turmoil_stocks);
        bottomDivider = findViewById(R.id.divider_bottom);
        coverImage = findViewById(R.id.item_news_cover);
        radiusCard = findViewById(R.id.view_radius_card);
        lineView = findViewById(R.id.line_view);

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(final MarketWarnMessage message) {
        // A null message leaves the view showing whatever it was last bound to.
        if (message == null) return;
        this.warnMessage = message;
        // Only the first plate entry is shown; a null or empty list hides the plate section.
        if (message.bkjInfos != null && message.bkjInfos.size() > 0) {
            plateInfoView.setData(message.bkjInfos.get(0));
            plateInfoView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(plateInfoView, View.VISIBLE);
        } else {
            plateInfoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(plateInfoView, View.GONE);
        }
        titleView.setText(message.title);
        descView.setText(message.summary);
        // created_at is in seconds; multiplying by the long literal gives milliseconds for Date,
        // so 90 becomes 90000.
        timeView.setText(DateUtil.formatTime(new Date(message.created_at * 1000L)));
        if (TextUtils.isEmpty(message.image)) {
            // Clearing the bitmap keeps a previous message's cover from showing when this view is
            // bound again to a message without an image.
            coverImage.setImageBitmap(null);
            coverImage.setVisibility(GONE);
            radiusCard.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(radiusCard, GONE);
        } else {
            radiusCard.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(radiusCard, VISIBLE);
            coverImage.setVisibility(VISIBLE);
            // The cover is requested at 680 by 460; openGallery builds the same resized URL as the
            // gallery thumbnail.
            String thumbImage = ImageUrlFormatUtil.resize(message.image, 680, 460);
            ImageLoadCompat.load(thumbImage, coverImage);
        }
        // Set on every bind so the lambda captures the current message; while the cover is GONE it
        // gets no taps.
        coverImage.setOnClickListener(v -> openGallery(message, v));

        if (message.stocks != null && message.stocks.size() > 0) {
            stocksLayout.addStock(message.stocks);
            stocksLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(stocksLayout, View.VISIBLE);
        } else {
            stocksLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(stocksLayout, View.GONE);
        }

    }

    /**
     * Packs the cover's screen position so the gallery can animate from it, and passes both the
     * full image URL and the resized thumbnail URL. The cast requires an Activity context,
     * otherwise it throws ClassCastException.
     */
    private void openGallery(MarketWarnMessage marketWarnMessage, View v) {
        VdsAgent.lambdaOnClick(v);
        String thumbnail = ImageUrlFormatUtil.resize(marketWarnMessage.image, 680, 460);
        ViewPosition position = ViewPosition.from(coverImage);
        Router.build("https://stocks.example/gallery-scale")
                .with("position", position.pack())
                .with("image_url", marketWarnMessage.image)
                .with("thumbnail_url", thumbnail)
                .withTransition((Activity) getContext(), 0, 0)
                .navigate();
    }

    @Override
    public void setSelected(boolean selected) {

        // The listener fires once: on the first change percentage it picks the up color for zero
        // or above and the down color below, paints the band, timeline and line view, then
        // unregisters itself so later refreshes leave the colors alone.
        if (selected) {
            plateInfoView.setOnPcpRefreshListener(new MarketPlateInfoView.OnPcpRefreshListener() {
                @Override
                public void onPcpChanged(double pcp) {
                    // Holds a resolved ARGB color, not a resource id.
                    int colorId = ContextCompat.getColor(getContext(), pcp >= 0 ? R.color.xgb_stock_up : R.color.xgb_stock_down);
                    bankuaiLayout.setBackgroundColor(colorId);
                    timeLine.setPointColor(colorId);
                    // Alpha is 255 times 0.4, truncated to 102, over the chosen color's RGB.
                    timeLine.setShadowColorCenter(Color.argb((int) (255f * 0.4), Color.red(colorId), Color.green(colorId), Color.blue(colorId)));
                    timeLine.setShadowColor(Color.argb((int) (255f * 0.4), Color.red(colorId), Color.green(colorId), Color.blue(colorId)));
                    lineView.setLinecolor(colorId);
                    lineView.setPointColor(colorId);
                    plateInfoView.setOnPcpRefreshListener(null);
                }
            });
            timeView.setTextColor(Color.WHITE);
            timeLine.setSelected(true);
            timeLine.setShadowRadius(UIUtil.dip2px(getContext(), 7f));
        } else {
            // Deselecting restores the neutral look: a transparent band, grey time, the up color
            // on the line and timeline, and no shadow.
            bankuaiLayout.setBackgroundColor(Color.TRANSPARENT);
            timeView.setTextColor(0xff808080);
            lineView.setPointColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
            lineView.setLinecolor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
            timeLine.setPointColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
            timeLine.setShadowRadius(0);
            timeLine.setSelected(false);
        }
        // Runs in both branches so the plate view tracks the same selection state.
        plateInfoView.setSelect(selected);
    }

    /**
     * Only reports the click to the analytics agent; nothing navigates here.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }
}
