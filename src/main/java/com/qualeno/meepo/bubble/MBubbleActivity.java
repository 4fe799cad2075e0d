/*
 * Drives the intraday movement screen: a stock bubble chart, a horizontal strip of active plates,
 * a stock-event view, a playback controller and a screen recorder. initView wires all listeners,
 * then asks the BubblePresenter for the trading day and plate names and loads the chart. The
 * presenter answers through the BubbleView callbacks showTradingDay, showPlates and
 * showMarketEvents. Tapping a bubble or a plate calls controller.play() and opens a bottom popup;
 * closing the popup clears the chart touch and calls controller.pause(). Controller progress sends
 * timestamps to the presenter and trims the chart trend, and the playback data it returns
 * refreshes the chart and the plate strip.
 */
package com.qualeno.meepo.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.BusinessActivity;
import com.qualeno.business.IPresenterLifecycle;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.framework.utilities.NoDoubleClickUtil;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.recycler.clever.ItemClickListener;
import com.qualeno.meepo.base.share.ShareViewCapture;
import com.qualeno.meepo.bean.TradingDay;
import com.qualeno.meepo.bean.markets.MarketStockEventV2;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bubble.bean.BubblePlates;
import com.qualeno.meepo.bubble.bean.BubblePlayBack;
import com.qualeno.meepo.bubble.logic.BController;
import com.qualeno.meepo.bubble.logic.BDataSource;
import com.qualeno.meepo.bubble.logic.BubblePresenter;
import com.qualeno.meepo.bubble.view.MBubbleBottomPopup;
import com.qualeno.meepo.bubble.view.MBubblePlateBottom;
import com.qualeno.meepo.bubble.view.MBubbleRecordView;
import com.qualeno.meepo.bubble.view.MBubbleStockBottom;
import com.qualeno.meepo.bubble.view.MBubbleStockEventView;
import com.qualeno.meepo.bubble.view.MBubbleTurmoilAdapter;
import com.qualeno.robin.Router;
import com.qualeno.robin.annotation.RouterMap;
import com.qualeno.screen.capture.NormalViewCapture;
import com.zaltenia.marketlibrary.chart.bubble.BubbleChartOnValueSelectListener;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleValue;
import com.zaltenia.marketlibrary.ui.bubble.BubbleDetailView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * @描述: 盘中异动
 */
@RouterMap(value = "https://xuangubao.cn/bubble")
public class MBubbleActivity extends BusinessActivity implements BubblePresenter.BubbleView {

    //个股事件
    private MBubbleStockEventView stockEventView;
    //盘中异动个股气泡图
    private BubbleDetailView detailView;
    //盘中异动板块
    private RecyclerView recyclerView;
    /**
     * Feeds the plate strip; its items are read back as BubblePlates when clicked.
     */
    private MBubbleTurmoilAdapter turmoilAdapter;
    //回放操作栏
    private BController controller;
    //回放按钮
    private TextView playbackButton;
    //录屏按钮view
    private MBubbleRecordView recordView;
    //大盘异动按钮
    private TextView dapanYidongButton;
    //帮助按钮
    private ImageView helpButton;
    //底部弹窗
    private MBubbleBottomPopup stockBottomPopup;
    /**
     * Each popup field keeps only the most recently shown popup, so onBackPressed can close an
     * open one before leaving the page.
     */
    private MBubbleBottomPopup plateBottomPopup;

    //全部板块数据
    private List<BubblePlates> plates;

    /**
     * From an Activity the page opens with no transition animation; from any other Context the
     * override is skipped.
     */
    static public void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, MBubbleActivity.class);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Nullable
    @Override
    public IPresenterLifecycle onCreatePresenter() {
        // Every later getPresenter() cast to BubblePresenter depends on this returning a
        // BubblePresenter.
        return createPresenter();
    }

    @Override
    public boolean supportLightStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bubble;
    }

    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            detailView.clearTouch();
            controller.pause();
        }
    };
    /**
     * Shared by both popups: on close it clears the chart's touch highlight and pauses the
     * controller, pairing with the play() called when a bubble or plate was tapped.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            detailView.clearTouch();
            controller.pause();
        }
    };

    /**
     * Builds a new stock sheet on each tap and gives it the presenter and the current plate list.
     * When the sheet reports related plates, their bubbles are highlighted on the chart. The popup
     * is anchored to view_bubble_bottom.
     */
    private void showStockBottom(Stock stock) {
        MBubbleStockBottom stockBottom = new MBubbleStockBottom(this);
        stockBottom.setBubblePresenter((BubblePresenter) getPresenter());
        stockBottom.setCallback((relatedPlates) -> {
            highlightPlates(relatedPlates);
        });
        // plates is still null here if showPlates has not run yet.
        stockBottom.setRelatedPlates(plates);
        stockBottom.setData(stock);
        stockBottomPopup = new MBubbleBottomPopup(this, findViewById(R.id.view_bubble_bottom), stockBottom);
        stockBottomPopup.setOnDismissListener(dismissListener);
        stockBottomPopup.showAtBottom();
    }

    /**
     * For each plate, adds the strings listed under its plate_id in BDataSource's plate-name map,
     * then marks them selected on the chart. Plates missing from the map add nothing, a string
     * found in two plates is added twice, and an empty input passes an empty list.
     */
    private void highlightPlates(List<BubblePlates> plates) {
        List<String> codes = new ArrayList<>();
        for (BubblePlates plate : plates) {
            List<String> list = BDataSource.getInstance().getPlateNames().get(plate.plate_id);
            if (list != null) {
                codes.addAll(list);
            }
        }
        detailView.setSelectedBubbleValues(codes);
    }

    /**
     * Same popup pattern as showStockBottom, but with a plate sheet and no presenter or callback.
     */
    private void showPlateBottom(BubblePlates plates) {
        MBubblePlateBottom plateBottom = new MBubblePlateBottom(this);
        plateBottom.setData(plates);
        plateBottomPopup = new MBubbleBottomPopup(this, findViewById(R.id.view_bubble_bottom), plateBottom);
        plateBottomPopup.setOnDismissListener(dismissListener);
        plateBottomPopup.showAtBottom();
    }

    @Override
    public void initView() {
        super.initView();
        //MBubbleStockEventView 个股事件的
        stockEventView = (MBubbleStockEventView) findViewById(R.id.stock_event_view);
        //页面主要的气泡图
        detailView = (BubbleDetailView) findViewById(R.id.bubble_view);
        // A tapped bubble is turned into a Stock: code becomes symbol, label becomes name, y
        // becomes pcp and z becomes pcr.
        detailView.setOnValueTouchListener(new BubbleChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, BubbleValue bubbleValue) {
                Stock stock = new Stock();
                stock.symbol = bubbleValue.getCode();
                stock.last_px = String.valueOf(bubbleValue.getLastPx());
                stock.name = String.valueOf(bubbleValue.getLabelAsChars());
                stock.pcr = bubbleValue.getZ();
                stock.pcp = bubbleValue.getY();
                controller.play();

                showStockBottom(stock);
            }

            // Deselection does nothing; clearing is done by the popup's dismiss listener instead.
            @Override
            public void onValueDeselected() {
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        turmoilAdapter = new MBubbleTurmoilAdapter(this);
        recyclerView.setAdapter(turmoilAdapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int px = UIUtil.dip2px(MBubbleActivity.this, 4);

                // With px as 4dp, the first item gets px on its left and every item gets px/2 on
                // each side, so neighbours sit about px apart. For example, at 3x density px is
                // 12, giving a 12-pixel left edge and 6+6 between items; an odd px loses one pixel
                // to integer division.
                outRect.left = position == 0 ? px : px / 2;
                outRect.right = px / 2;
            }
        });

        turmoilAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A null item at that position is ignored, so no popup opens and the controller is
                // not touched.
                BubblePlates plates = (BubblePlates) turmoilAdapter.getItem(position);
                if (plates != null) {
                    controller.play();
                    showPlateBottom(plates);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        helpButton = (ImageView) findViewById(R.id.bubble_help);
        helpButton.setOnClickListener(v -> {
            // The help button only opens an instructions page through the Router.
            Router.open(this, "https://m.xuangubao.cn/instructions/dingpan");
        });

        findViewById(R.id.img_finish).setOnClickListener(v -> finish());
        // Wraps a capture of the whole decor view in BubbleScreenCapture, which appends the share
        // footer, and posts it on RxBus; this page never builds the bitmap itself.
        findViewById(R.id.img_share).setOnClickListener(v -> {
            //将布局转化成bitmap
            NormalViewCapture normalViewCapture = new NormalViewCapture(getWindow().getDecorView());
            RxBus.post(new ShareViewCapture(new BubbleScreenCapture(this ,normalViewCapture)));
        });

        //大盘异动按钮
        dapanYidongButton = (TextView) findViewById(R.id.btn_dapan_yidong);
        dapanYidongButton.setOnClickListener(v -> {
            // isFastClick drops rapid repeat taps, so the market page is not opened twice.
            if (NoDoubleClickUtil.INSTANCE.isFastClick()) return;

            openMarketPage(0);
        });

        // Same market page as the button above, but opened on sub tab 1 instead of 0.
        findViewById(R.id.stockview_container).setOnClickListener(v -> {
            if (NoDoubleClickUtil.INSTANCE.isFastClick()) return;

            openMarketPage(1);
        });
        //底部回放操作栏
        controller = (BController) findViewById(R.id.bubble_controller);
        // Playback data from the controller replaces both the chart entities and the plate strip.
        controller.setCallBack((playBack) -> {
            applyPlayBack(playBack);
        });
        controller.setControllListener(new BController.ControllListener() {

            // Each progress step sends the timestamp to the presenter and cuts the chart trend at
            // that same time, keeping both in step.
            @Override
            public void onProgressChanged2(int progress, long timestamp) {
                //通知开始回放数据
                ((BubblePresenter) getPresenter()).setTimestamp(timestamp);
                detailView.cutOutTrend(timestamp);
            }

            // At the end the chart leaves playback mode and drops the cut, so the full trend shows
            // again.
            @Override
            public void onFinished() {
                //通知结束回放数据
                detailView.playBackFinish();
                detailView.clearCutOut();
            }
        });
        //回放
        playbackButton = (TextView) findViewById(R.id.tv_playpack);
        playbackButton.setOnClickListener(v -> onPlayBackClick(v));
        //录制屏幕控件
        recordView = (MBubbleRecordView) findViewById(R.id.bubble_screen_record);
        recordView.initRecorder(this);
        // During recording the share icon is swapped for the logo view; both are swapped back when
        // recording finishes.
        recordView.setListener(new MBubbleRecordView.RecordListener() {
            @Override
            public void onRecordStart() {
                findViewById(R.id.img_share).setVisibility(View.GONE);
                findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecordFinish() {
                findViewById(R.id.img_share).setVisibility(View.VISIBLE);
                findViewById(R.id.img_logo).setVisibility(View.GONE);
            }
        });

        //API 23 以下使用软件层绘制
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            detailView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //判断是否交易日，然后设置回放时间

        ((BubblePresenter) getPresenter()).loadTradingDay();
        // Chart data loads here directly, while the trading-day and plate-name requests go through
        // the presenter. The trading-day reply arrives later in showTradingDay, which decides
        // between polling and playback.
        detailView.loadData();
        ((BubblePresenter) getPresenter()).loadPlateNames();
    }

    /**
     * Swaps the playback and record buttons for the controller, rewinds it to the start at SECOND
     * speed in a paused state, then sets the presenter live and starts polling.
     */
    private void onPlayBackClick(View v) {
        ToastUtil.show("数据初始化请耐心等待...");
        recordView.setVisibility(View.GONE);
        playbackButton.setVisibility(View.GONE);
        controller.setVisibility(View.VISIBLE);
        controller.enable();
        controller.seekToStart();
        controller.setSpeed(BController.Speed.SECOND);
        controller.pause();
        ((BubblePresenter) getPresenter()).setLive(true);
        ((BubblePresenter) getPresenter()).startPolling();
    }

    /**
     * A null playback is ignored. Otherwise the chart and the plate strip come from the same
     * snapshot, and showPlates also updates the plates field used by the stock popup.
     */
    private void applyPlayBack(BubblePlayBack playBack) {
        if (playBack != null) {
            detailView.setPlayBackData(playBack.entities);
            showPlates(playBack.plates);
        }
    }


    /**
     * Opens the 上证指数 page (000001.SS) through the Router, with subTab passed under the key
     * extra_sub_tab_at.
     */
    private void openMarketPage(int subTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_sub_tab_at", subTab);
        Router.build("https://xuangubao.cn/web/stocks/000001.SS/上证指数").with(bundle).navigate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.play();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // cancelAll runs on the shared BDataSource instance, and recording is stopped before the
        // presenter and the base class are torn down.
        BDataSource.getInstance().cancelAll();
        recordView.stopRecording();
        ((BubblePresenter) getPresenter()).onDestroy();
        super.onDestroy();
    }

    @Nullable
    public BubblePresenter createPresenter() {
        return new BubblePresenter(this);
    }

    @Override
    public void showMarketEvents(List<MarketStockEventV2> items, boolean live, long timestamp) {
        // Only the items are used; the live and timestamp arguments are ignored here.
        stockEventView.setData(items);
    }

    @Override
    public void showPlates(List<BubblePlates> plates) {
        // The list is stored before the empty check, so even a null or empty result replaces what
        // a later stock popup sees.
        this.plates = plates;
        // No plates: the adapter is cleared, the strip is hidden and the buttons switch to the
        // no-plate layout.
        if (plates == null || plates.size() == 0) {
            turmoilAdapter.clearData();
            recyclerView.setVisibility(View.GONE);
            updateButtonLayout(false);
            return;
        }
        updateButtonLayout(true);
        recyclerView.setVisibility(View.VISIBLE);
        turmoilAdapter.setData(plates, true);
    }

    /**
     * With plates, the market button is 60x96dp, 52dp above the bottom and flush right. Without
     * plates it is 60x60dp, 60dp up and 10dp in from the right. The help button is then placed
     * 10dp above it, e.g. a bottom margin of 96+52+10 = 158dp worth of pixels with plates, or
     * 60+60+10 = 130dp without.
     */
    private void updateButtonLayout(boolean hasPlate) {
        int btnWidth = UIUtil.dip2px(this, 60);
        FrameLayout.LayoutParams frameLayoutParams;
        if (hasPlate) {
            frameLayoutParams = new FrameLayout.LayoutParams(btnWidth, UIUtil.dip2px(this, 96));
            frameLayoutParams.bottomMargin = UIUtil.dip2px(this, 52);
            frameLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            dapanYidongButton.setLayoutParams(frameLayoutParams);
        } else {
            frameLayoutParams = new FrameLayout.LayoutParams(btnWidth, btnWidth);
            frameLayoutParams.bottomMargin = UIUtil.dip2px(this, 60);
            frameLayoutParams.rightMargin = UIUtil.dip2px(this, 10);
            frameLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            dapanYidongButton.setLayoutParams(frameLayoutParams);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) helpButton.getLayoutParams();
        // The cast requires helpButton to sit in a FrameLayout; any other parent's params would
        // throw here.
        layoutParams.bottomMargin = frameLayoutParams.height + frameLayoutParams.bottomMargin + UIUtil.dip2px(this, 10);
        helpButton.setLayoutParams(layoutParams);
    }

    @Override
    public void showTradingDay(TradingDay tradingDay) {
        // tradingDay must not be null. On a trading day the presenter starts live polling; on any
        // other day the controller is set to prev_trading_day and no polling starts here.
        if (tradingDay.is_trading_day) {
            Log.d("BubbleBubble", "交易日");
            ((BubblePresenter) getPresenter()).startPolling();
        } else {
            controller.setTradingTime(tradingDay.prev_trading_day);
        }
        //隐藏回放按钮和录屏按钮
        playbackButton.setVisibility(View.GONE);
        recordView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Each back press closes at most one popup: first an open stock popup, then an open plate
        // popup. The page closes only when neither is showing.
        if (stockBottomPopup != null && stockBottomPopup.isShowing()) {
            stockBottomPopup.dismiss();
            return;
        }
        if (plateBottomPopup != null && plateBottomPopup.isShowing()) {
            plateBottomPopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the recorder view, whatever its request code.
        recordView.onActivityResult(requestCode, resultCode, data);
    }
}
