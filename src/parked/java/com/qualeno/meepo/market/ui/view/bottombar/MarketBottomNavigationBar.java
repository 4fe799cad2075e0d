/*
 * Bottom bar for one stock's page, wiring each button to a watchlist, trade or alert action.
 * setStock stores the symbol, starts an asynchronous watchlist lookup that lands in applyFavState,
 * and picks which buttons are visible. After that, favorite and the watchlist button are kept in
 * step by applyFavState and by watchlist events arriving in onResult. Taps pass through login
 * checks before acting. Trade taps also check a transaction token behind a progress dialog, then
 * open buy or sell by the tapped view's id.
 */
package com.qualeno.meepo.market.ui.view.bottombar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.utils.UIUtils;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.app.AppOption;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.framework.rx.EventViewAttachListener;
import com.qualeno.framework.rx.IEventView;
import com.qualeno.framework.widget.ProgressDialogView;
import com.qualeno.meepo.base.business.BusinessPresenter;
import com.qualeno.meepo.base.business.StockEvent;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.stock.StockUtil;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.ui.MarketNotifyActivity;
import com.qualeno.meepo.market.ui.view.MarketBottomTrendView;
import com.qualeno.meepo.transaction.utils.TransIntentUtil;
import com.qualeno.meepo.transaction.utils.TransactionTokenManager;
import com.qualeno.meepo.transaction.utils.WebUrl;
import com.qualeno.robin.Router;
import com.qualeno.track.TrackMultiple;

import java.util.ArrayList;
import java.util.List;

/***
 * 底部导航
 ***/

public class MarketBottomNavigationBar extends FrameLayout implements IEventView {

    /**
     * Bottom bar for a single stock page: watchlist toggle, trade buttons or market alert, and
     * stock alert, chosen by stock type.
     */
    private MarketBottomTrendView trendView;
    /**
     * flowButton is the watchlist toggle; buyButton and sellButton share tradeClickListener;
     * marketWarnButton and stockWarnButton are alternatives that setStock shows one at a time.
     */
    private MarketNavIconView flowButton, buyButton, marketWarnButton, stockWarnButton, sellButton;
    /**
     * Created once in initViews and reused for every manage tap; its callbacks read stockSymbol
     * and favorite when tapped, so they act on the latest setStock values.
     */
    private MarketPopView popView;
    /**
     * Null until setStock runs; only openWarningDetail checks for null, the other actions pass the
     * value on as it is.
     */
    private String stockSymbol;
    /**
     * Mirrors the stock's current watchlist state; toggleStock uses it to decide between adding
     * and removing.
     */
    private boolean favorite;

    public MarketBottomNavigationBar(Context context) {
        this(context, null);
    }

    public MarketBottomNavigationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initViews runs once per instance.
     */
    public MarketBottomNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflation must come first, because the lookups below find children of the inflated
        // layout.
        inflate(context, R.layout.view_market_bottom_nav_bar, this);
        this.trendView = (MarketBottomTrendView) findViewById(R.id.item_market_trend);
        this.buyButton = (MarketNavIconView) findViewById(R.id.item_stock_buy);
        this.sellButton = (MarketNavIconView) findViewById(R.id.item_stock_shell);
        this.marketWarnButton = (MarketNavIconView) findViewById(R.id.item_market_warn);
        this.flowButton = (MarketNavIconView) findViewById(R.id.item_stock_flow);
        this.stockWarnButton = (MarketNavIconView) findViewById(R.id.item_stock_warn);
        this.popView = new MarketPopView(context);
        popView.setListener(new MarketPopView.OnMarketPopListener() {
            @Override
            public void onDelete() {
                // Removing from the watchlist requires login; without it the tap does nothing
                // here.
                if (!AccountAdmin.checkLogin(context)) {
                    return;
                }
                // Only symbol and isFav are filled in, so the toggle receives the watchlist state
                // as this view last knew it.
                Stock stock = new Stock();
                stock.symbol = stockSymbol;
                stock.isFav = favorite;
                BusinessPresenter.INSTANCE.toggleStock(stock);
            }

            @Override
            public void onChangeGroup() {
                List<String> symbols = new ArrayList<>();
                symbols.add(stockSymbol);
                // Opens group editing for this one symbol, passed as a JSON array string.
                Router.build("https://xuangubao.cn/zixuan/edit_group")
                        .with("extra_group_id", 0)
                        .with("extra_symbols", JSONObject.toJSONString(symbols))
                        .navigate();
            }
        });
        flowButton.setOnClickListener(this::onFlowClick);
        buyButton.setOnClickListener(tradeClickListener);
        sellButton.setOnClickListener(tradeClickListener);
        marketWarnButton.setOnClickListener(this::onNotifyClick);
        stockWarnButton.setOnClickListener(this::onStockWarnClick);
        // Passes this view, as an IEventView, to an attach-state listener; onResult below is the
        // IEventView callback.
        addOnAttachStateChangeListener(new EventViewAttachListener(this));
    }

    private void onFlowClick(View view) {
        // A stock already on the watchlist opens the manage popup; otherwise login is required
        // before adding.
        if (favorite) {
            popView.showAtBottomRight(view);
            // Tags flowButton for tracking with the manage label.
            TrackMultiple.setTrackPairs(flowButton, new Pair<>("value", "设自选"));
        } else {
            // addToWatchlist runs as requireLogin's callback rather than directly, so nothing is
            // added until that callback fires.
            AccountAdmin.requireLogin(getContext(), () -> addToWatchlist());
        }
    }

    private void addToWatchlist() {
        // isFav is false when reached from onFlowClick, unless the state changed before the login
        // callback ran.
        Stock stock = new Stock();
        stock.symbol = stockSymbol;
        stock.isFav = favorite;
        BusinessPresenter.INSTANCE.toggleStock(stock);
        TrackMultiple.setTrackPairs(flowButton, new Pair<>("value", "加自选"));
    }

    private void onNotifyClick(View view) {
        // Unlike the other buttons, this one uses checkLogin and simply returns when it fails,
        // with no deferred action.
        if (!AccountAdmin.checkLogin(getContext())) {
            return;
        }
        Intent intent = new Intent(getContext(), MarketNotifyActivity.class);
        getContext().startActivity(intent);
    }

    private void onStockWarnClick(View view) {
        // Opening the warning detail is deferred through the login callback, as with adding to the
        // watchlist.
        AccountAdmin.requireLogin(getContext(), () -> openWarningDetail());
    }

    private void openWarningDetail() {
        // No symbol set yet means there is nothing to open, so the tap is ignored after login.
        if (stockSymbol != null) {
            TrackMultiple.trackEvent("Stockpage_Alertset");
            Router.build("https://xuangubao.cn/zixuan/warning/detail/")
                    .with("symbol", stockSymbol)
                    .navigate();
        }
    }

    /**
     * Each call replaces the symbol, starts a new lookup and resets button visibility, so the bar
     * reflects only the latest symbol.
     */
    public void setStock(String stockSymbol) {
        try {
            this.stockSymbol = stockSymbol;
            // favorite stays false until this asynchronous lookup delivers, so an early tap on the
            // watchlist button acts as an add.
            BusinessPresenter.INSTANCE.isStockFav(this.stockSymbol)
                    .subscribe(this::applyFavState);
            // The type is derived from the symbol alone and decides which buttons are shown below.
            int stockType = StockUtil.getStockType(this.stockSymbol);
            // Trade buttons appear only for stock types 1 and 2 and when trading is not hidden;
            // every other case shows the market alert button instead.
            if (!AppOption.INSTANCE.getBool("hide_trading") && (stockType == 2 || stockType == 1)) {
                // Example: type 1 with hide_trading false shows buy, sell and stock alert and
                // hides market alert; the same type with hide_trading true takes the else branch.
                this.buyButton.setVisibility(View.VISIBLE);
                this.sellButton.setVisibility(View.VISIBLE);
                this.marketWarnButton.setVisibility(View.GONE);
                this.stockWarnButton.setVisibility(View.VISIBLE);
            } else {
                this.buyButton.setVisibility(View.GONE);
                this.sellButton.setVisibility(View.GONE);
                this.marketWarnButton.setVisibility(View.VISIBLE);
                this.stockWarnButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, which can leave visibility part-way through
            // an update.
            e.printStackTrace();
        }
    }

    /**
     * Sets favorite and the button together; setStockFlow also changes the icon and color along
     * with the title.
     */
    private void applyFavState(Boolean fav) {
        this.flowButton.setTitle(fav ? "设自选" : "加自选");
        this.favorite = fav;
        setStockFlow(fav);
    }


    /**
     * Field initializers run after super() and before the rest of the constructor, so this
     * listener already exists when initViews attaches it.
     */
    private View.OnClickListener tradeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The context must be a FragmentActivity for the progress dialog; the dialog is
            // dismissed on both token callbacks.
            ProgressDialogView.showProgress((FragmentActivity) getContext(), "账号检查中");
            // Login state and mobile are read at tap time, not when the bar is set up.
            TransactionTokenManager.checkTokenStatus(AccountAdmin.isLoggedIn(), AccountAdmin.getMobile(), new TransactionTokenManager.TokenCallBack() {
                @Override
                public void onSuccess() {
                    ProgressDialogView.dismissProgress();
                    // One listener serves both trade buttons, so the clicked view's id picks buy
                    // or sell.
                    int id = view.getId();
                    if (id == R.id.item_stock_buy) {
                        TransIntentUtil.startWebActivity(getContext(), WebUrl.TRADE_BUY, stockSymbol);

                    } else if (id == R.id.item_stock_shell) {
                        TransIntentUtil.startWebActivity(getContext(), WebUrl.TRADE_SELL, stockSymbol);
                    }
                }

                @Override
                public void onFailure(TransactionTokenManager.Status status) {
                    try {
                        ProgressDialogView.dismissProgress();
                        // NO_LOGIN opens login with the mobile-binding flag; NO_MOBILE opens
                        // mobile binding; both show the status message first.
                        if (status == TransactionTokenManager.Status.NO_LOGIN) {
                            ToastUtil.show(status.getMsg());
                            Router.build("https://xuangubao.cn/profile/login")
                                    .with("ARG_TO_BIND_MOBILE", true).navigate();
                        } else if (status == TransactionTokenManager.Status.NO_MOBILE) {
                            ToastUtil.show(status.getMsg());
                            Router.build("https://xuangubao.cn/profile/bind-mobile").navigate();
                        } else {
                            // Every other failure status opens the login screen that
                            // TransIntentUtil builds, without a toast.
                            Intent intent = TransIntentUtil.createLoginIntent(getContext());
                            getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onResult(int eventType, Object obj) {
        // 自选变动事件
        if (eventType == 20002) {
            // For this event type the payload is cast to StockEvent.
            StockEvent stockEvent = (StockEvent) obj;
            // Events for other symbols are ignored; while stockSymbol is null, only an event whose
            // symbol is also null passes.
            if (!TextUtils.equals(stockEvent.getSymbol(), stockSymbol)) {
                return;
            }
            // The button and favorite are both updated from this event.
            this.favorite = stockEvent.isFlow();
            setStockFlow(stockEvent.isFlow());
            if (stockEvent.isFlow()) {
                UIUtils.showToast(getContext(), "已添加至\"自选\"", 1000);
            } else {
                UIUtils.showToast(getContext(), "已移出所有分组", 1000);
            }
        }
    }


    /**
     * True shows the manage state, false the add state; icon, title and color change together.
     */
    public void setStockFlow(boolean flow) {
        // Called from both applyFavState and onResult, so either path leaves the icon, title and
        // color consistent.
        if (flow) {
            flowButton.setIcon(R.mipmap.ic_market_nav_delete_stock);
            flowButton.setTitle("设自选");
            flowButton.setTitleColor(ContextCompat.getColor(getContext(), R.color.black_main_02));
        } else {
            flowButton.setIcon(R.mipmap.ic_market_nav_add_stock);
            flowButton.setTitle("加自选");
            flowButton.setTitleColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }
}
