/*
 * Shows a swipeable list of image URLs passed in the launching intent, starting at a given index.
 * `onCreate` pushes the toolbar below the status bar and blanks its title. `initData` then reads
 * the extras, installs the pager adapter and a page-change listener, and shows an "n/total" title.
 * The inner adapter builds one `GalleryImageView` per page, loading a thumbnail-sized URL into its
 * small view and the full image with progress callbacks into the zoomable view. It removes that
 * view when the pager drops the page.
 */
package com.qualeno.meepo.ui.gallery;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.qualeno.meepo.R;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.util.ViewHelper;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private int statusBarHeight;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;

    public static final String CURRENT_POSITION = "currentPosition";
    public static final String IMAGE_LIST = "imageList";
    private int currentPosition;
    private ArrayList<String> imageList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // On API 19 and above the toolbar's top margin becomes the status bar height. The cast
        // requires the toolbar's parent to be a `FrameLayout`, and the toolbar must already be
        // bound when `super.onCreate` returns.
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams toobar_params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            toobar_params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(toobar_params);
        }
        setupToolbar(toolbar);
        getSupportActionBar().setTitle("");
        initData();
    }


    private void initData() {
        currentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
        imageList = getIntent().getStringArrayListExtra(IMAGE_LIST);
        // A null or empty list leaves the pager without an adapter and the title blank, because
        // `setTitle` is only reached here.
        if (imageList != null && imageList.size() > 0) {
            pagerAdapter = new GalleryPagerAdapter(imageList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setPageMargin(20);
            // The listener is added after the initial jump, so it is not notified for it; that is
            // why `setTitle` is called explicitly next. The position defaults to 0 when the extra
            // is absent.
            viewPager.setCurrentItem(currentPosition);
            viewPager.addOnPageChangeListener(pageChangeListener);
            setTitle(currentPosition);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void setTitle(int currentItem) {
        // Turns the 0-based index into a 1-based count: index 2 of 5 images shows "3/5". It reads
        // `imageList`, so it is only valid once `initData` found a non-empty list.
        getSupportActionBar().setTitle((currentItem + 1) + "/" + imageList.size());
    }

    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    class GalleryPagerAdapter extends PagerAdapter {
        private ArrayList<String> images;

        public GalleryPagerAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The returned page view doubles as the page key: `isViewFromObject` matches it by
         * identity and `destroyItem` removes it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GalleryImageView galleryImageView = new GalleryImageView(GalleryActivity.this);
            galleryImageView.setViewpager(viewPager);
            container.addView(galleryImageView);
            String image = images.get(position);
            // The 680 by 460 thumbnail URL goes to the small image view, while the unmodified URL
            // loads into the gesture view with this page's progress listener.
            String url = ViewHelper.getThumbnailUrl(image, 680, 460);
            ImageLoader.load(galleryImageView.getImage(), image, galleryImageView.getProgressListener());
            ImageLoader.load(url, galleryImageView.getSmallImageView());
            return galleryImageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
