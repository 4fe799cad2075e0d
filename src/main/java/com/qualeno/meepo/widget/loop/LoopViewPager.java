/*
 * Makes a ViewPager wrap around its ends. setAdapter wraps the caller's adapter in a
 * LoopPagerAdapterWrapper, and the methods that take or return a position convert between the real
 * page index callers use and the pager's inner index through that wrapper. One internal listener
 * is registered on the superclass; it translates positions for the caller's listener, remembers
 * the selected real page, and jumps back to that page without animation when the wrapper's
 * checkBoundary asks for it. A FixedSpeedScroller is swapped in by reflection so the scroll
 * duration can be scaled.
 */
package com.qualeno.meepo.widget.loop;

import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 可循环的ViewPager,设置adapter,再像ViewPager那样使用即可
 * Adapter 的getCount()方法返回的值是Adapter中页面的实际个数
 * <p/>
 * 注意事项：
 * 如果使用LoopViewPager.getCurrentItem()、setCurrentItem()等以position为参数的函数时,
 * 返回值或参数的position的都为实际页面的position.
 */
public class LoopViewPager extends ViewPager {

    private static final boolean DEBUG = false;

    /**
     * 将ViewPager内部的页面位置转换为实际页面位置
     *
     * @param position ViewPager内部的页面位置
     * @param count    实际页面个数
     * @return 实际页面位置
     */
    public static int toRealPosition(int position, int count) {
        // Inner index 1 is real page 0, so shift by one and then wrap: with count 3, position 0
        // gives -1+3 = 2, position 4 gives 3 % 3 = 0, and position 2 gives 1.
        int realPosition = position - 1;
        return realPosition < 0 ? realPosition + count : realPosition % count;
    }

    /**
     * 设置是否缓存边界页面,同时传递给adapter包装类
     *
     * @param flag
     */
    public void setBoundaryCaching(boolean flag) {
        // The flag is kept so a later setAdapter can copy it into a new wrapper, and it is pushed
        // at once to any existing wrapper.
        boundaryCaching = flag;
        if (adapterWrapper != null) {
            adapterWrapper.setBoundaryCaching(boundaryCaching);
        }
    }


    private boolean boundaryCaching = false;

    /**
     * 包装后的循环Adapter,在setAdapter()中创建
     */
    LoopPagerAdapterWrapper adapterWrapper;

    public LoopViewPager(Context context) {
        super(context);
        initPageChangeListener();
        initScroller();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageChangeListener();
        initScroller();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A new wrapper is made on each call, and the caching flag is copied in before the
        // superclass sees it. The following setCurrentItem(0, false) goes through this class's
        // override, so the pager lands on the inner position for real page 0 with no animation.
        adapterWrapper = new LoopPagerAdapterWrapper(adapter);
        adapterWrapper.setBoundaryCaching(boundaryCaching);
        super.setAdapter(adapterWrapper);
        setCurrentItem(0, false);
    }

    /**
     * @return 取回包装前的Adapter
     */
    @Override
    public PagerAdapter getAdapter() {
        // Returns null before any setAdapter.
        return adapterWrapper != null ? adapterWrapper.getWrappedAdapter() : adapterWrapper;
    }

    @Override
    public int getCurrentItem() {
        return adapterWrapper != null ? adapterWrapper.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Takes a real index, so setAdapter must have run first.
        super.setCurrentItem(adapterWrapper.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The call is skipped when that real page is already current; otherwise the pager scrolls
        // with animation.
        if (getCurrentItem() != item)
            setCurrentItem(item, true);
    }

    ViewPager.OnPageChangeListener userPageChangeListener;

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is only stored; the superclass keeps the internal listener, which forwards
        // to this one.
        this.userPageChangeListener = listener;
    }

    /**
     * Built during field initialization, before adapterWrapper is set, so getCurrentItem() returns
     * 0 and currentPageIndex starts at 0.
     */
    private ViewPager.OnPageChangeListener internalPageChangeListener = new InnerPageChangeListener(this);

    /**
     * 初始化页面滑动监听,监听ViewPager.SetCurrentItem()操作,监听人为滑动页面操作
     */
    private void initPageChangeListener() {
        super.setOnPageChangeListener(internalPageChangeListener);
    }

    private FixedSpeedScroller scroller = null;

    /**
     * ViewPager的Scroller属性是私有属性,要修改ViewPager的滑动速度,
     * 我们只能通过反射修改私有属性mScroller=customFixedSpeedScroller
     */
    private void initScroller() {
        try {
            // ViewPager's private scroller is replaced with one built on ViewPager's own static
            // interpolator, read with get(null), so the easing stays the same while the duration
            // can be scaled.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new FixedSpeedScroller(getContext(), (Interpolator) interpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * 设置ViewPager页面滑动速度缩放
     * @param factor
     */
    public void setScrollDurationFactor(double factor) {
        scroller.setScrollDurationFactor(factor);
    }

    /**
     * 页面滑动监听
     */
    static class InnerPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The reference is weak because the pager holds this listener; each callback does nothing
         * once the pager is cleared.
         */
        WeakReference<LoopViewPager> reference;
        /**
         * 当前实际页面索引
         */
        public int currentPageIndex = 1;

        public InnerPageChangeListener(LoopViewPager _viewPager) {
            this.reference = new WeakReference<LoopViewPager>(_viewPager);
            currentPageIndex = _viewPager.getCurrentItem();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LoopViewPager _viewPager = reference.get();
            if (_viewPager != null) {
                // The inner position is converted with the boundary caching flag and the wrapper's
                // inner data size; the offsets pass through unchanged.
                if (_viewPager.userPageChangeListener != null)
                    _viewPager.userPageChangeListener.onPageScrolled(LoopPagerAdapterWrapper.toRealPositon(position, _viewPager.boundaryCaching, _viewPager.adapterWrapper.getInnerDateSize()),
                            positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            final LoopViewPager _viewPager = reference.get();
            if (_viewPager != null) {
                // The real index is saved for onPageScrollStateChanged, which uses it to decide on
                // and perform the boundary jump.
                currentPageIndex = _viewPager.adapterWrapper.toRealPosition(position);
                if (_viewPager.userPageChangeListener != null)
                    _viewPager.userPageChangeListener.onPageSelected(currentPageIndex);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            final LoopViewPager _viewPager = reference.get();
            if (_viewPager != null) {
                if (_viewPager.userPageChangeListener != null)
                    _viewPager.userPageChangeListener.onPageScrollStateChanged(state);
                if (_viewPager.adapterWrapper != null) {
                    // The pager moves to the inner position of the same real page, so the shown
                    // page stays the same while the inner index is reset.
                    if (_viewPager.adapterWrapper.checkBoundary(state, currentPageIndex)) {
                        // Goes through this class's setCurrentItem, so the real index is passed
                        // through toInnerPosition. The jump is not animated.
                        _viewPager.setCurrentItem(currentPageIndex, false);
                        // On KitKat only, the jump is repeated from a Runnable posted to the
                        // view's queue, so it runs after this callback returns.
                        if (VERSION.SDK_INT == VERSION_CODES.KITKAT)
                            _viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    _viewPager.setCurrentItem(currentPageIndex, false);
                                }
                            });
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
