/*
 * Opens the card previews under Robolectric and checks what they show. CardSharePreviewActivity
 * puts the fragment class named by the "fragment" extra into layout_card, and its share button
 * opens a sheet tagged ScreenshotShareFragment. The last two tests reach their screen through the
 * intent that Router or the share params start. Answers come from StandIn; the tests wait for the
 * request with server.await and then for a view to fill with V1Screens.await, because the text is
 * set after the response arrives.
 */
package com.qualeno.meepo.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.base.share.params.ShareParamsProvides;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.comment.ui.CommentCardPreviewFragment;
import com.qualeno.meepo.comment.view.CommentShareCardView;
import com.qualeno.meepo.ui.message.MessageShareCardPreviewActivity;
import com.qualeno.robin.Router;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The share card previews: /business-share/card-preview (the comment menu's "分享评论", filled from the comment and its
 * message) and
 * /message/share/card-preview (a message's "生成卡片", J24), which loads the message by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSharePreviewActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void previewShowsTheNamedPageAndShareOpensTheScreenshotSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardSharePreviewActivity.class)
                .putExtra("fragment", CommentCardPreviewFragment.class.getName()).putExtra("cid", "12");
        CardSharePreviewActivity preview = Robolectric.buildActivity(CardSharePreviewActivity.class, intent).setup().get();
        ViewGroup card = preview.findViewById(R.id.layout_card);
        // The named fragment's card view is the first child of layout_card.
        assertTrue(card.getChildAt(0) instanceof CommentShareCardView);

        preview.findViewById(R.id.btn_card_share).performClick();
        // The sheet is added in a fragment transaction that runs on the main looper, so the looper
        // is idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(preview.getSupportFragmentManager().findFragmentByTag("ScreenshotShareFragment"));
    }

    @Test
    public void screenshotSheetRecreatedWithoutItsCaptureCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardSharePreviewActivity.class)
                .putExtra("fragment", CommentCardPreviewFragment.class.getName()).putExtra("cid", "12");
        ActivityController<CardSharePreviewActivity> preview = Robolectric.buildActivity(CardSharePreviewActivity.class, intent).setup();
        preview.get().findViewById(R.id.btn_card_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a rotation: the system recreates the sheet, but not the capture it was shown with
        preview.recreate();
        // Idling lets the restored sheet's removal go through before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preview.get().getSupportFragmentManager().findFragmentByTag("ScreenshotShareFragment"));
    }

    @Test
    public void commentCardIsFilledFromTheCommentAndItsMessage() throws InterruptedException {
        // Requests are built from this base URL, so the answers below are registered for the paths
        // it yields.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // Comment 501 of message 9001, with its author's nickname and text.
        server.data("GET /xgb/comments/message/9001/replies/501",
                "{\"comment\":{\"id\":501,\"content\":\"产能消化是关键\",\"user_info\":{\"nick_name\":\"价值老猫\"}}}");
        server.data("GET /xgb/messages/show/v2/9001", "{\"id\":\"9001\",\"title\":\"锂电池产能扩张点评\","
                + "\"share_url2\":\"https://m.app.example/article/9001\",\"from_subject\":{\"title\":\"新能源周报\",\"image\":\"\"}}");
        // as CommentItemView's 分享评论 opens it
        Router.build("https://stockapp.example/business-share/card-preview").withParam("fragment", CommentCardPreviewFragment.class.getName())
                .withParam("msgId", "9001").withParam("cid", 501L).withParam("type", "comment").launch();

        // Router launches from the application, so the started intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CardSharePreviewActivity preview = Robolectric.buildActivity(CardSharePreviewActivity.class, intent).setup().get();
        server.await("GET /xgb/messages/show/v2/9001");
        TextView subject = preview.findViewById(R.id.tv_message_subject_title);
        // The subject title comes from the message's from_subject, so a non-empty title means the
        // message's fields are in place.
        V1Screens.await(() -> subject.length() > 0);
        assertEquals("价值老猫", ((TextView) preview.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("产能消化是关键", ((TextView) preview.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("锂电池产能扩张点评", ((TextView) preview.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("新能源周报", subject.getText().toString());
        // A QR drawable must be set once the message has loaded.
        assertNotNull(((ImageView) preview.findViewById(R.id.img_qrcode)).getDrawable());
    }

    @Test
    public void messageCardLoadsTheMessageByTheIdTheShareMenuGives() throws InterruptedException {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        server.data("GET /xgb/messages/show/v2/8801", "{\"id\":\"8801\",\"title\":\"平安银行发布年报\",\"summary\":\"零售转型见效\"}");
        // Only the id is set; the title and summary must come from the message load.
        Message message = new Message();
        message.id = "8801";
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // SPECIAL_CARD starts the card screen from this activity; no listener is passed.
        new ShareParamsProvides.MessageParams(message).share(from, SocializeMedia.SPECIAL_CARD, null);

        // The card screen's intent is read from the activity that shared, then used to build it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        MessageShareCardPreviewActivity card = Robolectric.buildActivity(MessageShareCardPreviewActivity.class, intent).setup().get();
        server.await("GET /xgb/messages/show/v2/8801");
        TextView summary = card.findViewById(R.id.tv_card_summary);
        V1Screens.await(() -> summary.length() > 0);
        assertEquals("平安银行发布年报", ((TextView) card.findViewById(R.id.tv_card_title)).getText().toString());
        assertEquals("零售转型见效", summary.getText().toString());
    }
}
