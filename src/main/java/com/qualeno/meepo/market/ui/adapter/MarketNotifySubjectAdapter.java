/*
 * Shows a list of Subject rows, each with a cover, title, description, follow button and follower
 * count, and opens the subject's page when a row is tapped. onCreateHolder wraps a new ItemView in
 * an ItemHolder. onBindHolder passes the item at that position to the holder's setData, which
 * casts it to Subject and forwards it to ItemView.bind. The row view keeps its own child
 * references, so the holder holds no view fields.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.image.ImageLoadCompat;
import com.qualeno.framework.utilities.ImageUrlFormatUtil;
import com.qualeno.framework.utilities.StringUtil;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.base.subject.SubjectFollowButton;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.market.R;
import com.qualeno.robin.Router;

import org.jetbrains.annotations.NotNull;

public class MarketNotifySubjectAdapter extends CleverV2Adapter<CleverHolderCompat<Subject>, Subject> {
    public MarketNotifySubjectAdapter(Context context) {
        super(context);
    }

    @NotNull
    @Override
    public CleverHolderCompat<Subject> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new ItemHolder(new ItemView(getContext()));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<Subject> holder, int position) {
        holder.setData(getItem(position));
    }


    /**
     * Row view built in code. Its three constructors chain down to the last one, which inflates
     * the row layout into this LinearLayout and looks up each child view once.
     */
    class ItemView extends LinearLayout {

        private ImageView coverView;
        private TextView titleView, descView, followCountView;
        private SubjectFollowButton followButton;
        private Subject subject;

        public ItemView(Context context) {
            this(context, null);
        }

        public ItemView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inflate(context, R.layout.item_market_notify_subject_view, this);
            coverView = (ImageView) findViewById(R.id.img_subject_cover);
            titleView = (TextView) findViewById(R.id.txt_subject_title);
            descView = (TextView) findViewById(R.id.txt_subject_desc);
            followButton = (SubjectFollowButton) findViewById(R.id.img_subject_flow);
            followCountView = (TextView) findViewById(R.id.txt_subject_flow_count);
        }

        /**
         * Fills every child from data and replaces the click listener, so a recycled row never
         * opens the previous subject. If any step throws, for example on a null field, the
         * exception is printed and the later steps are skipped, leaving those views with the
         * previous row's content.
         */
        public void bind(Subject data) {
            try {
                subject = data;
                titleView.setText(data.title);
                descView.setText(data.desc);
                // The cover URL is requested at 200 by 200 and loaded with a 5 dp value converted
                // to pixels for the current screen density.
                String coverUrl = ImageUrlFormatUtil.formatSize(data.image, 200, 200);
                ImageLoadCompat.load(coverUrl, UIUtil.dpToPx(getContext(), 5f), coverView);

                followButton.setData(data);
                // The count and its label sit on two lines, with the formatted count above the
                // label.
                followCountView.setText(StringUtil.formatCount(data.followerCount) + "\n" + "关注");
                this.setOnClickListener(v -> openSubject(data, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Passes the click to VdsAgent first, then opens the subject route built by appending
         * subject.id.
         */
        private void openSubject(Subject subject, View v) {
            VdsAgent.lambdaOnClick(v);
            Router.open("https://app.example/subject/" + subject.id);
        }
    }


    class ItemHolder extends CleverV2Adapter.CleverHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked, so every item in this adapter must be a Subject.
         */
        @Override
        public void setData(Object o) {
            bindSubject((Subject) o);
        }

        public void bindSubject(Subject subject) {
            // The instanceof check makes a holder built on any other view bind nothing instead of
            // failing.
            if (itemView instanceof ItemView) {
                ((ItemView) itemView).bind(subject);
            }
        }
    }

}
