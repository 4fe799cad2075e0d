/*
 * Opens the profile of KOL 88 under Robolectric and checks the header name and the first article's
 * title. Account info and the article list are answered separately, and the article's v_info
 * reuses the same KOL JSON. The test polls inline rather than through a helper, because each pass
 * must also lay the list out before it looks for the first article row.
 */
package com.qualeno.meepo.ui.kol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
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

    @Test
    public void profileShowsTheKolAndTheirArticles() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // Shared by the account answer and the article's v_info, so both describe the same author.
        String kol = "{\"id\":88,\"account_name\":\"价值投资者老王\",\"follow_info\":{\"follow_count\":12}}";
        server.data("GET /xgb/v6/stark/account/get_v_account_info", kol);
        server.data("GET /xgb/v6/stark/content/get_v_articles", "{\"items\":[{\"id\":5,\"title\":\"光模块的下一站\",\"content_type\":\"article\","
                + "\"v_info\":" + kol + ",\"like_info\":{},\"favor_info\":{},\"comment_info\":{}}],\"next_cursor\":\"5\"}");
        KolProfileActivity profile = Robolectric.buildActivity(KolProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KolProfileActivity.class).putExtra("id", "88")).setup().get();
        RecyclerView list = profile.findViewById(R.id.recyclerview);
        // the list may show its load-more footer before the articles come
        long end = System.currentTimeMillis() + 10_000;
        TextView title = null;
        // The header is a separate view from the list; its name comes from the account info
        // answer.
        TextView name = profile.findViewById(R.id.kol_header).findViewById(R.id.tv_kol_name);
        while ((title == null || name.getText().length() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Measuring and laying out the list on every pass makes it bind the rows it currently
            // holds.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // A load-more footer has no tv_message_title, so findViewById returns null and the
            // loop continues until an article row comes first.
            title = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_message_title);
            Thread.yield();
        }
        assertEquals("价值投资者老王", name.getText().toString());
        assertEquals("光模块的下一站", title.getText().toString());
        // The id extra 88 must be sent as account_id on the article request.
        assertEquals("88", server.requests("GET /xgb/v6/stark/content/get_v_articles").get(0).getRequestUrl().queryParameter("account_id"));
    }
}
