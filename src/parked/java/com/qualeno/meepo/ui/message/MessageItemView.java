/*
 * Renders one message as a list row, with an optional subject header above a MessageDescView. The
 * type given to setType decides whether the header appears, so it should be set before bindData;
 * it starts as an empty string. bindView binds the four fields through ButterKnife and makes the
 * row clickable with the item_select background. bindData then fills those fields.
 */
package com.qualeno.meepo.ui.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.library.logger.Logger;
import com.qualeno.library.view.GroupItemView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.ui.view.MessageDescView;
import com.qualeno.meepo.util.ViewHelper;

public class MessageItemView extends GroupItemView<Message> {

    /**
     * These are type keys compared against the value passed to setType. Of them, only TYPE_SUBJECT
     * and TYPE_MARKET change what bindData does here.
     */
    public static final String  TYPE_LOVE_MESSAGE = "LOVE_MESSAGE";

    public static final String  TYPE_MESSAGE = "MESSAGE";

    public static final String  TYPE_SUBJECT = "SUBJECT";

    public static final String  TYPE_MARKET="MARKET";

    public static final String  TYPE_MORE_MESSAGE = "MORE_MESSAGE";

    @Bind(R.id.item_message_desc)
    MessageDescView messageDescView;
    @Bind(R.id.layout_subject)
    RelativeLayout layout_subject;
    @Bind(R.id.img_subject_cover)
    ImageView img_subject_cover;
    @Bind(R.id.txt_subject_title)
    TextView txt_subject_title;

    private Subject subject;
    private Message message;
    /**
     * It starts empty so the equals calls in bindData work before setType is called.
     */
    private String type = "";

    public MessageItemView(Context context) {
        super(context);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_subject_list;
    }

    @Override
    public void bindView(View convertView) {
        ButterKnife.bind(this, convertView);
        convertView.setClickable(true);
        convertView.setBackgroundResource(R.drawable.item_select);
    }

    @Override
    public void bindData(Message msg) {
        if (msg != null) {
            try{
                message = msg;
                subject = message.fromSubject;
                // the subject header is shown only outside subject and market lists
                boolean showSubject = false;
                // For example, with type MESSAGE and a message whose fromSubject is set, the
                // header shows. With type SUBJECT the header stays GONE even when fromSubject is
                // set.
                if (!type.equals(TYPE_SUBJECT) && !type.equals(TYPE_MARKET) && msg.fromSubject != null) {
                    showSubject = true;
                }
                layout_subject.setVisibility(showSubject ? View.VISIBLE : View.GONE);
                if (showSubject) {
                    // The cover is requested at 120 by 120 through resizeUrl and passed to
                    // ImageLoader.display with 10f.
                    String imageUrl = ViewHelper.resizeUrl(msg.fromSubject.image, 120, 120);
                    ImageLoader.display(imageUrl, img_subject_cover, 10f);
                    txt_subject_title.setText(msg.fromSubject.title);
                }
                messageDescView.setDate(message);
            }catch (Exception e){
                Logger.log("Exception  msg"+e.getMessage());
                e.printStackTrace();
            }

        }
    }

}
