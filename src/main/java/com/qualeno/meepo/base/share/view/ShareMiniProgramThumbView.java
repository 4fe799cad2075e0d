/*
 * Builds an off-screen card from code and fills it from a Message or a Subject through one shared
 * bind step. Image loading is left to ImagesKt.loadImage. Because the view is not attached to a
 * window, anything that draws it must measure and lay it out first.
 */
package com.qualeno.meepo.base.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualeno.framework.image.ImagesKt;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.Subject;

/**
 * The 5:4 card drawn into a WeChat mini-program share thumbnail: the item's title over its image.
 * The image loads asynchronously, so a capture taken at once may not show it yet.
 */
public class ShareMiniProgramThumbView extends FrameLayout {
    private final ImageView imageView;
    private final TextView titleView;

    public ShareMiniProgramThumbView(Context context) {
        super(context);
        // 500 by 400 is the 5:4 ratio. These are raw pixels, not dp.
        setLayoutParams(new ViewGroup.LayoutParams(500, 400));
        // attachToRoot true puts the inflated views inside this frame, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_share_mini_program_thumb, this, true);
        imageView = findViewById(R.id.img_thumb);
        titleView = findViewById(R.id.txt_title);
    }

    public void setDataAsync(Message message) {
        bind(message.title, message.image);
    }

    public void setDataAsync(Subject subject) {
        bind(subject.title, subject.image);
    }

    private void bind(String title, String image) {
        titleView.setText(title);
        ImagesKt.loadImage(imageView, image);
    }
}
