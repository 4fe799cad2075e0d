/*
 * Shows one Subject as a list row with cover, title, description, follower count and a follow
 * button. bindView attaches the ButterKnife fields and must run before bindData, which fills them
 * and keeps the Subject. Between registerBus and unregisterBus, a FollowEvent for the same subject
 * id updates its following flag and redraws the button.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.library.logger.Logger;
import com.qualeno.library.view.GroupItemView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.framework.image.ImageExtsKt;
import com.qualeno.meepo.msg.FollowEvent;
import com.qualeno.meepo.util.ViewHelper;
import com.qualeno.meepo.widget.IOSButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectCollectionItemView extends GroupItemView<Subject> {
    @Bind(R.id.img_subject_cover)
    ImageView img_subject_cover;
    @Bind(R.id.txt_subject_title)
    TextView txt_subject_title;
    @Bind(R.id.btn_subscription)
    IOSButton btn_subscription;
    @Bind(R.id.txt_subject_desc)
    TextView txt_subject_desc;
    @Bind(R.id.txt_subject_subscriptions)
    TextView txt_subject_subscriptions;

    /**
     * Last entry passed to bindData, and null before the first bind, which onFollowChanged checks.
     */
    private Subject subject;

    public SubjectCollectionItemView(Context context) {
        super(context);
    }

    public SubjectCollectionItemView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_subject_collection;
    }

    @Override
    public void bindView(View convertView) {
        ButterKnife.bind(this, convertView);
        convertView.setBackgroundResource(R.drawable.item_select);
    }

    @Override
    public void bindData(Subject entry) {
        try {
            this.subject = entry;
            txt_subject_title.setText(subject.title);
            txt_subject_desc.setText(subject.desc);
            // Appending an empty string makes a String, so setText treats it as text rather than
            // going through an int resource-id overload.
            txt_subject_subscriptions.setText(subject.followerCount + "");
            // A null or empty image URL shows the placeholder; otherwise a 60 by 60 resized image
            // is loaded with rounding argument 10.
            if (TextUtils.isEmpty(subject.image)) {
                img_subject_cover.setImageResource(R.mipmap.ic_place_stock_quick);
            } else {
                ImageExtsKt.loadRoundImage(img_subject_cover, ViewHelper.resizeImageUrl(subject.image, 60, 60), 10);
            }
            updateFollowButton();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    private void updateFollowButton() {
        // Following shows the pressed state with the check icon; otherwise the button is unpressed
        // and shows the add icon.
        if (subject.following) {
            btn_subscription.setPressStatus(true);
            btn_subscription.setDrawableCenter(R.mipmap.ic_check_small);
        } else {
            btn_subscription.setPressStatus(false);
            btn_subscription.setDrawableCenter(R.mipmap.ic_add_small);
        }
    }


    @Override
    public void registerBus() {
        super.registerBus();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(FollowEvent event) {
        if (subject == null || event == null) {
            return;
        }
        // subject.id must be non-null here. The flag is written into the shared Subject object, so
        // a later rebind of that object shows the new state too.
        if (subject.id.equals(event.getSubjectId())) {
            subject.following = event.isFollowing();
            updateFollowButton();
        }
    }

    @Override
    public void unregisterBus() {
        // Must pair with registerBus, since the default EventBus throws when the same subscriber
        // is registered twice.
        super.unregisterBus();
        EventBus.getDefault().unregister(this);
    }
}
