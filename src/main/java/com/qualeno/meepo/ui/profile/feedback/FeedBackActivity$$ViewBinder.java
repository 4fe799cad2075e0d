/*
 * Connects FeedBackActivity's fields and click handlers to its layout. bind looks up each view in
 * source by resource id, casts it into the matching target field, and attaches debouncing click
 * listeners that call back into the activity; unbind clears the fields later. A required view that
 * is missing fails at once with the given description, so bind needs a layout that holds all these
 * ids. Only the picture entry both fills a field and gets a listener; the send and extend buttons
 * get listeners only.
 */
package com.qualeno.meepo.ui.profile.feedback;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualeno.meepo.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.feedback_lv, "field 'mListView'"), R.id.feedback_lv, "field 'mListView'");
        target.mEditText = finder.castView((View) finder.findRequiredView(source, R.id.feedback_region_bottom_umeng_send_content, "field 'mEditText'"), R.id.feedback_region_bottom_umeng_send_content, "field 'mEditText'");
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.extends_container = finder.castView((View) finder.findRequiredView(source, R.id.feedback_region_bottom_extend_container, "field 'extends_container'"), R.id.feedback_region_bottom_extend_container, "field 'extends_container'");
        // One lookup serves both the tv_picture field and its click handler, which is why the
        // description names both.
        view = (View) finder.findRequiredView(source, R.id.feedback_region_bottom_extend_picture_tv, "field 'tv_picture' and method 'sentImage'");
        target.tv_picture = finder.castView(view, R.id.feedback_region_bottom_extend_picture_tv, "field 'tv_picture'");
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so
        // a quick double tap does not start two pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.sentImage(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.feedback_region_bottom_send, "method 'sendReply'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.sendReply();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.feedback_region_bottom_extend, "method 'startExtends'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // castParam casts the clicked view to ImageView so startExtends can swap its icon;
                // any other view type fails with the named method and parameter.
                target.startExtends((ImageView) finder.castParam(p0, "doClick", 0, "startExtends", 0));
            }
        });
    }

    /**
     * Clears only the five bound fields; the click listeners set in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.mListView = null;
        target.mEditText = null;
        target.toolbar = null;
        target.extends_container = null;
        target.tv_picture = null;
    }
}
