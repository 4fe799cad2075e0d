/*
 * Shows one subject as a row with a cover image, title, latest message title, follower count and a
 * follow button. The constructors inflate the layout and bind the fields, and setData fills them
 * and sets the button's look from subject.following. A tap on the button, when a user is logged
 * in, records analytics events tagged with fromIn and asks a SubjectListLoader to toggle the
 * follow state. While the view is attached to a window it holds a subscription to the API's follow
 * stream, handed to SubscriptionAction, and it drops that subscription on detach.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.data.SubjectListLoader;
import com.qualeno.meepo.density.Api;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.util.ViewHelper;
import com.qualeno.meepo.widget.IOSButton;

import rx.Subscription;

public class SubjectQuickView extends RelativeLayout {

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

    /**
     * Inflating with this view as the root attaches the layout to it and returns the root, so this
     * holds the view itself.
     */
    private View rootView;


    private SubjectListLoader loader;

    /**
     * Null until setData accepts a subject; subscript and updateSubscriptionButton both read it.
     */
    Subject subject;

    private Context hostContext;

    /**
     * Set by observeFollowing; live only between attach and detach.
     */
    private Subscription subscription;

    public SubjectQuickView(Context context) {
        super(context);
        initView(context);
    }

    public SubjectQuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubjectQuickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        hostContext = context;
        rootView = inflate(context, R.layout.item_subject_quick_join, this);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this, rootView);

        setClickable(true);
        setBackgroundResource(R.drawable.item_select);
        // Built with two null arguments; in this view it is used only for toggleFollow.
        loader = new SubjectListLoader(null, null);
    }

    public void setData(Subject subject, View childView) {
        // Acts only when childView equals this view and subject is non-null; any other call leaves
        // the view unchanged.
        if(this.equals(childView) && subject != null){
            try {
                this.subject = subject;
                // Runs after this.subject is assigned, because it reads subject.following.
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
                // Concatenating with an empty string turns the numeric count into text; a bare int
                // passed to setText would be read as a string resource id.
                txt_subject_subscriptions.setText(subject.followerCount+"");
                if(TextUtils.isEmpty(subject.image)){
                    img_subject_cover.setImageResource(R.mipmap.ic_place_stock_quick);
                }else{

                    // Requests the image URL resized to 180x180 and passes 8dp converted to pixels
                    // as the last argument.
                    ImageLoader.loadImage(ViewHelper.resizeImageUrl(subject.image,180,180), img_subject_cover, (float) ScreenUtils.dpToPx(getContext(), 8.0F));

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.btn_subscription)
    public void subscript(){
        // With no subject bound yet, or with no logged-in user, the tap does nothing.
        if(loader != null && subject != null){
            if(!AccountManager.isLoggedIn(getContext())){
                //do nothing
            }else{
                // fromIn is passed as it is, so it is null if setFromIn was never called.
                EventTracker.logEvent("关注话题按钮", "所在页面", fromIn);
                AVAnalytics.onEvent(hostContext, "关注话题按钮", fromIn);
                // Sends the current follow state and the subject id to the loader; the button's
                // look is not changed here.
                loader.toggleFollow(subject.following, subject.id);
            }
        }
    }

    private void observeFollowing(){
        subscription =  Api.getService().getFollowStream()
                .subscribe(new SubscriptionAction(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes only when there is no live subscription, so repeated attach calls never stack
        // subscriptions, and a re-attach after a detach opens a new one.
        if(subscription == null || subscription.isUnsubscribed()){
            observeFollowing();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    /**
     * Shows the pressed state with the check drawable when following, and the unpressed state with
     * the add drawable otherwise; subject must be non-null.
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

    private String fromIn;
    public void setFromIn(String fromIn) {
        this.fromIn = fromIn;
    }

}
