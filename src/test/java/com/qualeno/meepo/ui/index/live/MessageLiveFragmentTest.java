/*
 * Drives MessageLiveFragment inside a bare AppCompatActivity under Robolectric, with the StandIn
 * rule answering its HTTP calls from replies registered by method and path. The tests check the
 * live list's rows, the tailmark paging it sends, the hand-off of a message to the share card
 * screen, and the empty and error pages. setUp sets the base URL and a tabs reply before each
 * test. Each test then registers its list replies before show() adds the fragment, so they are in
 * place for the fragment's first request. waitFor pumps the main looper until the replies reach
 * the views, and explicit measure and layout calls give the RecyclerView child rows that can be
 * read.
 */
package com.qualeno.meepo.ui.index.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.message.MessageShareCardPreviewActivity;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/** Live news tab: the list, its paging marks, and the empty and error pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageLiveFragmentTest {

    /**
     * A StandIn per test instance, applied by JUnit around each test; its replies and recorded
     * requests are looked up by keys such as "GET /xgb/messages/live/v2".
     */
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        Taotie.with(RuntimeEnvironment.getApplication());
        // Sets the base from the release URL resource before any fragment exists; every path the
        // tests register and read back starts with /xgb under that base.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // A single tab, type 0 with type_id 1, registered for every test even though only the live
        // list itself is asserted.
        server.data("GET /xgb/messages/live/tabs/v2", "[{\"type\":0,\"type_id\":1,\"name\":\"重要\"}]");
    }

    /**
     * Adds a new fragment to a freshly set-up activity's content view with commitNow, so its view
     * exists when this returns; each call builds a separate activity, which is how one test shows
     * two fragments against different replies.
     */
    private MessageLiveFragment show() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageLiveFragment fragment = new MessageLiveFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void liveListShowsTheServersMessagesAndKeepsItsMarks() {
        // Two messages plus both marks; only the tail mark, 800, is checked later, as the tailmark
        // of the second request.
        server.data("GET /xgb/messages/live/v2", "{\"next_head_mark\":\"900\",\"next_tail_mark\":\"800\",\"messages\":["
                + "{\"id\":\"11\",\"title\":\"央行宣布降准\",\"summary\":\"释放长期资金\",\"createdAt\":1700000000},"
                + "{\"id\":\"12\",\"title\":\"券商板块拉升\",\"summary\":\"多股涨停\",\"createdAt\":1699990000}]}");
        MessageLiveFragment fragment = show();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_live_view);
        // Waits until both messages are in the adapter; this waitFor gives up silently after ten
        // seconds, so a missing reply surfaces as a failed assertion further down.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The first request starts from tailmark 0 and asks for 25 messages; the reply of two is
        // shorter than that limit, which is what the next-page check below relies on.
        RecordedRequest first = server.requests("GET /xgb/messages/live/v2").get(0);
        assertEquals("0", first.getRequestUrl().queryParameter("tailmark"));
        assertEquals("25", first.getRequestUrl().queryParameter("limit"));

        // An explicit 1080x1920 measure and layout makes the list create and bind its visible
        // rows, so getChildAt(0) is the first message's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_message_title);
        // contains rather than equals, so text the row adds around the title does not fail the
        // check.
        assertTrue(title.getText().toString().contains("央行宣布降准"));

        // the short page asks for the next one from the tail mark the server gave
        waitFor(() -> server.requests("GET /xgb/messages/live/v2").size() > 1);
        assertEquals("800", server.requests("GET /xgb/messages/live/v2").get(1).getRequestUrl().queryParameter("tailmark"));
    }

    @Test
    public void eachPageIsAskedOnceAtTheListsEndUntilTheTailMarkRepeats() {
        // Three replies chained by tail mark: tailmark 0 gets three messages and tail 1713990000;
        // that mark gets one message and tail 1713980000; that mark gets no messages and the same
        // 1713980000 back, the repeat after which the list should stop asking.
        server.data("GET /xgb/messages/live/v2", "{\"next_head_mark\":\"1714010000\",\"next_tail_mark\":\"1713990000\",\"messages\":["
                + "{\"id\":\"9101\",\"title\":\"平安银行一季度营收增长3.2%\",\"createdAt\":1714008000},"
                + "{\"id\":\"9102\",\"title\":\"北向资金午后净流入58亿元\",\"createdAt\":1714004400},"
                + "{\"id\":\"9103\",\"title\":\"沪指收涨0.8%站上3100点\",\"createdAt\":1714000800}]}");
        server.data("GET /xgb/messages/live/v2?tailmark=1713990000", "{\"next_head_mark\":\"0\",\"next_tail_mark\":\"1713980000\","
                + "\"messages\":[{\"id\":\"9099\",\"title\":\"昨夜美股三大指数收涨\",\"createdAt\":1713985000}]}");
        server.data("GET /xgb/messages/live/v2?tailmark=1713980000", "{\"next_head_mark\":\"0\",\"next_tail_mark\":\"1713980000\",\"messages\":[]}");
        RecyclerView list = show().getView().findViewById(R.id.recycler_live_view);
        // scrolled to its end, the list asks the next page; the last one gives back the mark it was sent,
        // and then the loading row goes: four messages, each once
        waitFor(() -> scrollToEnd(list).getAdapter().getItemCount() == 4 && server.requests("GET /xgb/messages/live/v2").size() == 3);

        // Collects the tailmark of each recorded request in order; exactly 0, 1713990000,
        // 1713980000 means no page was fetched twice and nothing followed the repeated mark.
        List<String> marks = new ArrayList<>();
        for (RecordedRequest r : server.requests("GET /xgb/messages/live/v2")) marks.add(r.getRequestUrl().queryParameter("tailmark"));
        assertEquals(Arrays.asList("0", "1713990000", "1713980000"), marks);
    }

    @Test
    public void shareOpensTheCardOfAMessageWhoseSubjectHasPriceInfo() {
        // One message whose from_subject carries additional.price_save, the price info the share
        // path is tested with; both marks are 0.
        server.data("GET /xgb/messages/live/v2", "{\"next_head_mark\":\"0\",\"next_tail_mark\":\"0\",\"messages\":["
                + "{\"id\":\"21\",\"title\":\"锂矿涨价\",\"summary\":\"碳酸锂报价上调\",\"createdAt\":1700000000,"
                + "\"from_subject\":{\"id\":\"77\",\"title\":\"新能源周报\",\"additional\":{\"price_save\":\"30\"}}}]}");
        MessageLiveFragment fragment = show();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_live_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Tapping the row's share button should start the card activity; Robolectric's shadow of
        // the activity records that Intent instead of launching it.
        list.getChildAt(0).findViewById(R.id.item_news_btn_share).performClick();

        // the message goes to the card screen as a serializable extra, written out as the system does
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // Writing the Intent to a Parcel and reading it back sends its extras through real
        // serialization, so the card screen receives a re-created message rather than the
        // fragment's own object.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The card activity is built from the delivered copy; its title view showing the message's
        // title proves the message survived the round trip.
        MessageShareCardPreviewActivity card = Robolectric.buildActivity(MessageShareCardPreviewActivity.class, delivered).setup().get();
        assertEquals("锂矿涨价", ((TextView) card.findViewById(R.id.tv_card_title)).getText().toString());
    }

    @Test
    public void emptyListShowsTheEmptyPageAndServerErrorTheErrorPage() {
        // An empty messages array with both marks 0 should bring up the empty page.
        server.data("GET /xgb/messages/live/v2", "{\"next_head_mark\":\"0\",\"next_tail_mark\":\"0\",\"messages\":[]}");
        MessageLiveFragment empty = show();
        waitFor(() -> empty.getView().findViewById(R.id.tv_load_empty) != null);
        assertNotNull(empty.getView().findViewById(R.id.tv_load_empty));

        // Switches the same key to an error reply with code 50000 and a message, then shows a
        // second fragment in a new activity so it meets only the error.
        server.error("GET /xgb/messages/live/v2", 50000, "服务异常");
        MessageLiveFragment failed = show();
        waitFor(() -> failed.getView().findViewById(R.id.tv_load_error) != null);
        assertNotNull(failed.getView().findViewById(R.id.tv_load_error));
    }

    /**
     * Scrolls to the last adapter position and lays the list out again so the rows there are
     * bound; it returns the list so it can sit inside a waitFor condition and be re-run on every
     * poll.
     */
    private static RecyclerView scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Runs the main looper until the answer from the stand-in has been taken in. */
    private static void waitFor(BooleanSupplier done) {
        // Polls every 20 ms for up to ten seconds, idling the main looper each round so posted
        // reply callbacks run; on timeout it returns without failing, and an interrupt is
        // re-flagged on the thread rather than dropped.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
