/*
 * Full-screen photo preview overlay that inflates its layout into itself and is driven by a
 * hosting AppCompatActivity. After construction, initViews must be called to find the toolbar and
 * ViewPager, wire a pager adapter and page listener, and install the toolbar as the activity's
 * support action bar. attachToActivity lays the view over the whole window through the decor view,
 * and detachFromParent removes it again; both check the current parent, so repeated calls change
 * nothing.
 */
package com.qualeno.library.photo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.qualeno.framework.image.photo.adapter.PhotoPagerAdapter;
import com.qualeno.meepo.res.R;
import com.qualeno.meepo.density.ScreenUtils;

import java.util.ArrayList;

public class PhotoCropView extends RelativeLayout {
    public static final String EXTRA_IMAGE_LIST = "imageList";
    public static final String EXTRA_CURRENT_POSITION = "currentPosition";

    private ArrayList<String> imagePaths;

    private int currentPosition;
    private int statusBarHeight;

    private View rootView;
    private AppCompatActivity activity;

    ViewPager viewPager;
    Toolbar toolbar;
    private PhotoPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PhotoCropView(Context context) {
        this(context, null);
    }

    public PhotoCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this view passed as the root, inflate returns this view itself, so rootView lookups
        // search the freshly inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_photo_preview, this);
        // For any other context, activity stays null; initViews and attachToActivity dereference
        // it, so the view must be created from an AppCompatActivity.
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        pagerAdapter = new PhotoPagerAdapter(getContext());
        pagerAdapter.setViewPager(viewPager);
        pageChangeListener = new PageChangeHandler(this);
        viewPager.addOnPageChangeListener(pageChangeListener);

        statusBarHeight = ScreenUtils.getStatusBarHeight((Context) activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires the toolbar's parent in the layout to be a FrameLayout, and the
            // margin equal to the status bar height places the toolbar just below it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(params);
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickHandler(this));
    }

    final void onPageChanged(int position) {
    }

    public PhotoCropView attachToActivity() {
        // Adds the view to the decor view only when it has no parent, filling it in both
        // directions.
        if (getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(this, layoutParams);
        }
        return this;
    }

    public void detachFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
