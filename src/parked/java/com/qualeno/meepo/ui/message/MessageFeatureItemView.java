/*
 * Wraps a MessageDescView in a full-width, wrap-content RelativeLayout row with the item_select
 * background. The constructors chain down to the three-argument form, which inflates the layout
 * into this view and finds the description child. setData then forwards a Message to that child's
 * setDate.
 */
package com.qualeno.meepo.ui.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.ui.view.MessageDescView;

public class MessageFeatureItemView extends RelativeLayout{

    private MessageDescView descView;

    public MessageFeatureItemView(Context context) {
        this(context,null);
    }

    public MessageFeatureItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageFeatureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With this view as root, inflate attaches the layout here and returns this view, so
        // findViewById below searches those children.
        View view = inflate(context, R.layout.item_message_feature_view, this);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.item_select);
        descView = (MessageDescView) view.findViewById(R.id.item_message_desc);
    }
    public void setData(Message message) {
        descView.setDate(message);
    }

}
