/*
 * A banner built in code that shows one line of text near the top of a RelativeLayout parent. The
 * constructors set its position, padding and centred text. showLoadingBar makes it visible and
 * raises it above its siblings. dissmissLoadingBar hides it again.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.util.AnimationUtil;
import com.qualeno.meepo.util.DeviceUtil;

public class LoadingBarLayout extends RelativeLayout {
    private Context mContext;
    TextView load_str;
    private Handler mHandler = new Handler();
    //通知横幅隐藏
    private Runnable mShowBars = new Runnable() {

        // Hides the bar and starts the shared top-out animation on it.
        @Override
        public void run() {
            setVisibility(View.GONE);
            AnimationUtil.getInstance().startTopOutAnim(LoadingBarLayout.this);
        }
    };

    public LoadingBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public LoadingBarLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // These params only take effect in a RelativeLayout parent. The top margin from the
        // dimension resource places the bar below that much space at the top, and -1 is
        // RelativeLayout's TRUE for the rule.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.title_view_70_height), 0, 0);
        params.addRule(ALIGN_PARENT_TOP, -1);
        setLayoutParams(params);
        // Uses 30dp of horizontal and 5dp of vertical padding, turned into pixels for the current
        // display density.
        setPadding(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),30F),
                DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),5F),
                DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),30F),
                DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),5F));
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL, -1);
        load_str = new TextView(mContext);
        load_str.setId(1);
        load_str.setTextAppearance(mContext,R.style.text_14_ffffff);
        load_str.setText(mContext.getString(R.string.refresh_ing));
        this.addView(load_str, layoutParams);
    }

    public void showLoadingBar() {
        setVisibility(View.VISIBLE);
        // Raising the bar is needed because it is only visible if no later sibling draws over it.
        bringToFront();
    }

    public void dissmissLoadingBar() {
        // The view is set to GONE first, and then an alpha animation from full to half opacity
        // over 1000 ms is attached and started.
        setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.5F);
        //动画时长
        alphaAnimation.setDuration(1000L);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        setAnimation(alphaAnimation);
        alphaAnimation.start();
    }


}
