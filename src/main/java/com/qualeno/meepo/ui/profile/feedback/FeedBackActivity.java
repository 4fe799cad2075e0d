/*
 * Runs an in-app feedback chat on FeedbackAgent's default conversation. Setup creates the agent
 * and conversation, attaches FeedbackAdapter, starts a sync and scrolls down. Sending text or a
 * picked image adds a user reply to the conversation and then refreshes the adapter, syncs again
 * and scrolls to the last row. FeedbackSyncListener refreshes the list when a sync moves replies.
 * FeedbackAdapter renders a fixed greeting row ahead of the replies and picks a developer or user
 * layout for each row, and DateFormatter turns reply timestamps into relative or formatted times.
 */
package com.qualeno.meepo.ui.profile.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.R;
import com.qualeno.meepo.util.CategoryNavigator;
import com.qualeno.meepo.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class FeedBackActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * The sync listener and the scroll task reach the adapter through this field, so it must be
     * set before either of them runs.
     */
    BaseAdapter adapter;

    @Bind(R.id.feedback_lv) ListView mListView;
    @Bind(R.id.feedback_region_bottom_umeng_send_content) EditText mEditText;

    @Bind(R.id.toolbar) Toolbar toolbar;

    @Bind(R.id.feedback_region_bottom_extend_container) LinearLayout extends_container;
    @Bind(R.id.feedback_region_bottom_extend_picture_tv) TextView tv_picture;

    /**
     * Counts taps on the extend button; an odd count shows the extra panel and an even count hides
     * it.
     */
    int extendClickCount = 0;

    /**
     * Returns the shorter screen side in pixels, e.g. 1080 for a 1080x1920 display in either
     * orientation. It is passed as the size bound when an image reply is displayed.
     */
    private int getScreenMinSide(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels > outMetrics.heightPixels ? outMetrics.heightPixels : outMetrics.widthPixels;
    }

    /**
     * The adapter reads this conversation's reply list on every call, so it must be set before the
     * adapter is attached.
     */
    private Conversation conversation;

    @Override public int getLayoutId() {
        return R.layout.activity_feedback;

    }

    /**
     * Creates the agent and conversation before the adapter, because getCount and getView read the
     * conversation as soon as the list asks for rows.
     */
    @Override protected void readStatFromIntent() {
        super.readStatFromIntent();
        toolbar.setTitle(getString(R.string.feedback));
        setupToolbar(toolbar);

        feedbackAgent = new FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();
        adapter = new FeedbackAdapter();
        mListView.setAdapter(adapter);
        // Starts a conversation sync; its listener refreshes the list when replies are sent or
        // received.
        isNetworkConnected();
        scrollToBottom();
    }

    private void isNetworkConnected() {
        conversation.sync(new FeedbackSyncListener(this));
    }

    /**
     * Empty input only shows a toast and keeps the field as it is. Otherwise the keyboard is
     * toggled, the text goes out as a text reply and the field is cleared.
     */
    @OnClick(R.id.feedback_region_bottom_send) public void sendReply() {
        String content = mEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(FeedBackActivity.this, R.string.reply_no_empty, Toast.LENGTH_SHORT).show();
        } else {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so after typing it hides the open
            // keyboard.
            manager.toggleSoftInput(0, 0);
            sendMessage(content, "text_reply");
            mEditText.setText(null);
        }
    }

    /**
     * The first tap makes the count 1 and opens the panel with a close icon. The second makes it 2
     * and hides the panel with the add icon again.
     */
    @OnClick(R.id.feedback_region_bottom_extend) public void startExtends(ImageView view) {

        extendClickCount++;
        if (extendClickCount % 2 == 0) {
            view.setImageResource(R.mipmap.ic_menu_add);
            extends_container.setVisibility(View.GONE);

        } else {
            view.setImageResource(R.mipmap.ic_menu_close);
            extends_container.setVisibility(View.VISIBLE);

        }
    }

    @OnClick(R.id.feedback_region_bottom_extend_picture_tv) public void sentImage(View view) {
        // Asks for an image from the shared media store; the result comes back to onActivityResult
        // under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a null result intent are all ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            Logger.d(uri.toString());
            uploadImage(uri);
        }
    }

    private FeedbackAgent feedbackAgent;

    /**
     * Sends only images that ImageUploader accepts. The new id is "R" plus a random UUID, and the
     * callback later posts an image reply carrying that id.
     */
    private void uploadImage(Uri uri) {
        if (ImageUploader.canUpload(this, uri)) {
            String url = "R" + UUID.randomUUID().toString();
            ImageUploader.upload(this, uri, url, new ImageUploadCallback(this));
        }
    }

    /**
     * Adds the reply to the conversation by type, then refreshes, syncs and scrolls. Audio and
     * unknown types add nothing but still run those three steps.
     */
    private void sendMessage(String message, String type) {
        switch (type) {
            case "text_reply":
                conversation.addUserReply(message);
                break;
            case "image_reply":
                // Image replies carry empty text and pass the uploaded id as the second argument.
                conversation.addUserReply("", message, "image_reply", -1f);
                break;
            case "audio_reply":

                break;
            default:
        }
        adapter.notifyDataSetChanged();
        isNetworkConnected();
        scrollToBottom();
    }

    /**
     * Posting to the list's queue delays the scroll until pending layout is done, when getCount
     * already includes the newest reply.
     */
    final void scrollToBottom() {
        mListView.post(new ScrollToBottomTask(this));
    }

    private void openImageViewer(String url) {
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        Logger.i("imageZoom   " + url);
        // The viewer receives a one-element list that holds the image URL.
        startActivity(CategoryNavigator.imageViewer(this, list));
    }

    /**
     * Refreshes the list when a sync has sent the user's replies or brought the developer's.
     */
    static class FeedbackSyncListener implements SyncListener {
        private final FeedBackActivity activity;

        FeedbackSyncListener(FeedBackActivity activity) {
            this.activity = activity;
        }

        @Override public void onReceiveDevReply(List<Reply> replies) {
            activity.adapter.notifyDataSetChanged();
        }

        @Override public void onSendUserReply(List<Reply> replies) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the UI thread from the list's queue and selects the last row. The greeting row keeps
     * getCount at 1 or more, so the index is never negative.
     */
    static class ScrollToBottomTask implements Runnable {
        private final FeedBackActivity activity;

        ScrollToBottomTask(FeedBackActivity activity) {
            this.activity = activity;
        }

        @Override public void run() {
            activity.mListView.setSelection(activity.adapter.getCount() - 1);
        }
    }

    /**
     * Sends the stored image as an image reply, named by the id it was stored under.
     */
    static class ImageUploadCallback implements ImageUploader.Callback {
        private final FeedBackActivity activity;

        ImageUploadCallback(FeedBackActivity activity) {
            this.activity = activity;
        }

        @Override public void onUploaded(String replyId) {
            activity.sendMessage(replyId, "image_reply");
        }
    }

    /**
     * Opens the tapped image reply's image in the image viewer.
     */
    class ReplyImageClickListener implements View.OnClickListener {
        private final Reply reply;

        ReplyImageClickListener(FeedbackAdapter adapter, Reply reply) {
            this.reply = reply;
        }

        @Override public void onClick(View v) {
            // The URL is resolved from the reply id the image was uploaded under.
            openImageViewer(ImageUploader.imageUrl(FeedBackActivity.this, reply.reply_id));
        }
    }

    class FeedbackAdapter extends BaseAdapter {

        // the first row is the default greeting, followed by the conversation replies
        @Override public int getCount() {
            // Example: three replies give four rows, with the greeting at row 0 and reply i at row
            // i+1.
            return conversation.getReplyList().size() + 1;
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        /**
         * Row 0 and developer replies use type 0, the developer layout, and every other reply uses
         * type 1. Row n reads reply n-1 to step past the greeting.
         */
        @Override public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                if (conversation.getReplyList().get(position - 1).type.equals("dev_reply")) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        /**
         * Must cover both values getItemViewType returns, so the list recycles a view only into
         * rows of the same layout.
         */
        @Override public int getViewTypeCount() {
            return 2;
        }

        /**
         * Inflates a row only when no recycled view is passed in and caches its ViewHolder in the
         * tag. Recycled views are reused as they are, so the image and text branches reset the
         * visibility of both content views.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case 0:
                        // Inflating without a parent means the layout root's own layout params are
                        // not applied.
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_feedback_dev, null);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_feedback_user, null);
                        break;
                    default:
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_feedback_dev, null);
                        break;
                }
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                holder.replyContent.setText(getString(R.string.fb_reply_content_default));
            } else {
                final Reply reply = conversation.getReplyList().get(position - 1);

                // Rows are rendered by content type; audio and unknown types leave the row's views
                // as they were.
                switch (reply.content_type) {
                    case "image_reply":
                        holder.replyContent.setVisibility(View.GONE);
                        holder.replyImage.setVisibility(View.VISIBLE);
                        holder.replyImage.setOnClickListener(new ReplyImageClickListener(this, reply));
                        ImageUploader.display(FeedBackActivity.this, reply, holder.replyImage, getScreenMinSide(FeedBackActivity.this));
                        holder.replyDate.setText(DateFormatter.formatRelative(getApplicationContext(), reply.created_at));
                        break;
                    case "text_reply":
                        holder.replyContent.setVisibility(View.VISIBLE);
                        holder.replyImage.setVisibility(View.GONE);
                        holder.replyContent.setText(reply.content);
                        holder.replyDate.setText(DateFormatter.formatRelative(getApplicationContext(), reply.created_at));
                        break;
                    case "audio_reply":
                        break;
                    default:
                        break;
                }
            }
            // The date shows only on rows 0, 5, 10 and so on; every other row hides it, even when
            // text was set above.
            if (position % 5 == 0) {
                holder.replyDate.setVisibility(View.VISIBLE);
            } else {
                holder.replyDate.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Binds the four row views once per inflated row, so recycled rows skip the lookups.
         */
        class ViewHolder {
            @Bind(R.id.feedback_avatar) ImageView avatar;
            @Bind(R.id.umeng_fb_reply_content) TextView replyContent;
            @Bind(R.id.umeng_fb_reply_date) TextView replyDate;
            @Bind(R.id.umeng_fb_reply_image) ImageView replyImage;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * ISO strings are read and written in UTC, while relative and pattern output use the device's
     * default time zone.
     */
    static class DateFormatter {

        /**
         * The Z is a quoted literal, not a zone field, so correct parsing relies on the UTC zone
         * that each formatter sets.
         */
        public static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        /**
         * Creates a new formatter on each call instead of sharing a SimpleDateFormat instance.
         */
        public static String formatIso(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ISO_PATTERN);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDateFormat.format(date);
        }

        /**
         * Timestamps from today become relative text; timestamps from other days print as
         * year-month-day, a literal T, then hour:minute.
         */
        public static String formatRelative(Context context, long msTimestamp) {
            return formatTime(context, msTimestamp, "yyyy-MM-dd'T'HH:mm");
        }

        /**
         * Same calendar day (equal year, month and day of month) gives the largest nonzero unit of
         * elapsed time: e.g. 3725 s splits into 1 h, 2 min and 5 s and yields the hour string with
         * 1, while 90 s yields one minute. A zero or negative delta, such as a later time on the
         * same day, yields the current string. Any other day is formatted with pattern.
         */
        public static String formatTime(Context context, long msTimestamp, String pattern) {
            String date;
            Date now = new Date(System.currentTimeMillis());
            Date date2 = new Date(msTimestamp);
            Calendar cNow = Calendar.getInstance();
            cNow.setTime(now);
            Calendar cDate = Calendar.getInstance();
            cDate.setTime(date2);

            if (cNow.get(Calendar.YEAR) == cDate.get(Calendar.YEAR)
                    && cNow.get(Calendar.DATE) == cDate.get(Calendar.DATE)
                    && cNow.get(Calendar.MONTH) == cDate.get(Calendar.MONTH)) {
                long delta = (now.getTime() - date2.getTime()) / 1000;
                int hour = (int) (delta / (60 * 60));
                int min = (int) (delta - (hour * 60 * 60)) / 60;
                int second = (int) (delta - (hour * 60 * 60) - (min * 60));
                date = hour > 0 ? String.format(context.getString(R.string.hour_before), hour) :
                        min > 0 ? String.format(context.getString(R.string.minute_before), min) :
                                second > 0 ? String.format(context.getString(R.string.second_before), second) :
                                        context.getString(R.string.current);
            } else {
                date = new SimpleDateFormat(pattern).format(date2);
            }
            return date;
        }

        /**
         * Parses isoDate as UTC and formats it with formatTime; any exception while parsing,
         * including one from a malformed string, returns an empty string.
         */
        public static String formatIsoTime(Context context, String isoDate, String pattern) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ISO_PATTERN);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = simpleDateFormat.parse(isoDate);
                return formatTime(context, date.getTime(), pattern);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Works like formatIsoTime but uses formatRelative's fixed pattern.
         */
        public static String formatIsoRelative(Context context, String isoDate) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ISO_PATTERN);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = simpleDateFormat.parse(isoDate);
                return formatRelative(context, date.getTime());
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Returns null instead of throwing when isoDate does not parse.
         */
        public static Date parseIso(String isoDate) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ISO_PATTERN);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return simpleDateFormat.parse(isoDate);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
