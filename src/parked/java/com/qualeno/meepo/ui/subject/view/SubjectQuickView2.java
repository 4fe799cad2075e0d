/*
 * The same subject row as SubjectQuickView, built on GroupItemView<Subject>. The base class gets
 * the layout id, bindView binds the fields into the given view and makes that view clickable, and
 * bindData fills the title, latest message title, follower count, cover image and follow button. A
 * follow-stream subscription, handed to SubscriptionAction2, is opened in onAttach and dropped in
 * onDetach.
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
import butterknife.OnClick;

import com.qualeno.library.logger.Logger;
import com.qualeno.library.view.GroupItemView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.density.Api;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.util.ViewHelper;
import com.qualeno.meepo.widget.IOSButton;

import rx.Subscription;

public class SubjectQuickView2 extends GroupItemView<Subject> {

    @Bind(R.id.img_subject_cover)
    ImageView img_subject_cover;

    @Bind(R.id.btn_subscription)
    IOSButton btn_subscription;

    @Bind(R.id.txt_subject_title)
    TextView txt_subject_title;

    @Bind(R.id.txt_subject_desc)
    TextView txt_subject_desc;

    @Bind(R.id.txt_subject_subscriptions)
    TextView txt_subject_subscriptions;

    Subject subject;

    /**
     * Live only between onAttach and onDetach.
     */
    private Subscription subscription;

    public SubjectQuickView2(Context context) {
        super(context);
    }

    public SubjectQuickView2(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        // Same layout as SubjectQuickView, so both binders look up the same five ids.
        return R.layout.item_subject_quick_join;
    }

    @Override
    public void bindView(View view) {
        // Binds into the passed view rather than into this, and makes that view the clickable
        // surface with the selection background.
        ButterKnife.bind(this, view);
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.item_select);
    }

    @Override
    public void bindData(Subject subject) {
        // A null subject is ignored, so the previous content stays.
        if(subject != null){
            try {
                this.subject = subject;
                // Runs after the subject field is set, because updateSubscriptionButton reads
                // subject.following.
                updateSubscriptionButton();
                if(TextUtils.isEmpty(subject.title)) {
                    txt_subject_title.setText(R.string.no_content);
                }else {
                    txt_subject_title.setText(subject.title);
                }

                if(TextUtils.isEmpty(subject.latestMsgTitle)) {
                    txt_subject_desc.setText("");
                }else {
                    txt_subject_desc.setText(subject.latestMsgTitle);
                }
                // The empty-string concatenation makes the count text instead of a resource id.
                txt_subject_subscriptions.setText(subject.followerCount+"");
                if(TextUtils.isEmpty(subject.image)){
                    img_subject_cover.setImageResource(R.mipmap.ic_place_stock_quick);
                }else{

                    // The cover is requested at 180x180, with 8dp in pixels as the last argument.
                    ImageLoader.loadImage(ViewHelper.resizeImageUrl(subject.image,180,180), img_subject_cover, (float) ScreenUtils.dpToPx(getContext(), 8.0F));

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.btn_subscription)
    public void subscript(){
       Logger.d("btn_subscription，内部View点击了一次", new Object[0]);
    }

    /**
     * Reads subject.following, so bindData must have set subject first; the two states switch both
     * the pressed look and the center drawable.
     */
    final void updateSubscriptionButton(){
        if(subject.following){
            btn_subscription.setPressStatus(true);
            btn_subscription.setDrawableCenter(R.mipmap.ic_check_small);
        }else{
            btn_subscription.setPressStatus(false);
            btn_subscription.setDrawableCenter(R.mipmap.ic_add_small);
        }
    }

    private void observeFollowing(){
        subscription =  Api.getService().getFollowStream()
                .subscribe(new SubscriptionAction2(this));
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Opens a subscription only when none is live, so repeated onAttach calls never stack
        // subscriptions.
        if(subscription == null || subscription.isUnsubscribed()){
            observeFollowing();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unsubscribes only a live subscription; the next onAttach opens a new one.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

}
