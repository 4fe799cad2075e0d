/*
 * Shows a horizontally paged banner of BundleSettings entries that advances on a timer. initView
 * inflates the layout, binds the pager and tab strip, and attaches a touch listener. setData
 * builds a LoopAdapter, links the tab strip to the pager, registers one shared page listener and
 * starts the timer. startAutoScroll and stopAutoScroll guard the RxJava interval subscription with
 * the running flag so that only one timer is active. The touch, page, tick and click listeners are
 * separate classes that receive this view; the dragging, currentPage and draggingListener fields
 * are package-visible for them.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.library.widget.tab.SmartTabLayout;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.BundleSettings;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.util.ViewHelper;
import com.qualeno.meepo.widget.loop.LoopViewPager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 轮播图
 */
public class LooperView extends FrameLayout {

    private Context context;

    @Bind(R.id.viewpager)
    LoopViewPager viewpager;
    @Bind(R.id.tab)
    SmartTabLayout tab;

    private LoopAdapter adapter;
    /**
     * Live interval subscription; replaced on each start and unsubscribed on stop.
     */
    private Subscription timerSubscription;
    /**
     * Set on start and cleared on stop; it keeps repeated start calls from stacking timers.
     */
    private boolean running;
    /**
     * Stores the pager position at the moment auto-scroll stops.
     */
    int currentPage = 0;
    boolean dragging;
    private long intervalMillis = 5000L;//轮播图切换时间

    DraggingListener draggingListener;

    /**
     * The same listener instance is given to both the pager and the tab strip in setData.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new LooperPageListener(this);

    public LooperView(Context context) {
        super(context);
        initView(context);
    }

    public LooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LooperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.custom_looper_viewpager, this);
        ButterKnife.bind(this, this);
        viewpager.setScrollDurationFactor(2.0);
        viewpager.setOnTouchListener(new LooperTouchListener(this));
    }


    /**
     * A null or empty list is ignored, so the old adapter and timer stay as they were.
     */
    public void setData(List<BundleSettings> settings) {
        if (settings != null && settings.size() != 0) {
            try {
                adapter = new LoopAdapter(settings);
                viewpager.setAdapter(adapter);
                // Pages within 1000 positions of the current one are kept, so any shorter list
                // stays instantiated and destroyItem is not reached for it.
                viewpager.setOffscreenPageLimit(1000);

                getResources().getDimensionPixelSize(R.dimen.looper_view_margin);
                viewpager.setOnPageChangeListener(pageChangeListener);
                tab.setViewPager(viewpager);
                tab.setOnPageChangeListener(pageChangeListener);
                // If the timer is already running, this call does nothing and the existing
                // interval continues.
                startAutoScroll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setDraggingListener(DraggingListener draggingListener) {
        this.draggingListener = draggingListener;
    }

    /**
     * Ticks arrive every intervalMillis (5000 ms), with the first one after one full interval, and
     * they are moved to the main thread so the tick action can touch views.
     */
    public void startAutoScroll() {
        if (!running) {
            running = true;
            timerSubscription = Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TimerTickAction(this), new TimerErrorAction(this));
        }
    }

    /**
     * Does nothing if no timer was ever started or it was already unsubscribed; otherwise it
     * clears running, so the next startAutoScroll subscribes anew.
     */
    public void stopAutoScroll() {
        //終止自动滚动。
        if (null != timerSubscription && !timerSubscription.isUnsubscribed()) {
            running = false;
            if (viewpager != null)
                currentPage = viewpager.getCurrentItem();
            timerSubscription.unsubscribe();
        }
    }


    /**
     * Callback slot for dragging state, set through setDraggingListener.
     */
    public interface DraggingListener {
        void onDraggingChanged(boolean dragging);
    }


    /**
     * Creates one inflated layout_find_looper page per settings entry; positions map directly to
     * list indexes.
     */
    class LoopAdapter extends PagerAdapter {
        private List<BundleSettings> settings;

        public LoopAdapter(List<BundleSettings> settings) {
            this.settings = settings;
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return v == o;
        }

        public View instantiatePage(ViewGroup container, int position) {
            View view = createPage(position);
            container.addView(view);
            return view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePage(container, position);
        }

        /**
         * Each page is inflated fresh, with no recycling of removed views.
         */
        private View createPage(int pos) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_find_looper, null);
            ImageView img = (ImageView) view.findViewById(R.id.img_looper);
            img.setVisibility(VISIBLE);
            BundleSettings st = getSettings(pos);
            String cover = st.background;

            if (!TextUtils.isEmpty(cover)) {
                // Integer division comes first; for example, a first screen size value of 1081
                // gives 1081 / 4 = 270, then 270 * 3 = 810. The height gets the same three-quarter
                // scaling.
                int w = ScreenUtils.getScreenSize(getContext())[0] / 4 * 3;
                int h = ScreenUtils.dp(getContext(), 180.0f) / 4 * 3;
                String imageUrl = ViewHelper.resizeUrl(cover, w, h);
                ImageLoader.display(imageUrl, img);
            } else {
                ImageLoader.display(R.mipmap.ic_place_loopview, img);
            }
            // The listener receives the adapter, the position and the entry, so a tap can act on
            // the settings it shows.
            view.setOnClickListener(new LooperItemClickListener(this, pos, st));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }

        private BundleSettings getSettings(int position) {
            return settings.get(position);
        }
    }

}
