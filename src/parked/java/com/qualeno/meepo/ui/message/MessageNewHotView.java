/*
 * Renders one message as a news-style row: a flag, a relative time with an optional source, the
 * title, an optional cover image and a play icon. bindView gives the row full-width, wrap-content
 * LinearLayout params and binds the seven fields through ButterKnife. bindData then fills those
 * fields from a Message.
 */
package com.qualeno.meepo.ui.message;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.library.view.GroupItemView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.density.DateFormatter;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.density.TimeUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.util.ViewHelper;

public class MessageNewHotView extends GroupItemView<Message> {

    @Bind(R.id.img_flag)
    ImageView img_flag;
    @Bind(R.id.txt_flag)
    TextView txt_flag;
    @Bind(R.id.item_news_from)
    TextView item_news_from;
    @Bind(R.id.item_news_title)
    TextView item_news_title;
    @Bind(R.id.view_radiu_card)
    CardView view_radiu_card;
    @Bind(R.id.item_media_play)
    ImageView item_media_play;
    @Bind(R.id.item_news_cover)
    ImageView item_news_cover;

    public MessageNewHotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_new_hot_view;
    }

    @Override
    public void bindView(View convertView) {
        convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this, convertView);

    }


    @Override
    public void bindData(Message message) {
        // Any exception in this block is caught and ignored. Fields set before the failure keep
        // their new values, and the rest keep their old ones.
        try {

            // Only type 2 gets the hot flag; every other type, including 0 or an unknown value,
            // gets the new flag.
            if (message.type == 2) {//hot
                img_flag.setBackgroundResource(R.mipmap.ic_hot);
                txt_flag.setText(R.string.message_hot);
            } else {//new
                img_flag.setBackgroundResource(R.mipmap.ic_new);
                txt_flag.setText(R.string.message_new);
            }


            // TimeUtils.toDate converts createdAt, and DateFormatter turns the result into the
            // text that starts this line.
            String timeSpan = DateFormatter.format(getContext(), TimeUtils.toDate(message.createdAt));
            item_news_from.setText(timeSpan);
            // The source is appended only when style is not 1 and source is non-empty. For
            // example, style 0 with a source gives the time followed by the source, while style 1
            // shows the time alone.
            if (message.style != 1 && !TextUtils.isEmpty(message.source)) {
                item_news_from.append(" 来自 " + message.source);
                ViewHelper.applyColor("示例应用", item_news_from, R.color.messge_from);
            } else {
                item_news_from.append("");
            }


            item_news_title.setText(message.title);

            // With no image the whole card is removed with GONE. Otherwise a 180 by 180 version is
            // loaded, passing 3dp converted to pixels.
            if (TextUtils.isEmpty(message.image)) {
                view_radiu_card.setVisibility(View.GONE);
            } else {
                view_radiu_card.setVisibility(View.VISIBLE);
                String imageUrl = ViewHelper.resizeUrl(message.image, 180, 180);
                ImageLoader.display(imageUrl, item_news_cover, ScreenUtils.dpToPx(getContext(), 3.0F));
            }

            if (message.mediaType == 2) {
                item_media_play.setVisibility(View.VISIBLE);
            } else {
                item_media_play.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }


}
