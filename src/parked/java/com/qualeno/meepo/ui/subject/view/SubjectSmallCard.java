/*
 * A card one third of the screen wide that shows a subject's cover and title. The constructors
 * inflate the layout into the card, bind its two fields and fix its width. setData fills the title
 * and image and subscribes to clicks on the card, throttled and passed with the subject to
 * ThrottledClickAction. It also attaches the subject id to the title view through
 * SubjectNavigator.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.jakewharton.rxbinding.view.RxView;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.util.CategoryNavigator;
import com.qualeno.meepo.util.SubjectNavigator;
import com.qualeno.meepo.util.ViewHelper;
import com.qualeno.meepo.widget.MaskTextView;

import java.util.concurrent.TimeUnit;

public class SubjectSmallCard extends FrameLayout {

    @Bind(R.id.img_subject_cover)
    ImageView img_subject_cover;

    @Bind(R.id.txt_subject_title)
    MaskTextView txt_subject_title;

    private int cardWidth;

    public SubjectSmallCard(Context context) {
        super(context);
        initView(context);
    }

    public SubjectSmallCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubjectSmallCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView= inflate(context, R.layout.item_subject_small_card, this);
        ButterKnife.bind(this, rootView);
        // Integer division of the screen width: 1080 px gives 360, and 1081 px also gives 360
        // because the remainder is dropped.
        cardWidth = ScreenUtils.getScreenSize(context)[0] / 3;
        // The width is fixed to that third and the height fills the parent.
        setLayoutParams(new FrameLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setData(Subject subject){
        try {
            txt_subject_title.setText(subject.title);
            // With no image URL the cover gets a solid color background; otherwise the 180x180 URL
            // is loaded with ic_place_stock_quick passed as the third argument.
            if(TextUtils.isEmpty(subject.image)){
                img_subject_cover.setBackgroundResource(R.color.colorPrimaryDark);
            }else{
                ImageLoader.loadImage(ViewHelper.resizeImageUrl(subject.image,180,180), img_subject_cover, R.mipmap.ic_place_stock_quick);
            }



            // throttleFirst lets the first click through and ignores the ones that follow for 500
            // ms.
            RxView.clicks(this)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(new ThrottledClickAction(this,subject));
            SubjectNavigator.attachSubjectId(txt_subject_title,subject.id);
        }catch (Exception e){

        }

    }

    private void openSubjectPage(String subjectId) {
        EventTracker.logEvent("相关话题点击");
        AVAnalytics.onEvent(getContext(), "相关话题点击");
        Intent intent = CategoryNavigator.createIntent(getContext(), subjectId);
        getContext().startActivity(intent);
    }

}
