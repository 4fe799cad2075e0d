/*
 * Tests the feedback screen: sending text, refusing empty text, and turning a picked image into an
 * image reply that opens the gallery. Replies are read back from the default conversation of a new
 * FeedbackAgent, so what is stored is checked apart from what is shown. row idles the looper and
 * lays the ListView out before returning a child, and tap idles after each click. The image test
 * writes a PNG to the cache directory and delivers it as the pick result.
 */
package com.qualeno.meepo.ui.profile.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.galley.GalleryActivity;
import com.qualeno.standin.StandIn;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The v2 feedback screen (nothing opens it; started by its class): replies are kept by the feedback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * position is an adapter position. Subtracting the first visible position turns it into a
     * child index, since the ListView only has children for visible rows. At 480×2000 with nothing
     * scrolled, position 0 is child 0.
     */
    private static View row(FeedBackActivity activity, int position) {
        ListView list = activity.findViewById(R.id.feedback_lv);
        shadowOf(getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A tap; then the main looper runs, so ButterKnife's debounce lets the next tap through. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A new agent on each call reads whatever the screen has stored so far.
     */
    private static List<Reply> stored(Activity activity) {
        return new FeedbackAgent(activity).getDefaultConversation().getReplyList();
    }

    @Test
    public void sentTextIsStoredAndShownUnderTheGreeting() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.feedback_region_bottom_umeng_send_content);
        input.setText("行情刷新太慢");
        tap(activity, R.id.feedback_region_bottom_send);

        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        // Row 0 of the list is the default greeting, and the sent text follows as row 1.
        assertEquals(activity.getString(R.string.fb_reply_content_default),
                ((TextView) row(activity, 0).findViewById(R.id.umeng_fb_reply_content)).getText().toString());
        assertEquals("行情刷新太慢", ((TextView) row(activity, 1).findViewById(R.id.umeng_fb_reply_content)).getText().toString());
        // Stored index 0 is the user's reply, so the greeting is shown but not stored.
        Reply reply = stored(activity).get(0);
        assertEquals("user_reply", reply.type);
        assertEquals("行情刷新太慢", reply.content);
    }

    @Test
    public void emptyTextIsRefusedAndNothingStored() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        tap(activity, R.id.feedback_region_bottom_send);
        // Sending with an empty input only toasts this text.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored(activity).size());
        // The adapter still holds just the greeting row.
        assertEquals(1, ((ListView) activity.findViewById(R.id.feedback_lv)).getAdapter().getCount());
    }

    @Test
    public void pickedImageBecomesAnImageReplyThatOpensTheViewer() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        tap(activity, R.id.feedback_region_bottom_extend);
        // The extend button reveals the container; its picture item then starts a pick for result.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_region_bottom_extend_container).getVisibility());
        tap(activity, R.id.feedback_region_bottom_extend_picture_tv);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // An 8×8 PNG in the cache directory serves as the picked image.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering RESULT_OK with a file URI runs the screen's result handling as if the picker
        // had returned.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Reply reply = stored(activity).get(0);
        assertEquals("image_reply", reply.content_type);
        // Row 1 is the image reply, shown after the greeting.
        ImageView image = row(activity, 1).findViewById(R.id.umeng_fb_reply_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        image.performClick();
        shadowOf(getMainLooper()).idle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), viewer.getComponent().getClassName());
        // The gallery receives the stored copy under filesDir/umeng_fb_images, named by the reply
        // id, not the picked file's URI.
        assertEquals(Uri.fromFile(new File(activity.getFilesDir(), "umeng_fb_images/" + reply.reply_id)).toString(),
                viewer.getStringArrayListExtra(GalleryActivity.EXTRA_LIST).get(0));
    }
}
