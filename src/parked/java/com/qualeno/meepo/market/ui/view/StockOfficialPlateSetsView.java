/*
 * Builds a header layout that inflates its child views, then asks the market message API for
 * alerts and fills a description, a time and a plate item from the first message. The plate item
 * reports changes of pcp back through a listener, which recolours the surrounding plate layout. A
 * click on the abnormal label opens a page and then notifies an optional listener registered
 * through setAllSpeedClickListener.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.meepo.base.plate.MarketPlateInfoView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.meepo.market.bean.MarketWarnMessages;
import com.qualeno.meepo.market.business.api.MarketMessageApi;
import com.qualeno.robin.Router;

import io.reactivex.functions.Function;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.Date;

/**
 * Header showing the latest plate alert. It requests data once in the constructor, so every
 * instance makes its own network call. The subscription is never disposed.
 */
public class StockOfficialPlateSetsView extends RelativeLayout {
    /**
     * Kept for inflating the layout and for resolving colours inside the pcp listener, which runs
     * later.
     */
    private Context context;
    private TextView timeView;
    private MarketPlateInfoView plateInfoView;
    private TextView descView;
    private TextView abnormalView;
    private View plateLayout;
    /**
     * Null until setAllSpeedClickListener is called, so each click checks it first.
     */
    private AllSpeedClickListener speedClickListener;

    public StockOfficialPlateSetsView(Context context) {
        this(context, null);
    }

    public StockOfficialPlateSetsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockOfficialPlateSetsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must run before the request is built, because onNext writes to the views that initViews
        // looks up.
        initViews();
        ApiFactory.create(MarketMessageApi.class).getPanYiDong(0, 0, 1, 1)
                .compose(RxHelper.ioToMain())
                .lift(new WSCNRespFlow<>())
                .map(new Function<MarketWarnMessages, MarketWarnMessage>() {
                    @Override
                    public MarketWarnMessage apply(MarketWarnMessages messages) throws Exception {
                        // An empty message list throws here. The error goes to onError, which
                        // ignores it, and the view stays empty.
                        return messages.messages.get(0);
                    }
                })
                .subscribe(new ResourceSubscriber<MarketWarnMessage>() {
                    @Override
                    public void onNext(MarketWarnMessage message) {
                        // A bkYiDongType of 0 means nothing is shown, as does a null or empty
                        // bkjInfos.
                        if (message != null && message.bkYiDongType != 0
                                && message.bkjInfos != null && !message.bkjInfos.isEmpty()) {
                            descView.setText(message.title);
                            // Date takes milliseconds, so created_at is scaled by 1000: a value of
                            // 60 becomes 60000 ms. The long literal keeps the product in long
                            // arithmetic.
                            timeView.setText(DateUtil.formatTime(new Date(message.created_at * 1000L)));
                            // Only the first plate is shown, even when bkjInfos holds several.
                            plateInfoView.setData(message.bkjInfos.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below search it.
        inflate(context, R.layout.view_stock_official_platesets, this);
        timeView = (TextView) findViewById(R.id.tv_time);
        plateInfoView = findViewById(R.id.plate_itemview);
        descView = findViewById(R.id.tv_desc);
        abnormalView = findViewById(R.id.tv_all_abnormal);
        plateLayout = findViewById(R.id.layout_plate);

        // The plate is always drawn selected, and its background follows the sign of pcp. Zero
        // counts as "up".
        plateInfoView.setSelect(true);
        plateInfoView.setOnPcpRefreshListener(new MarketPlateInfoView.OnPcpRefreshListener() {
            @Override
            public void onPcpRefresh(double pcp) {
                plateLayout.setBackgroundColor(ContextCompat.getColor(context,
                        pcp >= 0 ? R.color.xgb_stock_up : R.color.xgb_stock_down));
            }
        });

        // The method reference keeps the click handling in onAbnormalClick.
        abnormalView.setOnClickListener(this::onAbnormalClick);

    }

    private void onAbnormalClick(View v) {
        // Receives the clicked view before navigation starts.
        VdsAgent.lambdaOnClick(v);
        // Opens a fixed page for 000001.SS, whichever index is selected elsewhere. The callback
        // runs after navigation starts.
        Router.build("https://stocks.example/web/stocks/" + "000001.SS" + "/上证指数").navigate();
        if (speedClickListener != null) {
            speedClickListener.onSpeedClick();
        }
    }


    /**
     * Only delegates to the superclass; the request is not tied to attach or detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any listener set before; passing null stops the callback after a click.
     */
    public void setAllSpeedClickListener(AllSpeedClickListener speedClickListener) {
        this.speedClickListener = speedClickListener;
    }

    /**
     * Called after the abnormal label's page has been requested, on each click.
     */
    public interface AllSpeedClickListener {
        void onSpeedClick();
    }
}
