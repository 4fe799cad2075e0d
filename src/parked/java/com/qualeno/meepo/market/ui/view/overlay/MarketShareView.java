/*
 * Builds a shareable picture of a plate's trend, with its warning messages laid out as cards above
 * and below the chart and joined to the chart by colored lines and dots. loadShareData starts the
 * thumbnail load and asks the presenter for messages, and the presenter answers through
 * showWarnMessages, onError or onApiError. showWarnMessages splits the messages between the two
 * containers, then asks the thumbnail for the chart points at the messages' times. Its callback
 * builds line and dot drawers, which dispatchDraw paints over the children. The caller's CallBack
 * receives onSuccess one second after the messages arrive, or onFailure on either error.
 */
package com.qualeno.meepo.market.ui.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.framework.utilities.QRCodeHelper;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.meepo.market.business.IStockWarnContract;
import com.zaltenia.marketlibrary.ui.national.TrendThumbnailDetailView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MarketShareView extends FrameLayout implements
        IStockWarnContract.IStockWarnView {
    private TrendThumbnailDetailView thumbnailView;
    private LinearLayout topContainer;
    private LinearLayout bottomContainer;
    private TextView timeText;
    private ImageView qrCodeView;

    /**
     * offsetY holds the thumbnail's top relative to this view. It is set in drawOverlays and added
     * to every chart point.
     */
    private int screenWidth, screenHeight, offsetY;

    private List<OverlayDotDraw> dotDraws = new ArrayList<>();
    private List<OverlayLineDraw> lineDraws = new ArrayList<>();
    IStockWarnContract.StockWarnPresenter presenter;
    private String logTag = "MarketShareView";
    private CallBack callBack;

    public MarketShareView(Context context) {
        this(context, null);
    }

    public MarketShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The screen size is read once here, and onMeasure uses it for every pass.
        screenWidth = UIUtil.getScreenSize(context)[0];
        screenHeight = UIUtil.getScreenSize(context)[1];
        inflate(context, R.layout.view_market_share, this);
        thumbnailView = findViewById(R.id.stock_thumbnail);
        topContainer = findViewById(R.id.top_container);
        bottomContainer = findViewById(R.id.bottom_container);
        timeText = findViewById(R.id.txt_time);
        qrCodeView = findViewById(R.id.img_qrcode);

        setBackgroundColor(0xFF363640);
        presenter = new IStockWarnContract.StockWarnPresenter(this);
        timeText.setText(DateUtil.format(System.currentTimeMillis() / 1000L, "MM月dd日") + "\t\t板块异动");
        qrCodeView.setImageBitmap(QRCodeHelper.create().setSize(240).setContent("http://android.myapp.com/myapp/detail.htm?apkName=com.qualeno.meepo").generateBitmap());
    }

    public void loadShareData(String plateID, CallBack callBack) {
        thumbnailView.hasAvgLine(true).loadTrendThumbnailData(plateID);
        presenter.loadWarnMessages(plateID);
        this.callBack = callBack;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the lines and dots end up on top of the cards and the
        // chart.
        super.dispatchDraw(canvas);
        // 先画连线，再画圆点，圆点盖在连线之上
        for (OverlayLineDraw lineDraw : lineDraws) {
            lineDraw.draw(canvas);
        }
        for (OverlayDotDraw dotDraw : dotDraws) {
            dotDraw.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always forces an exact size built from the screen
        // dimensions read in the constructor.
        super.onMeasure(MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY));
    }

    @Override
    public void showWarnMessages(final List<MarketWarnMessage> list) {
        int index;
        // Even indexes go to the top container and odd indexes to the bottom, so message i becomes
        // child i/2 of its container, which drawOverlays relies on. Example: five messages put 0,
        // 2 and 4 on top and 1 and 3 below.
        for (index = 0; index < list.size(); index = index + 2) {
            OverlayCardView cardView = new OverlayCardView(getContext());
            cardView.setLayoutGravity(OverlayCardView.VGravity.BOTTOM);
            cardView.setData(list.get(index));
            topContainer.addView(cardView);
        }
        for (index = 1; index < list.size(); index = index + 2) {
            OverlayCardView cardView = new OverlayCardView(getContext());
            cardView.setLayoutGravity(OverlayCardView.VGravity.TOP);
            cardView.setData(list.get(index));
            bottomContainer.addView(cardView);
        }
        List<Long> createTimes = new ArrayList<>();
        for (MarketWarnMessage msg : list) {
            createTimes.add(msg.compatCreateAt());
        }
        // drawOverlays indexes both list and the containers with the point index, so the points
        // must come back in the same order as createTimes.
        thumbnailView.trendUnusualPoints(createTimes, (hasData, points, extras) -> drawOverlays(list, hasData, points, extras));

        if (callBack != null) {
            // onSuccess is posted on the main thread a fixed second later, whether or not the
            // thumbnail callback has run by then.
            new Handler(Looper.getMainLooper()).postDelayed(this::notifyCallBack, 1000L);
        }
    }

    private void drawOverlays(List<MarketWarnMessage> list, boolean hasData, List<PointF> points, List<?> extras) {
        Log.d(logTag, "onWarnMessage: ");
        if (hasData) {
            // Treats the chart as centred in the height left after a 32dp strip. Example: a height
            // of 1080, 32dp = 96px and a chart of 600 give (1080 − 96 − 600) / 2 = 192.
            offsetY = (getMeasuredHeight() - UIUtil.dp2px(getContext(), 32.0F) - thumbnailView.getMeasuredHeight()) / 2;
            // Clearing the lists makes a repeated callback replace the overlays instead of
            // duplicating them.
            dotDraws.clear();
            lineDraws.clear();
            for (int i = 0; i < points.size(); i++) {
                PointF pointF = points.get(i);
                PointF mapPoint = new PointF();
                mapPoint.x = pointF.x;
                mapPoint.y = pointF.y + offsetY;
                int color;
                if (list.get(i).bkYiDongType > 0) {
                    color = ContextCompat.getColor(getContext(), R.color.xgb_stock_up);
                } else {
                    color = ContextCompat.getColor(getContext(), R.color.xgb_stock_down);
                }
                dotDraws.add(new OverlayDotDraw(getContext(), mapPoint, color));

                PointF cardPoint = new PointF();
                // Child positions are relative to their container. A top card is used at its
                // bottom-left as is, while a bottom card's top-left is shifted by offsetY plus the
                // chart height to land in this view's coordinates.
                if (i % 2 == 0) {
                    cardPoint.x = topContainer.getChildAt(i / 2).getLeft();
                    cardPoint.y = topContainer.getChildAt(i / 2).getBottom();
                } else {
                    cardPoint.x = bottomContainer.getChildAt(i / 2).getLeft();
                    cardPoint.y = bottomContainer.getChildAt(i / 2).getTop() + offsetY + thumbnailView.getMeasuredHeight();
                }
                lineDraws.add(new OverlayLineDraw(getContext(), mapPoint, cardPoint, color));
            }
        }
    }

    private void notifyCallBack() {
        // Runs only if callBack was non-null when showWarnMessages posted this call.
        callBack.onSuccess();
    }

    @Override
    public boolean onError(@NotNull Throwable e) {
        if (callBack != null) {
            callBack.onFailure();
        }
        return false;
    }

    @Override
    public boolean onApiError(int errorCode, @NotNull String message) {
        if (callBack != null) {
            callBack.onFailure();
        }
        return false;
    }

    public interface CallBack {
        void onSuccess();

        void onFailure();
    }
}
