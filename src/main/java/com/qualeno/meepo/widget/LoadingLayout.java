/*
 * A loading container that shows a progress layout or one of several full-size error and
 * empty-state overlays over its content. The progress layout is inflated once and toggled by
 * showProgress and cancleProgress. Each show method inflates a new overlay and tags it with the
 * "error" prefix plus a digit. cancleProgress removes every child whose tag has that prefix. Taps
 * on an overlay are routed by tag: the response-error overlay calls the reload listener, the
 * no-login overlay starts login, and the no-selection overlay opens the add screen. Show methods
 * called twice without cancleProgress stack a second overlay.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualeno.lib.widget.BaseLoadingLayout;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.callback.LoginCallBack;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.view.mychosen.AddChosenActivity;

public class LoadingLayout extends BaseLoadingLayout implements View.OnClickListener {
    private LayoutInflater infalter;
    private Context mContext;
    private View mProgressLayout;
    private View mBaseLayout;
    /**
     * cancleProgress removes overlays by matching this prefix, so each overlay tag must begin with
     * it.
     */
    private static String TAG_ERROR_prefix = "error";
    private static final String TAG_ERROR_noLogin = TAG_ERROR_prefix + "0";
    private static final String TAG_ERROR_nodata = TAG_ERROR_prefix + "1";
    private static final String TAG_ERROR_respones = TAG_ERROR_prefix + "2";
    private static final String TAG_ERROR_noChosen = TAG_ERROR_prefix + "3";

    public LoadingLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void init() {
        infalter = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);//获取LayoutInflater对象
        // Inflated without a parent, so its size comes only from the params given to addView
        // below.
        mBaseLayout = infalter.inflate(R.layout.widget_loading_layout, null);
        mProgressLayout = mBaseLayout.findViewById(R.id.progress_layout);
        measure(0, 0);
        addView(mBaseLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void cancleProgress() {
        // Hides the progress layout and its container, and the null check guards against a layout
        // without the progress_layout id.
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(GONE);
            mBaseLayout.setVisibility(GONE);
        }
        int count = getChildCount();
        // Walks from the last child to the first so that removing a child does not shift the
        // indexes of those not yet visited.
        for (int i = count - 1; i >= 0; i--) {
            View view = getChildAt(i);
            // The cast needs any child with a non-null tag to have a String tag; the base layout
            // itself is never removed.
            if (view != mBaseLayout && view!=null && view.getTag()!=null &&((String) view.getTag()).startsWith(TAG_ERROR_prefix)) {
                removeView(view);
            }
        }
    }

    @Override
    public void loadSuccess() {
        // Success only clears progress and overlays and adds nothing.
        cancleProgress();
    }

    @Override
    public void loadFail() {
        cancleProgress();
        // cancleProgress runs first, so repeated failures replace the old overlay instead of
        // stacking a new one on it.
        showErrorLoadFail();
    }

    /**
     * Only the progress layout is hidden and its container stays visible, with the overlay drawn
     * above it.
     */
    public void showErrorNoData(String text) {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(GONE);
        }
        View nodataView = addMaskView(R.layout.error_no_data_layout, TAG_ERROR_nodata);
        // The no-data layout must contain a TextView with the id text, or this line throws.
        TextView textView = (TextView) nodataView.findViewById(R.id.text);
        textView.setText(text);
    }

    public void showErrorNoData() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(GONE);
        }
        addMaskView(R.layout.error_no_data_layout, TAG_ERROR_nodata);
    }
    public void showLoginView() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(GONE);
        }
        addMaskView(R.layout.no_login_layout, TAG_ERROR_noLogin);
    }
    public void showNoChosenDataView() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(GONE);
        }
        addMaskView(R.layout.no_chosen_data_layout, TAG_ERROR_noChosen);
    }
    public void showErrorLoadFail() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(GONE);
        }
        addMaskView(R.layout.error_no_network_result, TAG_ERROR_respones);
    }

    private View addMaskView(int layoutRes, String tag) {
        View errorView = infalter.inflate(layoutRes, null);
        addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Raised so it draws over the content and the loading layout; the tag and click listener
        // let onClick route taps from this overlay.
        errorView.bringToFront();
        errorView.setTag(tag);
        errorView.setOnClickListener(this);
        return errorView;
    }

    @Override
    public void showProgress() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(VISIBLE);
            mBaseLayout.setVisibility(VISIBLE);
            // Raising the base layout puts the progress over any overlay that has not yet been
            // removed.
            mBaseLayout.bringToFront();
        }
    }

    @Override
    public void onClick(View v) {

        // Calling equals on the constant handles null tags. The no-data overlay has no branch
        // here, so taps on it do nothing.
        if (TAG_ERROR_respones.equals(v.getTag())) {
            if (reLoadClickListener != null) {
                reLoadClickListener.reLoadData();
            }
        }else if (TAG_ERROR_noLogin.equals(v.getTag())) {
            StatUtil.onEvent(mContext, "", "mystock_loginbutten", "");
            // Both login callbacks are empty, so nothing on this view changes after login.
            LoginUtil.executeAfterLogin(mContext, new LoginCallBack() {
                @Override
                public void loginSuccess() {
                }

                @Override
                public void loginFail() {
                }
            });
        }else if (TAG_ERROR_noChosen.equals(v.getTag())) {
            ((BaseActivity) mContext).jumpActivity(AddChosenActivity.class);
        }
    }
}
