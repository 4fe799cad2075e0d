/*
 * Shows a swipeable pager of full-screen images with a tab indicator linked to it. setupPages
 * picks either the four guide images or the two splash images and attaches a new adapter. Page
 * changes go to IntroPageChangeListener, and Callback exposes onIntroFinished for the end of the
 * intro.
 */
package com.qualeno.meepo.ui.splash.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualeno.library.widget.tab.SmartTabLayout;
import com.qualeno.meepo.R;
import com.qualeno.meepo.image.ImageLoader;

public class BaoerIntroView extends FrameLayout {

    GuidePagerAdapter adapter;
    ViewPager viewPager;
    private SmartTabLayout tabLayout;
    /**
     * Stays null until setCallBack is called.
     */
    Callback listener;
    int pageIndex = 0;
    int selectedIndex;
    private int[] guideImages = new int[]{
            R.mipmap.ic_guide_1,
            R.mipmap.ic_guide_2,
            R.mipmap.ic_guide_3,
            R.mipmap.ic_guide_4
    };
    private int[] splashImages = new int[]{
            R.mipmap.ic_splash_1,
            R.mipmap.ic_splash_2
    };

    public void setCallBack(Callback callback) {
        listener = callback;
    }

    public BaoerIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BaoerIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaoerIntroView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View root = inflate(context, R.layout.custom_intro_view, this);
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) root.findViewById(R.id.tab);
    }

    /**
     * Must be called after construction for any page to appear. Each call replaces the adapter
     * with a fresh one for the chosen image set.
     */
    public void setupPages(boolean isGuide) {
        int[] images = isGuide ? guideImages : splashImages;
        adapter = new GuidePagerAdapter(images);
        if (viewPager != null) {
            // Keeps up to three pages alive on each side of the current one, so from page 0 all
            // four guide pages stay created.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
            tabLayout.setOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * setupPages is called.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new IntroPageChangeListener(this);

    public interface Callback {
        void onIntroFinished();
    }

    class GuidePagerAdapter extends PagerAdapter {

        private int[] images;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public GuidePagerAdapter(int[] images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        /**
         * Adds the page to the container itself and returns the same view, so it serves as both
         * the page and its key.
         */
        public View createPage(ViewGroup container, int position) {
            ImageView pageView = new ImageView(getContext());
            // FIT_XY stretches each image to the page bounds without keeping its aspect ratio.
            pageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(pageView);
            ImageLoader.displayResource(images[position], pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that createPage added, which works because the key object is that
            // view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough because createPage returns the page view itself as the
            // key.
            return view == object;
        }

    }

}
