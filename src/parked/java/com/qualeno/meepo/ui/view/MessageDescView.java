/*
 * A message card that shows the title, summary, like count, time and source, an optional cover
 * with a play badge, and related stocks. setDate keeps the Message and fills the views from it.
 * While attached to a window, the view is registered on the default EventBus. onLikeEvent then
 * updates the stored message and the like views on the main thread when a successful like or
 * unlike for the same message id arrives.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.density.DateFormatter;
import com.qualeno.meepo.density.TimeUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.msg.LikeEvent;
import com.qualeno.meepo.ui.view.stock.StockGroupView;
import com.qualeno.meepo.util.ViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDescView extends LinearLayout {
    TextView titleView;
    TextView summaryView;
    StockGroupView stocksView;
    TextView likeCountView;
    TextView sourceView;
    TextView timeView;
    CardView cardView;
    ImageView coverView;
    ImageView playIcon;
    ImageView likeIcon;

    /**
     * Shared between setDate and onLikeEvent; the event handler changes its likeCount and liked
     * fields in place.
     */
    private Message message;


    public MessageDescView(Context context) {
        this(context, null);
    }

    public MessageDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MessageDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.item_message_desc_view, this);
        likeCountView = (TextView) view.findViewById(R.id.item_rate_num);
        titleView = (TextView) view.findViewById(R.id.item_news_title);
        timeView = (TextView) view.findViewById(R.id.item_create_time);
        summaryView = (TextView) view.findViewById(R.id.item_news_desc);
        stocksView = (StockGroupView) view.findViewById(R.id.item_layout_stocks);
        sourceView = (TextView) view.findViewById(R.id.item_news_from);
        cardView = (CardView) view.findViewById(R.id.view_radiu_card);
        coverView = (ImageView) view.findViewById(R.id.item_news_cover);
        playIcon = (ImageView) view.findViewById(R.id.item_media_play);
        likeIcon = (ImageView) view.findViewById(R.id.item_news_btn_rate);

    }

    /**
     * Any exception while filling views is printed, and the views set before it keep their new
     * values.
     */
    public void setDate(Message message) {
        this.message = message;
        try {
            titleView.setText(message.title);
            boolean isSummaryEmpty = TextUtils.isEmpty(message.summary);
            summaryView.setText(isSummaryEmpty ? "" : message.summary);
            summaryView.setVisibility(isSummaryEmpty ? View.GONE : View.VISIBLE);
            // A zero count shows as empty text instead of "0".
            likeCountView.setText(message.likeCount == 0 ? "" : message.likeCount + "");
            String time = DateFormatter.formatTime(getContext(), TimeUtils.parseTime(message.createdAt));
            sourceView.setText(time);
            // Style 1 and a missing source both leave only the time; otherwise the source is
            // appended and the from colour is applied to the line.
            if (message.style == 1 || TextUtils.isEmpty(message.source)) {
                sourceView.append("");
            } else {
                sourceView.append(" 来自 " + message.source);
                ViewHelper.applyTextColor("选股宝", sourceView, R.color.messge_from);
            }
            // The card is hidden without an image; for media type 2 the cover is shown with the
            // play icon, and for other types without it.
            if (TextUtils.isEmpty(message.image)) {
                cardView.setVisibility(GONE);
            } else {
                if (message.mediaType == 2) {
                    cardView.setVisibility(VISIBLE);
                    ImageLoader.display(ViewHelper.resizeUrl(message.image, 680, 460), coverView, R.mipmap.ic_place_subject_detail);
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    cardView.setVisibility(VISIBLE);
                    ImageLoader.display(ViewHelper.resizeUrl(message.image, 680, 460), coverView, R.mipmap.ic_place_subject_detail);
                    playIcon.setVisibility(View.GONE);
                }
            }
            if (message.liked) {
                likeIcon.setImageResource(R.mipmap.ic_liked);
            } else {
                likeIcon.setImageResource(R.mipmap.ic_like);
            }
            // Hidden for a null or empty list, so reused views drop stale stocks.
            if (message.stocks != null && message.stocks.size() > 0) {
                stocksView.setVisibility(View.VISIBLE);
                stocksView.setData(message.stocks);
            } else {
                stocksView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register on attach and unregister on detach must stay paired, or the bus keeps a
        // reference to a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views directly; setDate must have run first,
     * since message.id is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onLikeEvent(LikeEvent event) {
        String id = event.getMessageId();
        boolean liked = event.isLiked();
        // Events that failed or that are for other messages are ignored.
        if (event.isSuccess() && id.equals(message.id)) {
            if (liked) {
                message.likeCount++;
                // The clamp keeps the count at zero or above; for example, an unlike at 0 gives
                // -1, which becomes 0 and shows as empty.
                message.likeCount = Math.max(0, message.likeCount);
                likeCountView.setText(message.likeCount == 0 ? "" : message.likeCount + "");
                likeIcon.setImageResource(R.mipmap.ic_liked);
                message.liked = true;
            } else {
                message.likeCount--;
                message.likeCount = Math.max(0, message.likeCount);
                likeCountView.setText(message.likeCount == 0 ? "" : message.likeCount + "");
                likeIcon.setImageResource(R.mipmap.ic_like);
                message.liked = false;
            }
        }
    }
}
