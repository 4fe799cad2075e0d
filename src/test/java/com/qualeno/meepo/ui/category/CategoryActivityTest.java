/*
 * Opens the subject category screen with and without a position extra and checks what each page
 * asks the server for and shows. For the free page it registers the tag list and the hot-followed
 * subjects, finds the first child fragment of the first pager fragment, and waits with waitForList
 * until that page's recycler view holds rows. For position 1 it checks the pager's current item
 * and the sortby query of the premium request.
 */
package com.qualeno.meepo.ui.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

/** The subject categories (route /category, the "more" of the Discover subjects card). */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void freePageShowsTheTagsAndTheHotFollowedSubjects() {
        server.data("GET /xgb/v2/content/subj/allTags", "{\"items\":[{\"id\":3,\"name\":\"宏观策略\"}]}");
        server.data("GET /xgb/v2/content/subject/hotfollow", "{\"items\":[{\"id\":9,\"title\":\"芯片产业链\",\"image\":\"https://img.example/s.png\"}],\"next_mark\":\"9\"}");
        CategoryActivity category = start(new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class));
        // The first fragment in the manager is taken as the free page. Its list sits in the page's
        // own first child fragment, which exists only after the page is added, so the supplier
        // returns null until then.
        Fragment free = category.getSupportFragmentManager().getFragments().get(0);
        RecyclerView hot = waitForList(() -> free.isAdded() && !free.getChildFragmentManager().getFragments().isEmpty()
                ? free.getChildFragmentManager().getFragments().get(0).getView() : null);
        assertEquals("芯片产业链", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_subject_name)).getText().toString());
        // The first hot-follow request must carry mark -1, before any next_mark from an answer is
        // known.
        assertEquals("-1", server.requests("GET /xgb/v2/content/subject/hotfollow").get(0).getRequestUrl().queryParameter("mark"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) free.getView().findViewById(R.id.pager_indicator)).getChildAt(0);
        // The single tag from allTags is expected at position 1 of the first child of the
        // indicator strip.
        assertEquals("宏观策略", ((TextView) tabs.getChildAt(1).findViewById(R.id.txt_category_name)).getText().toString());
    }

    @Test
    public void positionOneOpensThePremiumSubjectsSortedByTime() {
        server.data("GET /xgb/v2/content/subject/premium", "{\"items\":[{\"id\":5,\"title\":\"龙头研究\",\"image\":\"https://img.example/s.png\"}],\"next_mark\":\"5\"}");
        // The position extra is passed as a string, and "1" must select the pager's second page.
        CategoryActivity category = start(new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("position", "1"));
        assertEquals(1, ((ViewPager) category.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("time", server.await("GET /xgb/v2/content/subject/premium").getRequestUrl().queryParameter("sortby"));
    }

    private CategoryActivity start(Intent intent) {
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 10 000 ms. Each round idles the main looper, looks up the page's
     * recycler_view and stops once its adapter has at least one item. The list is then measured
     * and laid out at 1080 by 1920 so RecyclerView creates child views and getChildAt(0) returns
     * the first row.
     */
    private RecyclerView waitForList(Supplier<View> page) {
        long end = System.currentTimeMillis() + 10_000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = page.get();
            list = view == null ? null : view.findViewById(R.id.recycler_view);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) break;
            Thread.yield();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
