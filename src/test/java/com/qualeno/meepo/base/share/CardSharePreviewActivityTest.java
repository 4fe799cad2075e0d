package com.qualeno.meepo.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.meepo.R;
import com.qualeno.meepo.base.share.params.ShareParamsProvides;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.comment.ui.CommentCardPreviewFragment;
import com.qualeno.meepo.comment.view.CommentShareCardView;
import com.qualeno.meepo.ui.message.MessageShareCardPreviewActivity;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share card previews: /business-share/card-preview (the comment menu's "分享评论") and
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
        assertTrue(card.getChildAt(0) instanceof CommentShareCardView);

        preview.findViewById(R.id.btn_card_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(preview.getSupportFragmentManager().findFragmentByTag("ScreenshotShareFragment"));
    }

    @Test
    public void messageCardLoadsTheMessageByTheIdTheShareMenuGives() throws InterruptedException {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        server.data("GET /xgb/messages/show/v2/8801", "{\"id\":\"8801\",\"title\":\"平安银行发布年报\",\"summary\":\"零售转型见效\"}");
        Message message = new Message();
        message.id = "8801";
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ShareParamsProvides.MessageParams(message).share(from, SocializeMedia.SPECIAL_CARD, null);

        Intent intent = shadowOf(from).getNextStartedActivity();
        MessageShareCardPreviewActivity card = Robolectric.buildActivity(MessageShareCardPreviewActivity.class, intent).setup().get();
        server.await("GET /xgb/messages/show/v2/8801");
        TextView summary = card.findViewById(R.id.tv_card_summary);
        long end = System.currentTimeMillis() + 10_000;
        while (summary.length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("平安银行发布年报", ((TextView) card.findViewById(R.id.tv_card_title)).getText().toString());
        assertEquals("零售转型见效", summary.getText().toString());
    }
}
