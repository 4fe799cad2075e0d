/*
 * Renders a subject's header: title, description, follower count, a follow button and a sound
 * button whose visibility and icon follow the subject's flags. setData stores the subject and the
 * loader, which receives follow and push-sound requests. initView routes throttled clicks to the
 * two button subscribers. toggleSoundPush and toggleFollow update the local subject and its counts
 * right after asking the loader. setChildAnimation fades the header's parts together, and
 * setPushOn and setSuperPushOn let outside code push flag changes back into the view.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.jakewharton.rxbinding.view.RxView;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.loader.SubjectListLoader;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.widget.IOSButton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SubjectHeaderView extends RelativeLayout {
    @Bind(R.id.txt_subject_title)
    TextView txt_subject_title;
    @Bind(R.id.txt_subject_subscriptions)
    TextView txt_subject_subscriptions;
    @Bind(R.id.btn_following)
    IOSButton btn_following;
    @Bind(R.id.txt_subject_desc)
    TextView txt_subject_desc;
    @Bind(R.id.layout_following)
    LinearLayout layout_following;
    @Bind(R.id.btn_sound)
    IOSButton btn_sound;

    /**
     * Null until setData gets a non-null subject; setFollowing, setPushOn, setSuperPushOn and
     * updateSoundVisibility use it without a null check.
     */
    private Subject subject;
    private Context context;
    /**
     * Receives follow and push-sound requests; both toggle methods do nothing while it is null.
     */
    private SubjectListLoader listener;

    public SubjectHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SubjectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubjectHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.header_subject_view, this);
        ButterKnife.bind(this, this);
        // throttleFirst passes the first click in each 250 ms window and drops the rest, so a
        // quick double tap reaches the subscriber once.
        RxView.clicks(btn_following).throttleFirst(250, TimeUnit.MILLISECONDS)
                .subscribe(new MarketDetailHeadListener(this));
        RxView.clicks(btn_sound).throttleFirst(250, TimeUnit.MILLISECONDS)
                .subscribe(new SoundClickListener(this));

    }

    /**
     * Needs both a subject and a loader. The loader gets the pre-toggle value, then the flag is
     * flipped; for example, superPushOn true is sent as true and becomes false, and the button
     * shows the off icon.
     */
    final void toggleSoundPush() {
        Map<String, String> params = new HashMap<>();
        params.put("所在页面", "FromTopicPage");
        if (subject != null && listener != null) {
            listener.updateSuperPush(subject.id, subject.superPushOn);
            subject.superPushOn = !subject.superPushOn;
            if (subject.superPushOn) {
                EventTracker.trackClick("推送声音按钮", "所在页面", "FromTopicPage", "状态", "开启");
                params.put("状态", "开启");
                AVAnalytics.onEvent(context, "推送声音按钮", params);
                ScreenUtils.showToast(getContext(), "当前话题推送声音已打开");
            } else {
                EventTracker.trackClick("推送声音按钮", "所在页面", "FromTopicPage", "状态", "关闭");
                params.put("状态", "关闭");
                AVAnalytics.onEvent(context, "推送声音按钮", params);
                ScreenUtils.showToast(getContext(), "当前话题推送声音已关闭");
            }
            updateSoundButton();
        }
    }

    private void updateSoundButton() {
        if (subject != null) {
            if (subject.superPushOn) {
                btn_sound.setDrawableCenter(R.mipmap.ic_notify_white_on);
            } else {
                btn_sound.setDrawableCenter(R.mipmap.ic_notify_white_off);
            }
        }
    }

    /**
     * Runs only with a loader and a logged-in account. The follower count moves by one against the
     * current following flag, for example 10 followed becomes 9; the following flag itself is
     * changed only through setFollowing.
     */
    final void toggleFollow() {
        if (listener != null && AccountManager.isLogin(getContext())) {
            EventTracker.trackEvent("关注话题按钮", "所在页面", "FromTopicPage");
            AVAnalytics.onEvent(context, "关注话题按钮", "FromTopicPage");
            listener.followSubject(subject.following, subject.id);
            if (subject.following) {
                subject.followerCount = subject.followerCount - 1;
                txt_subject_subscriptions.setText(subject.followerCount + "人关注");
            } else {
                subject.followerCount = subject.followerCount + 1;
                txt_subject_subscriptions.setText(subject.followerCount + "人关注");
            }

        }
    }

    /**
     * A null subject is ignored. The follow button is made visible only if it was INVISIBLE, so a
     * GONE button stays gone. An exception stops the remaining updates and is only printed.
     */
    public void setData(Subject subject, SubjectListLoader listener) {
        if (subject != null) {
            this.subject = subject;
            this.listener = listener;
            try {
                txt_subject_title.setText(subject.title);
                txt_subject_desc.setText(subject.desc);
                txt_subject_subscriptions.setVisibility(VISIBLE);
                txt_subject_subscriptions.setText(subject.followerCount + "人关注");
                if (btn_following.getVisibility() == INVISIBLE) {
                    btn_following.setVisibility(VISIBLE);
                }
                setFollowing(subject.following);
                updateSoundVisibility();
                updateSoundButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes the flag onto the stored subject before restyling, so setData must have run first.
     */
    public void setFollowing(boolean following) {
        subject.following = following;
        if (following) {
            btn_following.setStrokeColor(R.color.ui_bg_divider);
            btn_following.setTextColor(getResources().getColor(R.color.ui_bg_divider));
            btn_following.setDrawableLeftText(R.string.followed, R.mipmap.ic_check_small);
            btn_following.setUnPressColor(R.color.colorTransparent);
            btn_following.setStrokeColor(R.color.colorWhite);
        } else {
            btn_following.setStrokeColor(R.color.colorWhite);
            btn_following.setTextColor(getResources().getColor(R.color.colorWhite));
            btn_following.setDrawableLeftText(R.string.follow, R.mipmap.ic_add_small);
            btn_following.setUnPressColor(R.color.color_red);
            btn_following.setStrokeColor(R.color.color_red);
        }
    }

    public String getTitle() {
        return txt_subject_title.getText().toString();
    }


    /**
     * layout_following gets five times the alpha, so it reaches full opacity much sooner than the
     * rest. Below 0.7 the row is hidden. At 0.7 or more it is shown only once a subject has been
     * set.
     */
    public void setChildAnimation(float alpha) {
        txt_subject_title.setAlpha(alpha);
        txt_subject_subscriptions.setAlpha(alpha);
        layout_following.setAlpha(5 * alpha);
        if (alpha < 0.7) {
            layout_following.setVisibility(INVISIBLE);
        } else {
            if (subject != null) {
                layout_following.setVisibility(VISIBLE);
            }
        }
        txt_subject_desc.setAlpha(alpha);
    }

    /**
     * Changing pushOn can show or hide the sound button, so its visibility is recomputed.
     */
    public void setPushOn(boolean pushOn) {
        subject.pushOn = pushOn;
        updateSoundVisibility();
    }

    public void setSuperPushOn(boolean superPushOn) {
        subject.superPushOn = superPushOn;
        updateSoundButton();
    }

    /**
     * The sound button shows only when the subject is both followed and has push on; otherwise
     * GONE removes it from the layout.
     */
    private void updateSoundVisibility() {
        if (subject.following && subject.pushOn) {
            btn_sound.setVisibility(VISIBLE);
        } else {
            btn_sound.setVisibility(GONE);
        }
    }

}
