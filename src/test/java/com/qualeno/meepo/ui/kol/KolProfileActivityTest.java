/*
 * Opens KolProfileActivity for account id 88 under Robolectric, with the StandIn rule answering
 * the account info and article list requests. The tests check the header name, the first article
 * row and the comment counts. open() registers the replies, builds the activity and polls until
 * both the header name and the first article row are filled, after which the tests read rows by
 * position. The second test posts a comment event on RxBus and checks that only the matching
 * article's count changes.
 */
package com.qualeno.meepo.ui.kol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.EventID;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.comment.CommentContent;
import com.qualeno.meepo.bean.comment.CommentExtra;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A KOL's profile (route /v/profile/:id, a feed item's header): the header and the KOL's articles. */
@RunWith(RobolectricTestRunner.class)
public class KolProfileActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    /**
     * One KOL object, id 88, used both as the account info reply and as the v_info of each
     * article.
     */
    private static final String KOL = "{\"id\":88,\"account_name\":\"价值投资者老王\",\"follow_info\":{\"follow_count\":12}}";

    /**
     * Builds one article's JSON with the KOL embedded and empty like and favor info; for example,
     * article(5, title, 3) gives id 5 with comment_count 3.
     */
    private static String article(int id, String title, int comments) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"content_type\":\"article\",\"v_info\":" + KOL
                + ",\"like_info\":{},\"favor_info\":{},\"comment_info\":{\"comment_count\":" + comments + "}}";
    }

    private KolProfileActivity open(String articles) {
        // Base URL and both replies are set before the activity is built, so they are in place for
        // its requests.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        server.data("GET /xgb/v6/stark/account/get_v_account_info", KOL);
        // next_cursor is 5, but no reply for a second page is registered.
        server.data("GET /xgb/v6/stark/content/get_v_articles", "{\"items\":[" + articles + "],\"next_cursor\":\"5\"}");
        KolProfileActivity profile = Robolectric.buildActivity(KolProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KolProfileActivity.class).putExtra("id", "88")).setup().get();
        RecyclerView list = profile.findViewById(R.id.recyclerview);
        // the list may show its load-more footer before the articles come
        long end = System.currentTimeMillis() + 10_000;
        TextView title = null;
        TextView name = profile.findViewById(R.id.kol_header).findViewById(R.id.tv_kol_name);
        // Loops for up to ten seconds until the first row has a tv_message_title and the header
        // name is non-empty. A footer row has no such view, so findViewById gives null and the
        // loop goes on. On timeout it returns without failing.
        while ((title == null || name.getText().length() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            title = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_message_title);
            // Lets other threads run between polls.
            Thread.yield();
        }
        return profile;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheKolAndTheirArticles() {
        KolProfileActivity profile = open(article(5, "光模块的下一站", 0));
        RecyclerView list = profile.findViewById(R.id.recyclerview);
        assertEquals("价值投资者老王", ((TextView) profile.findViewById(R.id.kol_header).findViewById(R.id.tv_kol_name)).getText().toString());
        assertEquals("光模块的下一站", text(list, 0, R.id.tv_message_title));
        // The article request carries the Intent's id, "88", as account_id.
        assertEquals("88", server.requests("GET /xgb/v6/stark/content/get_v_articles").get(0).getRequestUrl().queryParameter("account_id"));
    }

    @Test
    public void aPostedCommentCountsOnlyOnItsOwnArticle() {
        KolProfileActivity profile = open(article(5, "光模块的下一站", 3) + "," + article(6, "算力租赁怎么看", 7));
        RecyclerView list = profile.findViewById(R.id.recyclerview);
        // A comment whose extra names resource 6 of type TYPE_STARK, matching the second article.
        CommentContent comment = new CommentContent();
        comment.extra = new CommentExtra();
        comment.extra.resource_id = 6;
        comment.extra.resource_type = CommentExtra.ExtraResourceType.TYPE_STARK;
        // Idling the main looper lets the event's subscriber run; only the article with id 6
        // should count the comment, so row 0 stays at 3 and row 1 goes from 7 to 8.
        RxBus.post(EventID.EVENT_90001, comment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(list, 0, R.id.tv_comment_count));
        assertEquals("8", text(list, 1, R.id.tv_comment_count));
    }
}
