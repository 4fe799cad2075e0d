/*
 * ButterKnife's binder for MessageNewHotView. bind looks up seven views by id in the source (the
 * flag image and text, source line, title, CardView, play icon and cover image) and assigns each
 * to the target, cast to the field's type. unbind sets all seven fields back to null.
 */
package com.qualeno.meepo.ui.message;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class MessageNewHotView$$ViewBinder<T extends MessageNewHotView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each findRequiredView fails with the quoted field name if its id is missing, so
        // item_message_new_hot_view must hold all seven ids.
        target.img_flag = finder.castView((View) finder.findRequiredView(source, R.id.img_flag, "field 'img_flag'"), R.id.img_flag, "field 'img_flag'");
        target.txt_flag = finder.castView((View) finder.findRequiredView(source, R.id.txt_flag, "field 'txt_flag'"), R.id.txt_flag, "field 'txt_flag'");
        target.item_news_from = finder.castView((View) finder.findRequiredView(source, R.id.item_news_from, "field 'item_news_from'"), R.id.item_news_from, "field 'item_news_from'");
        target.item_news_title = finder.castView((View) finder.findRequiredView(source, R.id.item_news_title, "field 'item_news_title'"), R.id.item_news_title, "field 'item_news_title'");
        target.view_radiu_card = finder.castView((View) finder.findRequiredView(source, R.id.view_radiu_card, "field 'view_radiu_card'"), R.id.view_radiu_card, "field 'view_radiu_card'");
        target.item_media_play = finder.castView((View) finder.findRequiredView(source, R.id.item_media_play, "field 'item_media_play'"), R.id.item_media_play, "field 'item_media_play'");
        target.item_news_cover = finder.castView((View) finder.findRequiredView(source, R.id.item_news_cover, "field 'item_news_cover'"), R.id.item_news_cover, "field 'item_news_cover'");
    }

    @Override
    public void unbind(T target) {
        target.img_flag = null;
        target.txt_flag = null;
        target.item_news_from = null;
        target.item_news_title = null;
        target.view_radiu_card = null;
        target.item_media_play = null;
        target.item_news_cover =null;
    }
}
