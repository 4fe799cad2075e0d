/*
 * Fills a feedback row holder's four view fields from a row view by resource id, and clears them
 * again in unbind. Every lookup is required, so both row layouts the adapter inflates must contain
 * all four ids, including the ones a given row never shows.
 */
package com.qualeno.meepo.ui.profile.feedback;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class FeedBackActivity$FeedbackAdapter$ViewHolder$$ViewBinder<T extends FeedBackActivity.FeedbackAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.avatar = finder.castView((View) finder.findRequiredView(source, R.id.feedback_avatar, "field 'avatar'"), R.id.feedback_avatar, "field 'avatar'");
        target.replyContent = finder.castView((View) finder.findRequiredView(source, R.id.umeng_fb_reply_content, "field 'replyContent'"), R.id.umeng_fb_reply_content, "field 'replyContent'");
        target.replyDate = finder.castView((View) finder.findRequiredView(source, R.id.umeng_fb_reply_date, "field 'replyDate'"), R.id.umeng_fb_reply_date, "field 'replyDate'");
        target.replyImage = finder.castView((View) finder.findRequiredView(source, R.id.umeng_fb_reply_image, "field 'replyImage'"), R.id.umeng_fb_reply_image, "field 'replyImage'");
    }

    /**
     * Nulls the four fields and changes nothing else on the holder.
     */
    @Override public void unbind(T target) {
        target.avatar = null;
        target.replyContent = null;
        target.replyDate = null;
        target.replyImage = null;
    }
}
