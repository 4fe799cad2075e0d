/*
 * Shows one followed subject as a list row with its cover, title, latest message title and
 * relative time, plus a push icon that opens a popup menu. setData stores the subject and fills
 * the widgets, and updatePushMenu makes the menu entries and icon match the subject's pushOn and
 * superPushOn flags. Choosing a menu entry reports the change through the Callback, logs analytics
 * events, flips the matching flag on the stored subject and refreshes the menu. Each constructor
 * runs initView, so the widgets and menu exist before setData or any click.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.framework.image.ImageExtsKt;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.density.DateFormatter;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.density.TimeUtils;
import com.qualeno.meepo.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 全部订阅的单条数据视图
 */
public class SubjectFavoriteItemView extends RelativeLayout implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Kept from construction and passed to AVAnalytics.onEvent in the menu handler.
     */
    private Context context;

    @Bind(R.id.item_fav_subject_cover)
    ImageView item_fav_subject_cover;
    @Bind(R.id.item_fav_subject_title)
    TextView item_fav_subject_title;
    @Bind(R.id.item_fav_subject_time)
    TextView item_fav_subject_time;
    @Bind(R.id.item_fav_subject_news_title)
    TextView item_fav_subject_news_title;
    @Bind(R.id.item_fav_subject_news_push)
    ImageView item_fav_subject_news_push;

    /**
     * Set only by a non-null setData call; the menu handler and updatePushMenu read it without a
     * null check, so the menu must not be used before setData.
     */
    private Subject subject;
    /**
     * Created once per view and anchored to the push icon, so it pops up next to that icon.
     */
    private PopupMenu popupMenu;
    /**
     * Optional; each menu case checks for null before calling it, and the local flag and analytics
     * updates still happen without it.
     */
    private Callback callBack;

    public SubjectFavoriteItemView(Context context) {
        super(context);
        initView(context);
    }

    public SubjectFavoriteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubjectFavoriteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    /**
     * Inflates the row layout into this view and binds the fields before using them; the push icon
     * listener and popup need item_fav_subject_news_push, which exists only after
     * ButterKnife.bind.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.item_favorite_list, this);
        ButterKnife.bind(this, this);
        setClickable(true);
        setBackgroundResource(R.drawable.item_select);
        item_fav_subject_news_push.setOnClickListener(this);
        popupMenu = new PopupMenu(context, item_fav_subject_news_push);
        popupMenu.inflate(R.menu.menu_favorite);
        popupMenu.setOnMenuItemClickListener(this);
    }

    /**
     * A null subject is ignored and leaves the previous data in place. Any exception while filling
     * the widgets is logged and stops the remaining steps, so updatePushMenu may not run.
     */
    public void setData(Subject subject) {
        if (subject != null) {
            this.subject = subject;
            try {
                item_fav_subject_title.setText(subject.title);
                // The image URL is resized to 160 by 160 before loading, and the corner radius is
                // 4 dp converted to pixels for the current screen.
                ImageExtsKt.loadRoundImage(item_fav_subject_cover, ViewHelper.resizeImageUrl(subject.image, 160, 160),
                        ScreenUtils.dpToPx(getContext(), 4.0F));
                item_fav_subject_news_title.setText(subject.latestMsgTitle);
                DateFormatter.setRelativeTime(getContext(), TimeUtils.parseDate(subject.latestMsgAt),
                        item_fav_subject_time);
                // Runs last so the menu and icon reflect the flags of the subject just stored.
                updatePushMenu();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        popupMenu.show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // params carries analytics details for the push events and big_params for the push-sound
        // events; both start with the same page key and get a state value per case.
        Map<String, String> params = new HashMap<>();
        params.put("所在页面", "FromFocusedTopicPage");
        Map<String, String> big_params = new HashMap<>();
        big_params.put("所在页面", "FromFocusedTopicPage");
        switch (item.getItemId()) {
            case R.id.action_open_push:
                if (callBack != null) {
                    callBack.onPushChanged(subject.id, subject.pushOn);
                }
                EventTracker.trackWithDetail("推送按钮", "所在页面", "FromFocusedTopicPage", "状态", "开启");
                params.put("状态", "开启");
                AVAnalytics.onEvent(context, "推送按钮", params);
                subject.pushOn = true;
                updatePushMenu();
                break;
            case R.id.action_cancel_push:
                if (callBack != null) {
                    callBack.onPushChanged(subject.id, subject.pushOn);
                }
                EventTracker.trackWithDetail("推送按钮", "所在页面", "FromFocusedTopicPage", "状态", "关闭");
                params.put("状态", "关闭");
                AVAnalytics.onEvent(context, "推送按钮", params);
                subject.pushOn = false;
                updatePushMenu();
                break;
            case R.id.action_notify_on:
                if (callBack != null) {
                    callBack.onSuperPushChanged(this.subject.id, this.subject.superPushOn);
                }
                subject.superPushOn = true;
                EventTracker.trackWithDetail("推送声音按钮", "所在页面", "FromFocusedTopicPage", "状态", "开启");
                big_params.put("状态", "开启");
                AVAnalytics.onEvent(context, "推送声音按钮", big_params);
                ScreenUtils.showToast(getContext(), "当前话题推送声音已开启");
                updatePushMenu();
                break;
            case R.id.action_notify_off:
                if (callBack != null) {
                    callBack.onSuperPushChanged(subject.id, subject.superPushOn);
                }
                EventTracker.trackWithDetail("推送声音按钮", "所在页面", "FromFocusedTopicPage", "状态", "关闭");
                big_params.put("状态", "关闭");
                AVAnalytics.onEvent(context, "推送声音按钮", big_params);
                ScreenUtils.showToast(getContext(), "当前话题推送声音已关闭");
                subject.superPushOn = false;
                updatePushMenu();
                break;
            // Only reports the unfollow and logs it; no flag on the subject is changed here, and
            // the callback also gets this view.
            case R.id.action_cancel_favorite:
                if (callBack != null) {
                    callBack.onFollowChanged(SubjectFavoriteItemView.this, subject.id, subject.following);
                }
                EventTracker.trackWithDetail("关注话题按钮", "所在页面", "FromFocusedTopicPage", "状态", "unAdd");
                Map<String, String> params_add = new HashMap<>();
                params_add.put("所在页面", "FromFocusedTopicPage");
                params_add.put("状态", "unAdd");
                AVAnalytics.onEvent(context, "关注话题按钮", params_add);
                break;
        }
        return false;
    }

    // Shows the menu entries and push icon that match the subject's push settings
    private void updatePushMenu() {
        // With pushOn and superPushOn both true, the close-push and sound-off entries show. With
        // pushOn alone, close-push and sound-on show. If pushOn is false, only open-push shows,
        // whatever superPushOn holds.
        if (subject.pushOn && subject.superPushOn) {
            popupMenu.getMenu().findItem(R.id.action_open_push).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_cancel_push).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_notify_off).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_notify_on).setVisible(false);
            item_fav_subject_news_push.setImageResource(R.mipmap.ic_push_on);
        } else if (subject.pushOn) {
            popupMenu.getMenu().findItem(R.id.action_open_push).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_cancel_push).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_notify_off).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_notify_on).setVisible(true);
            item_fav_subject_news_push.setImageResource(R.mipmap.ic_push_mute);
        } else {
            popupMenu.getMenu().findItem(R.id.action_open_push).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_cancel_push).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_notify_off).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_notify_on).setVisible(false);
            item_fav_subject_news_push.setImageResource(R.mipmap.ic_push_off);
        }
    }

    /**
     * Implemented by the owner of the list; each method gets the subject id and that subject's
     * flag value from before the menu action.
     */
    public interface Callback {
        void onFollowChanged(View view, String subjectId, boolean following);

        void onPushChanged(String subjectId, boolean pushOn);

        void onSuperPushChanged(String subjectId, boolean superPushOn);
    }
}
