/*
 * Renders a bottom panel for one selected stock, forced to 200dp high. It shows the stock's name
 * and symbol, the last price with change and change-speed percentages, a trend thumbnail, a follow
 * toggle and a vertical list of related plates. setData is the entry point: it stores the stock,
 * fills the text views, then starts two asynchronous loads, the favourite state and the related
 * plates. Their results update the follow button, the plates list and the optional Callback.
 * setBubblePresenter has to be called before setData, because the plates request is skipped while
 * the presenter is null.
 */
package com.qualeno.meepo.bubble.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.business.net.WSCNSubscriber;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.framework.rx.Disposables;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.recycler.clever.ItemClickListener;
import com.qualeno.framework.widget.text.CornersButton;
import com.qualeno.meepo.base.business.BusinessPresenter;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bubble.R;
import com.qualeno.meepo.bubble.bean.BubblePlates;
import com.qualeno.meepo.bubble.logic.BubblePresenter;
import com.qualeno.robin.Router;
import com.zaltenia.marketlibrary.ui.national.TrendThumbnailDetailView;

import java.text.DecimalFormat;
import java.util.List;

public class MBubbleStockBottom extends RelativeLayout {

    /**
     * Set by setData and read by the follow click and both async loads, which dereference it
     * without a null check, so setData must run before any of them.
     */
    private Stock stock;

    private TextView stockNameView;
    private TextView stockDataView;
    private TrendThumbnailDetailView trendView;
    private View flagView;

    private CornersButton followButton;

    private RecyclerView recyclerView;

    /**
     * Rows come from getRelatedPlates through setData on the adapter, while setRelatedPlates hands
     * it a separate list.
     */
    private MRelatedPlatesAdapter platesAdapter;

    private BubblePresenter presenter;

    /**
     * Optional listener that receives each loaded plates list; it may stay null.
     */
    private Callback callback;

    public MBubbleStockBottom(Context context) {
        this(context, null);
    }

    public MBubbleStockBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MBubbleStockBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout into this view so that the findViewById calls below can resolve its
        // children.
        inflate(context, R.layout.bubble_stock_bottom, this);

        setBackgroundColor(0xff393E4D);
        // Only top padding is set, 10dp converted to pixels for the current density.
        setPadding(0, UIUtil.dip2px(getContext(), 10), 0, 0);

        stockNameView = findViewById(R.id.tv_stock_name);
        stockDataView = findViewById(R.id.tv_stock_data);
        trendView = findViewById(R.id.trend_thumbnail);
        flagView = findViewById(R.id.img_flag);
        followButton = findViewById(R.id.btn_following);

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        platesAdapter = new MRelatedPlatesAdapter(context);
        recyclerView.setAdapter(platesAdapter);

        platesAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter, so the cast assumes every item it holds is
                // a BubblePlates; the route opened is built from that plate's plate_id.
                BubblePlates plates = (BubblePlates) platesAdapter.getItem(position);
                Router.open("https://app.example/theme/" + plates.plate_id);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);

                // The first row gets a full gap on top, and every row gets half below and later
                // rows half above, so neighbours are also a full gap apart; at density 2, distance
                // is 8px, giving 8px above row 0 and 4+4 between rows.
                int distance = UIUtil.dip2px(context, 4);

                outRect.top = position == 0 ? distance : distance / 2;
                outRect.bottom = distance / 2;
            }
        });

        // Clicks go through onFollowClick, which needs a stock already set by setData.
        followButton.setOnClickListener(view -> onFollowClick(view));

        // The button starts in the not-followed look until loadFavState reports the loaded state.
        setFollowBtn(false);
    }

    private void onFollowClick(View view) {
        VdsAgent.lambdaOnClick(view);
        // Logged-out users only get a toast, and the button and the stock are left as they are.
        if (!AccountAdmin.isLoggedIn()) {
            ToastUtil.show("您还没有登录呢！");
            return;
        }

        // The button flips to the opposite of stock.isFav right away, before toggleStock is asked
        // to change the favourite, so the UI does not wait on that request.
        setFollowBtn(!stock.isFav);
        BusinessPresenter.INSTANCE.toggleStock(stock);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRelatedPlates(List<BubblePlates> plates) {
        // Null input is ignored; the list goes to setPlates, which in this adapter sets which
        // plates bindPlate highlights rather than which rows exist.
        if (platesAdapter == null || plates == null) return;

        platesAdapter.setPlates(plates);
    }

    public void setBubblePresenter(BubblePresenter presenter) {
        this.presenter = presenter;
    }

    public void setData(final Stock stock) {
        this.stock = stock;
        // The click handler is built from this stock's symbol and name, so each setData rebinds it
        // to the new stock.
        findViewById(R.id.stock_container).setOnClickListener(new MBubbleClick(1, stock.symbol, stock.name));

        Spanny spanny = new Spanny();
        // Name and symbol share one line, separated by tabs; the symbol gets its own color and a
        // 14dp size, the true flag making the size density-independent.
        spanny.append(stock.name + "\t\t")
                .append(stock.symbol, new ForegroundColorSpan(0xff7A8399), new AbsoluteSizeSpan(14, true));
        stockNameView.setText(spanny);

        // Two decimals with at least one integer digit, e.g. 3.456 becomes 3.46 and 0.5 becomes
        // 0.50.
        DecimalFormat format = new DecimalFormat("#0.00");
        String pcp = format.format(stock.pcp);
        String pcr = format.format(stock.pcr);
        // last_px goes through Float.valueOf before formatting, so it shows with the same two
        // decimals.
        String last = format.format(Float.valueOf(stock.last_px));

        // The sign of pcp picks the color for both the flag strip and the pcp text, and zero goes
        // with the positive side.
        int color = stock.pcp >= 0 ? 0xffF2564E : 0xff1CBF7B;

        flagView.setBackgroundColor(color);

        Spanny dataSpanny = new Spanny();
        // The pcr segment picks its own label and color from the sign of pcr, so it can differ
        // from the pcp color when the two signs differ.
        dataSpanny.append(last)
                .append("\t\t")
                .append(pcp + "%", new ForegroundColorSpan(color))
                .append("\t\t\t")
                .append(stock.pcr >= 0 ? "涨速" : "跌速", new ForegroundColorSpan(0xff7A8399), new AbsoluteSizeSpan(13, true))
                .append("\t\t")
                .append(pcr + "%", new ForegroundColorSpan(stock.pcr >= 0 ? 0xffF2564E : 0xff1CBF7B));

        stockDataView.setText(dataSpanny);

        trendView.loadTrendThumbnailData(stock.symbol);

        // Both loads below read this.stock, which is why it is assigned at the top of the method.
        loadFavState();

        // plates
        getRelatedPlates();
    }

    @SuppressLint("CheckResult")
    private void getRelatedPlates() {
        // Without a presenter no request is made and the list keeps its previous rows.
        if (presenter == null) return;

        // Registering under this view ties the subscription to it, so onDetachedFromWindow can
        // dispose it.
        Disposables.INSTANCE.add(MBubbleStockBottom.this, presenter.fetchPlates(stock.uniqueCode())
                .subscribeWith(new WSCNSubscriber(null) {
                    @Override
                    public void onNext(Object obj) {
                        // The presenter's result arrives as Object and is cast to the plates list
                        // here.
                        List<BubblePlates> plates = (List<BubblePlates>) obj;
                        onPlatesLoaded(plates);
                    }

                    public void onPlatesLoaded(List<BubblePlates> plates) {
                        // The adapter gets the list first, then the callback, if set, receives the
                        // same list.
                        platesAdapter.setData(plates, true);
                        if (callback != null) callback.onPlates(plates);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadFavState() {
        // The result is written back onto the stock before the button is redrawn, so later follow
        // clicks flip from the loaded state.
        BusinessPresenter.INSTANCE.isStockFav(stock.uniqueCode())
                .subscribeWith(new WSCNSubscriber(null) {
                    @Override
                    public void onNext(Object obj) {
                        Boolean isFav = (Boolean) obj;
                        onFavState(isFav);
                    }

                    public void onFavState(Boolean isFav) {
                        stock.isFav = isFav;
                        setFollowBtn(stock.isFav);
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Disposes everything registered for this view, which covers the plates requests made by
        // getRelatedPlates.
        Disposables.INSTANCE.dispose(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 200dp whatever the parent offers, while width keeps the
        // parent's spec.
        int measureHeightSpec = MeasureSpec.makeMeasureSpec(UIUtil.dip2px(getContext(), 200.0f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureHeightSpec);
    }

    private void setFollowBtn(boolean isFav) {
        // The followed state uses one color with the remove label and icon, and the not-followed
        // state uses the other color with the add label and icon.
        if (isFav) {
            followButton.setStrokeColorInt(0xff7A8399);
            followButton.setTextUnPressColorInt(0xff7A8399);
            followButton.setTextLeftDrawable("删自选", R.mipmap.ic_bubble_unfollow);
        } else {
            followButton.setStrokeColorInt(0xffF2564E);
            followButton.setTextUnPressColorInt(0xffF2564E);
            followButton.setTextLeftDrawable("加自选", R.mipmap.ic_bubble_follow_add);
        }
    }

    /**
     * Receives each loaded plates list after the adapter has been given it.
     */
    public interface Callback {
        public void onPlates(List<BubblePlates> plates);
    }
}
