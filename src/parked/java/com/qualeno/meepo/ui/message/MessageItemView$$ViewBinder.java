/*
 * ButterKnife's binder for MessageItemView. bind finds the subject container, cover image, title
 * text and description view by id in the source, and assigns each one to the target cast to its
 * field's type. unbind nulls the same four fields.
 */
package com.qualeno.meepo.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.view.MessageDescView;

public class MessageItemView$$ViewBinder<T extends MessageItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.layout_subject = finder.castView((View) finder.findRequiredView(source, R.id.layout_subject, "field 'layout_subject'"), R.id.layout_subject, "field 'layout_subject'");
        target.img_subject_cover = finder.castView((View) finder.findRequiredView(source, R.id.img_subject_cover, "field 'img_subject_cover'"), R.id.img_subject_cover, "field 'img_subject_cover'");
        target.txt_subject_title = finder.castView((View) finder.findRequiredView(source, R.id.txt_subject_title, "field 'txt_subject_title'"), R.id.txt_subject_title, "field 'txt_subject_title'");
        // The field is messageDescView but the id is item_message_desc, and the quoted name is the
        // field's. A missing id is therefore reported as messageDescView, not by the id.
        target.messageDescView = finder.castView((View) finder.findRequiredView(source, R.id.item_message_desc, "field 'messageDescView'"), R.id.item_message_desc, "field 'messageDescView'");
    }

    @Override
    public void unbind(T target) {
        target.layout_subject = null;
        target.img_subject_cover = null;
        target.txt_subject_title = null;
        target.messageDescView = null;
    }
}
