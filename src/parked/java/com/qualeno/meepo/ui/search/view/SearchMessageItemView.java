/*
 * A search result row for a message. getLayoutId names the row layout, and onBindView binds the
 * fields and makes the row clickable with a selector background. bindData then shows the message's
 * source subject, with a cover and a red title, only when the message has one. It passes the
 * message to MessageDescView and recolors two news text views. Any exception during binding is
 * logged and swallowed, so a bad item leaves the row partly filled.
 */
package com.qualeno.meepo.ui.search.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.ui.view.MessageDescView;
import com.qualeno.meepo.util.ViewHelper;

public class SearchMessageItemView extends BaseItemView<Message> {
    @Bind(R.id.item_message_desc)
    MessageDescView messageDescView;

    @Bind(R.id.layout_subject)
    RelativeLayout layout_subject;

    @Bind(R.id.img_subject_cover)
    ImageView img_subject_cover;

    @Bind(R.id.txt_subject_title)
    TextView txt_subject_title;

    /**
     * Holds the subject of the last message bound; it is reassigned on every bindData call with a
     * non-null item.
     */
    private Subject subject;

    public SearchMessageItemView(Context context, String flag, int type) {
        super(context, flag, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_message;
    }

    @Override
    public void onBindView(View view) {
        ButterKnife.bind(this, view);
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.item_select);
    }

    @Override
    public void bindData(Message item) {
        // A null message changes nothing, so the row keeps whatever the previous item left in it.
        if(item!=null){
            try {
                subject=item.fromSubject;
                // With no subject the whole subject block is GONE, so a reused row never shows an
                // earlier message's subject.
                boolean isNoSUbject=subject==null?true:false;
                layout_subject.setVisibility(isNoSUbject? View.GONE:View.VISIBLE);
                if(!isNoSUbject){
                    // The cover is requested at 60 by 60 through resizeImage and shown with a
                    // corner value of 10.
                    ImageLoader.display(ViewHelper.resizeImage(subject.image,60,60),img_subject_cover,10.0F);
                    txt_subject_title.setText(subject.title);
                    ViewHelper.setTextColor(context,txt_subject_title,R.color.color_red);
                }
                messageDescView.setDate(item);
                // These two text views are looked up by id on each bind instead of being bound
                // through ButterKnife.
                ViewHelper.setTextColor(context,(TextView) getView().findViewById(R.id.item_news_title),R.color.color_red);
                ViewHelper.setTextColor(context,(TextView) getView().findViewById(R.id.item_news_desc),R.color.color_red);

            } catch (Exception e) {
                Logger.e("Exception  msg"+e.getMessage());
                e.printStackTrace();
            }
        }

    }
}
