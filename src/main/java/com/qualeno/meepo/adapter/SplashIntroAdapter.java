/*
 * A ViewPager adapter with one full-bleed ImageView per drawable in PAGES: instantiateItem builds
 * and attaches the view for a position, destroyItem detaches it, and the view doubles as the page
 * key.
 */
package com.qualeno.meepo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.qualeno.meepo.R;

/**
 * The pages of the first-start introduction, one picture each.
 */
public class SplashIntroAdapter extends PagerAdapter {
    private static final int[] PAGES = {R.drawable.splash_intro_1, R.drawable.splash_intro_2, R.drawable.splash_intro_3};

    private final Context mContext;

    public SplashIntroAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // position runs from 0 to getCount() - 1, so the third page shows PAGES[2].
        imageView.setImageResource(PAGES[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
