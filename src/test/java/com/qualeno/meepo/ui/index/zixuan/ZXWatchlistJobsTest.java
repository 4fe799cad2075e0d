package com.qualeno.meepo.ui.index.zixuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXGroupBottom;
import com.qualeno.meepo.ui.index.zixuan.edit.adapter.ZXSelectedGroupAdapter;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.standin.StandIn;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The watchlist tab and its group editing, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZXWatchlistJobsTest {

    private static final String GROUPS = "{\"items\":["
            + "{\"group_id\":0,\"group_name\":\"自选\",\"group_type\":1},"
            + "{\"group_id\":1,\"group_name\":\"板块集\",\"group_type\":2},"
            + "{\"group_id\":7,\"group_name\":\"新能源\",\"group_type\":3}]}";

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        AccountManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void watchlistTabShowsOnePageAGroup() {
        server.data("GET /xgb/v2/my/chosenGroup/groups/list", GROUPS);
        server.data("GET /xgb/v2/my/chosenGroup/0/stocks/list", "{\"items\":[]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ZXMainFragment fragment = new ZXMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ViewPager pager = fragment.requireView().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("自选", pager.getAdapter().getPageTitle(0));
        assertEquals("新能源", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void groupSheetMovesTheStockToTheChosenGroup() {
        server.data("GET /xgb/v2/my/chosenGroup/groups/list", GROUPS);
        server.data("PUT /xgb/my/chosenGroup/stocks/regroup", "\"ok\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXGroupBottom.class)
                .putExtra("extra_group_id", 0)
                .putExtra("extra_symbols", "[\"600000.SS\"]");
        ZXGroupBottom sheet = Robolectric.buildActivity(ZXGroupBottom.class, intent).setup().get();

        RecyclerView list = sheet.findViewById(R.id.recyclerview);
        // the add-group row, then the groups less the plate set
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        ((ZXSelectedGroupAdapter) list.getAdapter()).toggleGroupSelect(1);
        sheet.findViewById(R.id.tv_bottom_positive).performClick();

        RecordedRequest put = server.await("PUT /xgb/my/chosenGroup/stocks/regroup");
        String body = StandIn.body(put);
        assertTrue(body, body.contains("600000.SS"));
        assertTrue(body, body.matches(".*\\{[^}]*\"group_id\":7[^}]*\"checked\":true.*|.*\\{[^}]*\"checked\":true[^}]*\"group_id\":7.*"));
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
