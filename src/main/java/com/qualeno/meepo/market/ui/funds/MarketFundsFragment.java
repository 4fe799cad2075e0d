/*
 * Hosts a stock's funds page: a segmented tab bar over a child-fragment container, with the tab
 * list built at runtime from a properties request. onViewCreated reads the symbol, sets the first
 * tab alone and fires the request. Its result appends more tabs based on StockProperties fields,
 * resets the bar and shows the first child. tabTitles and tabClassNames are parallel lists read by
 * navigatorAdapter, which builds a child by index, so both must keep the same length and order.
 * Tab clicks go to the navigator, and the scrollable view is taken from whichever child is shown.
 */
package com.qualeno.meepo.market.ui.funds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.widget.navigator.FragmentNavigator;
import com.qualeno.framework.widget.navigator.FragmentNavigatorAdapter;
import com.qualeno.meepo.fiance.api.flash.Flash;
import com.qualeno.meepo.fiance.api.flash.MarketFlashApi;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.StockProperties;
import com.qualeno.meepo.market.ui.AbsScrollFragment;
import com.qualeno.meepo.market.ui.MarketDetailActivity;
import com.qualeno.meepo.market.ui.MarketTrendingFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MarketFundsFragment extends AbsScrollFragment implements OnTabSelectListener {
    public static final String SYMBOL_KEY = "symbol";

    public static MarketFundsFragment newInstance(String symbol) {
        MarketFundsFragment fragment = new MarketFundsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SYMBOL_KEY, symbol);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty until initTabs reads the argument; navigatorAdapter passes its value at that time to
     * every child it builds.
     */
    public String symbol = "";
    private SegmentTabLayout tabLayout;

    private MarketFlashApi flashApi = Flash.createService(MarketFlashApi.class);

    /**
     * Index i of tabTitles labels the class at index i of tabClassNames; getCount uses the class
     * list size.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<String> tabClassNames = new ArrayList<>();

    private FragmentNavigator navigator;

    private Disposable propertiesSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager scopes the pages to this fragment. Built in onCreate so the
        // load callbacks, tab clicks and onSaveInstanceState all find it set.
        navigator = new FragmentNavigator(getChildFragmentManager(), navigatorAdapter, R.id.fragment_container);
    }

    @Override
    public void onViewCreated(@NotNull View rootView) {
        super.onViewCreated(rootView);
        tabLayout = rootView.findViewById(R.id.child_tab);
        tabLayout = rootView.findViewById(R.id.child_tab);
        tabLayout.setOnTabSelectListener(this);
        initTabs();
    }


    private void initTabs() {
        // Relies on the arguments set by newInstance; a fragment made without them throws here.
        symbol = getArguments().getString(SYMBOL_KEY);
        // The fragment's fields outlive its view, so clearing first keeps the lists at one entry
        // when the view is recreated.
        tabTitles.clear();
        tabClassNames.clear();
        tabTitles.add("今日资金");
        tabClassNames.add(MarketTodayFundsFragment.class.getName());
        // Only this one title shows until the request ends, and no child is shown yet; the success
        // and error paths each call showFragment(0).
        tabLayout.setTabData(tabTitles.toArray(new String[]{}));
        loadProperties();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onDestroyView() {
        if (propertiesSubscription != null) {
            propertiesSubscription.dispose();
        }
        super.onDestroyView();
    }

    /**
     * The request is disposed in onDestroyView, since applyProperties later touches tabLayout
     * and navigator.
     */
    private void loadProperties() {
        // The body goes through WSCNRespFlow, is parsed in map, and reaches the callbacks on the
        // schedulers RxHelper.applySchedulers sets.
        propertiesSubscription = flashApi.getStockProperties(symbol)
                .lift(new WSCNRespFlow<>())
                .map(MarketFundsFragment::parseProperties)
                .compose(RxHelper.applySchedulers())
                .subscribe(this::onPropertiesLoaded, throwable -> {
                    throwable.printStackTrace();
                    // With no properties the lists hold only the first tab, so index 0 is the only
                    // page that exists.
                    navigator.showFragment(0);
                });
    }

    /**
     * Turns the raw body into StockProperties. A parse failure goes to the subscribe error handler
     * and the page keeps its single first tab, which is then shown.
     */
    private static StockProperties parseProperties(final String body) throws Exception {
        return JSON.parseObject(body,StockProperties.class);

    }
    private void onPropertiesLoaded(final StockProperties properties) throws Exception {
        // Cached by symbol before the tabs change, so the cache holds the properties even if
        // applying them fails.
        StockProperties.StockPropertiesCache.put(symbol,properties);
        applyProperties(properties);
        // the properties are only needed once
        if (propertiesSubscription != null) {
            propertiesSubscription.dispose();
        }
    }

    private void applyProperties(StockProperties properties) {

        // Block order fixes tab positions. Example: kcb 0, rzrq.is_rzrq true and hsgt null give
        // four tabs, today's funds first, then the two added here, then the margin tab. A nonzero
        // hsgt.trading_type adds one more, titled by trading_type_cn.
        if (properties.kcb == 0) {
            tabTitles.add("龙虎榜");
            tabClassNames.add(MarketRankingFragment.class.getName());

            tabTitles.add("大宗交易");
            tabClassNames.add(MarketLargeBusinessFragment.class.getName());

        }

        if (properties.rzrq != null && properties.rzrq.is_rzrq) {
            tabTitles.add("融资融券");
            tabClassNames.add(MarketTrendingFragment.class.getName());
        }


        if (properties.hsgt != null && properties.hsgt.trading_type != 0) {

            tabTitles.add(properties.hsgt.trading_type_cn);
            tabClassNames.add(MarketHuShenFragment.class.getName());
        }

        // Only a MarketDetailActivity host gets the properties; other hosts just see the new tabs.
        if (getActivity() instanceof MarketDetailActivity){
            MarketDetailActivity detailActivity = (MarketDetailActivity) this.getActivity() ;
            detailActivity.showStockProperties(properties);
        }

        // Replaces the single-title array with the full one, then opens position 0.
        tabLayout.setTabData(tabTitles.toArray(new String[]{}));
        navigator.showFragment(0);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_funds, container, false);
    }


    @Override
    public View getScrollableView() {
        // delegates to the currently shown child page
        if (navigator != null) {
            if (navigator.getCurrentFragment() != null) {
                return ((AbsScrollFragment) navigator.getCurrentFragment()).getScrollableView();
            }
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the navigator's own state in the same bundle after the base class has written its
        // state.
        navigator.onSaveInstanceState(outState);
    }

    @Override
    public void onTabSelect(int position) {
        navigator.showFragment(position, false, true);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Field initializers run at construction, so this is set before onCreate hands it to the
     * navigator.
     */
    private FragmentNavigatorAdapter navigatorAdapter = new FragmentNavigatorAdapter() {
        @Override
        public Fragment getFragment(int position) {
            Bundle args = new Bundle();
            // Every child reads the symbol under the same "symbol" key, which matches each child's
            // SYMBOL_KEY.
            args.putString(MarketTodayFundsFragment.SYMBOL_KEY, symbol);
            args.putString("tabTitle",tabTitles.get(position));
            String fragmentClassName = tabClassNames.get(position);
            return Fragment.instantiate(getActivity(), fragmentClassName, args);
        }

        @Override
        public String getTitle(int position) {
            // Gives each position its own name.
            return "MarketFundsFragmentChild_" + position;
        }

        @Override
        public int getCount() {
            return tabClassNames.size();
        }
    };
}
