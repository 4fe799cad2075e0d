package com.qualeno.meepo.base.share.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.Subject;

import java.util.concurrent.ExecutionException;

/**
 * The 5:4 card drawn into a WeChat mini-program share thumbnail: the item's title over its image.
 * Meant for the share params' background thread: setting the data waits for the image, so a
 * capture taken right after shows it.
 */
public class ShareMiniProgramThumbView extends FrameLayout {
    private final ImageView imageView;
    private final TextView titleView;

    public ShareMiniProgramThumbView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(500, 400));
        LayoutInflater.from(context).inflate(R.layout.view_share_mini_program_thumb, this, true);
        imageView = findViewById(R.id.img_thumb);
        titleView = findViewById(R.id.txt_title);
    }

    public void setDataAsync(Message message) throws InterruptedException, ExecutionException {
        bind(message.title, message.image);
    }

    public void setDataAsync(Subject subject) throws InterruptedException, ExecutionException {
        bind(subject.title, subject.image);
    }

    private void bind(String title, String image) throws InterruptedException, ExecutionException {
        titleView.setText(title);
        if (!TextUtils.isEmpty(image)) {
            imageView.setImageBitmap(Glide.with(getContext()).asBitmap().load(image).submit().get());
        }
    }
}
