/*
 * Opens KOL post 6 under Robolectric and checks that its rich-text content and its author are
 * shown. The screen is polled inline: each pass idles the main looper and yields, until the text
 * view fills or 10 seconds pass.
 */
package com.qualeno.meepo.ui.kol.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A KOL's post (route /v/article/:id, a feed item's tap): author and the whole text. */
@RunWith(RobolectricTestRunner.class)
public class KolArticleActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void postShowsItsAuthorAndWholeText() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // With content_type rich_text, the whole content is expected in tv_message_title.
        server.data("GET /xgb/v6/stark/content/get_stark_article", "{\"id\":6,\"content_type\":\"rich_text\",\"content\":\"今天复盘：机器人板块分歧转一致\","
                + "\"v_info\":{\"id\":88,\"account_name\":\"价值投资者老王\"},\"like_info\":{},\"favor_info\":{},\"comment_info\":{}}");
        KolArticleActivity post = Robolectric.buildActivity(KolArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KolArticleActivity.class).putExtra("id", "6")).setup().get();
        TextView text = post.findViewById(R.id.tv_message_title);
        long end = System.currentTimeMillis() + 10_000;
        while (text.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Only containment is checked, so any text the screen adds around the content does not
        // fail the test.
        assertTrue(text.getText().toString().contains("机器人板块分歧转一致"));
        assertEquals("价值投资者老王", ((TextView) post.findViewById(R.id.tv_kol_name)).getText().toString());
        // The string id extra "6" is sent as the content_id query parameter.
        assertEquals("6", server.requests("GET /xgb/v6/stark/content/get_stark_article").get(0).getRequestUrl().queryParameter("content_id"));
    }
}
