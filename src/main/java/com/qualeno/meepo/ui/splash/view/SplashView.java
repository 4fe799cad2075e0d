/*
 * Builds a splash screen whose height is split between an ad area and a logo area, then shows an
 * ad image only when the given Splash is enabled, inside its start/end window and has an image
 * URL. initView runs from every constructor and wires the skip button, and showSplash later loads
 * the image and attaches the ad click handler. The image fades in after each non-null showSplash
 * unless an exception is thrown first. Failures are reported through Callback, so
 * setSplashViewCallBack must be called before showSplash for them to be seen.
 */
package com.qualeno.meepo.ui.splash.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.Splash;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.density.TimeUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.widget.IOSButton;

import java.util.Date;

public class SplashView extends LinearLayout {

    public static final String SPLASH_VERSION = "splashV1";

    private ImageView splashImage;
    private ImageView splashIcon;
    private ImageView channelIcon;
    private RelativeLayout adLayout;
    private LinearLayout logoLayout;
    private IOSButton skipButton;
    /**
     * Stays null until setSplashViewCallBack is called, which is why showSplash checks it before
     * reporting a failure.
     */
    Callback listener;

    /**
     * onSplashFailed is called from showSplash when preparing the ad throws, and onAdClick
     * receives a URL string.
     */
    public interface Callback {
        void onAdClick(String url);

        void onSplashFailed();
    }

    public void setSplashViewCallBack(Callback callback) {
        listener = callback;
    }

    public SplashView(Context context) {
        super(context);
        initView(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors, so the child views exist whenever any public method runs.
     * Inflating with this as root attaches the layout directly to this view.
     */
    private void initView(Context context) {
        View splashView = inflate(context, R.layout.custom_splash_view, this);
        splashImage = (ImageView) splashView.findViewById(R.id.splash_img);
        splashIcon = (ImageView) splashView.findViewById(R.id.splash_icon);
        skipButton = (IOSButton) splashView.findViewById(R.id.btn_skip);
        adLayout = (RelativeLayout) splashView.findViewById(R.id.layout_ad);
        logoLayout = (LinearLayout) splashView.findViewById(R.id.layout_logo);
        channelIcon = (ImageView) splashView.findViewById(R.id.channel_icon);
        int[] screenSize = ScreenUtils.getScreenSize(context);
        int screenHeight = screenSize[1];
        // the ad area takes 84% of the screen height, the logo area the rest
        int adHeight = (int) (screenHeight * 0.84f);
        // Subtracting instead of taking 16% means the two heights always add up to the screen
        // height: for 1920 px, adHeight is (int) 1612.8 = 1612 and logoHeight is 308.
        int logoHeight = screenHeight - adHeight;
        LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, adHeight);
        adLayout.setLayoutParams(adParams);
        LayoutParams logoParams = new LayoutParams(LayoutParams.MATCH_PARENT, logoHeight);
        logoLayout.setLayoutParams(logoParams);
        skipButton.setOnClickListener(new SkipClickListener(this));
    }

    /**
     * A null ad does nothing at all: there is no fade and no failure callback.
     */
    public void showSplash(Splash ad) {
        if (ad != null) {
            try {
                Date start_at = TimeUtils.parseDate(ad.startAt);
                Date end_at = TimeUtils.parseDate(ad.endAt);
                Logger.d("广告:" + ad.redirectUrl);
                // If any of the three checks fails, no image is loaded, no click handler is set
                // and the skip button's visibility is left unchanged.
                if (ad.enabled && TimeUtils.isInPeriod(start_at, end_at) && !TextUtils.isEmpty(ad.imgUrl)) {
                    skipButton.setVisibility(VISIBLE);
                    ImageLoader.load(ad.imgUrl, splashImage);
                    splashImage.setOnClickListener(new AdClickListener(this, ad));
                } else {
                    Logger.d("过期不显示");

                }
                // Runs whether or not the ad passed the checks, fading splashImage from
                // transparent to opaque over 1500 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(splashImage, "alpha", 0, 1);
                AnimatorSet imageAnimator = new AnimatorSet();
                imageAnimator.play(animator);
                imageAnimator.setDuration(1500).start();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onSplashFailed();
                }
            }
        }
    }


}
