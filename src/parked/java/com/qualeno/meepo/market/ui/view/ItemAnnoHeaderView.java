/*
 * Header row for an announcement message: it shows the subject title, the message title and a
 * 50x50 subject cover. Its read-more text opens the subject page through Router, using the
 * message's subject_id.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.image.ImageLoadCompat;
import com.qualeno.framework.utilities.ImageUrlFormatUtil;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketDryMessage;
import com.qualeno.robin.Router;

public class ItemAnnoHeaderView extends FrameLayout {

    private ImageView coverImage;
    private TextView readMoreText;
    private TextView subjectNameText, messageTitleText;

    public ItemAnnoHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public ItemAnnoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemAnnoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_anniuncement_header_view, this);
        coverImage = findViewById(R.id.img_subject_cover);
        subjectNameText = findViewById(R.id.txt_subject_name);
        readMoreText = findViewById(R.id.txt_read_more);
        messageTitleText = findViewById(R.id.txt_message_title);
    }


    /**
     * Any exception here is caught and printed, including one from a null data object, so the
     * views can stay partly bound. Calling this again replaces the click listener, so only the
     * latest data is opened.
     */
    public void setData(MarketDryMessage data) {
        try {
            subjectNameText.setText(data.subject_title);
            messageTitleText.setText(data.title);
            // A null subject_image gives a null URL, which clears the cover.
            String coverUrl = ImageUrlFormatUtil.format(data.subject_image == null ? null : data.subject_image.trim(), 50, 50);
            ImageLoadCompat.loadSkipCache(coverUrl, coverImage);
            // The lambda captures data, so a click opens the subject bound at that moment.
            readMoreText.setOnClickListener(v -> openSubject(data, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the clicked view to VdsAgent.lambdaOnClick, then opens a fixed route prefix followed
     * by subject_id. String concatenation turns a null subject_id into the text "null".
     */
    private static void openSubject(MarketDryMessage data, View v) {
        VdsAgent.lambdaOnClick(v);
        String url = "https://app.example/subject/" + data.subject_id;
        Router.open(url);
    }
}
