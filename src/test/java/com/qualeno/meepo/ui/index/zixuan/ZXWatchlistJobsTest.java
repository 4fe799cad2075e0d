/*
 * Runs the watchlist tab in IndexActivity and the group editing screens under Robolectric, with
 * the StandIn rule answering each request from replies registered by method and path. Each test
 * registers its replies, opens an activity (IndexActivity, ZXGroupBottom, or ZXEditActivity
 * reached through Router), then uses waitFor to pump the main looper until the loaded data shows.
 * The helpers rows, page and laidOut reach into the pages of a ZXStockFragmentAdapter pager and
 * force a 1080x1920 window layout, so both row text and window positions from y() can be asserted.
 * Replies are re-registered mid-test to model the server changing before a resume, a refresh or a
 * repeated request.
 */
package com.qualeno.meepo.ui.index.zixuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualeno.business.polling.PollingLifecycle;
import com.qualeno.business.polling.PollingService;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.index.IndexActivity;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXEditActivity;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXEditColumnFragment;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXEditWarningContainerFragment;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXGroupBottom;
import com.qualeno.meepo.ui.index.zixuan.edit.adapter.ZXEditColumnAdapter;
import com.qualeno.meepo.ui.index.zixuan.edit.adapter.ZXSelectedGroupAdapter;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.robin.Router;
import com.qualeno.standin.StandIn;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The watchlist tab and its group editing, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZXWatchlistJobsTest {

    /**
     * Three groups shared by several tests: ids 0, 1 and 7 with group_type 1, 2 and 3; the type-2
     * group is the plate set that the group sheet leaves out.
     */
    private static final String GROUPS = "{\"items\":["
            + "{\"group_id\":0,\"group_name\":\"自选\",\"group_type\":1},"
            + "{\"group_id\":1,\"group_name\":\"板块集\",\"group_type\":2},"
            + "{\"group_id\":7,\"group_name\":\"新能源\",\"group_type\":3}]}";

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        // Base URL and AccountManager are set up before each test; no account is signed in, which
        // is why the watchlist tab shows its sign-in prompt.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        AccountManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * w360dp-h640dp-xxhdpi is 1080x1920 pixels at xxhdpi's factor of 3, the same size laidOut
     * measures the window to, so the geometry checks use one consistent screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void zixuanTabShowsEachGroupsStocksWithTheirQuotes() {
        // J07
        server.data("GET /xgb/v2/my/chosenGroup/groups/list", "{\"items\":["
                + "{\"group_id\":0,\"group_name\":\"自选股\",\"group_type\":1},"
                + "{\"group_id\":1,\"group_name\":\"板块集\",\"group_type\":2},"
                + "{\"group_id\":12,\"group_name\":\"银行股\",\"group_type\":3}]}");
        // Group 0 holds three stocks and group 12 one; each page's list gets one more row than its
        // stocks, the footer, which rows() counts.
        server.data("GET /xgb/v2/my/chosenGroup/0/stocks/list", "{\"items\":["
                + "{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\"},{\"symbol\":\"600036.SS\",\"name\":\"招商银行\"},"
                + "{\"symbol\":\"300750.SZ\",\"name\":\"宁德时代\"}]}");
        server.data("GET /xgb/v2/my/chosenGroup/12/stocks/list", "{\"items\":[{\"symbol\":\"601398.SS\",\"name\":\"工商银行\"}]}");
        // One info reply holds quotes for all four symbols across both groups, so it answers
        // whichever group's symbols are posted.
        server.data("POST /xgb/v2/my/chosenGroup/info", "{\"items\":["
                + "{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\",\"last_px\":10.52,\"px_change_rate\":1.35,\"px_change\":0.14},"
                + "{\"symbol\":\"600036.SS\",\"name\":\"招商银行\",\"last_px\":35.8,\"px_change_rate\":-0.62,\"px_change\":-0.22},"
                + "{\"symbol\":\"300750.SZ\",\"name\":\"宁德时代\",\"last_px\":210.35,\"px_change_rate\":2.1,\"px_change\":4.33},"
                + "{\"symbol\":\"601398.SS\",\"name\":\"工商银行\",\"last_px\":5.87,\"px_change_rate\":0.34,\"px_change\":0.02}]}");
        // Three displayed columns; later the second row shows px_change -0.22 in tv_custom and
        // px_change_rate -0.62 as "-0.62%" in tv_pcp.
        server.data("GET /xgb/v2/my/chosenGroup/headers/list", "{\"items\":["
                + "{\"name\":\"last_px\",\"display_title\":\"最新价\",\"is_display\":true},"
                + "{\"name\":\"px_change_rate\",\"display_title\":\"涨跌幅\",\"is_display\":true},"
                + "{\"name\":\"px_change\",\"display_title\":\"涨跌额\",\"is_display\":true}]}");
        // The reply is a JSON string whose content is itself a JSON object with an empty
        // bankuaijis array, so the plate-set page loads with nothing in it.
        server.data("GET /xgb/my/bankuaijis/list", "\"{\\\"bankuaijis\\\":[]}\"");
        server.data("GET /xgb/search/hotSearchPool", "{\"stocks\":[{\"symbol\":\"600519.SS\",\"name\":\"贵州茅台\"}]}");
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup();
        IndexActivity index = controller.get();
        // Tapping the tab commits its fragment; executePendingTransactions runs that commit now so
        // findFragmentByTag finds it under index_tab_4.
        index.findViewById(R.id.item_tab_zx).performClick();
        index.getSupportFragmentManager().executePendingTransactions();

        ZXMainFragment tab = (ZXMainFragment) index.getSupportFragmentManager().findFragmentByTag("index_tab_4");
        ViewPager pager = tab.requireView().findViewById(R.id.viewpager);
        // One page per group in the groups reply, titled by group name, so page 2 belongs to group
        // 12.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("银行股", pager.getAdapter().getPageTitle(2));

        // Waits for four items on page 0, the three stocks and the footer, with the window laid
        // out.
        RecyclerView stocks = rows(pager, 0, 3);
        // the quotes come a moment after the rows
        waitFor(() -> "10.52".equals(text(stocks.getChildAt(0), R.id.tv_last_price)));
        assertEquals("平安银行", text(stocks.getChildAt(0), R.id.tv_stock_name));
        assertEquals("10.52", text(stocks.getChildAt(0), R.id.tv_last_price));
        assertEquals("-0.62%", text(stocks.getChildAt(1), R.id.tv_pcp));
        assertEquals("-0.22", text(stocks.getChildAt(1), R.id.tv_custom));
        // readable: the price beside the name, the list right under the sort bar, the rows inside the pager,
        // the footer's add button with its word
        assertTrue(stocks.getChildAt(0).findViewById(R.id.tv_last_price).getLeft() >= stocks.getChildAt(0).findViewById(R.id.tv_stock_name).getRight());
        // The sort bar's bottom edge in window coordinates must equal the list's top: no gap and
        // no overlap.
        View sortBar = page(pager, 0).findViewById(R.id.sort_bar);
        assertEquals(y(sortBar) + sortBar.getHeight(), y(stocks));
        // Each of the three stock rows ends at or above the pager's bottom edge, so none is cut
        // off below it.
        for (int i = 0; i < 3; i++) {
            assertTrue(y(stocks.getChildAt(i)) + stocks.getChildAt(i).getHeight() <= y(pager) + pager.getHeight());
        }
        // Child 3 is the footer that follows the three stock rows.
        TextView add = stocks.getChildAt(3).findViewById(R.id.btn_add_zixuan);
        assertTrue(add.getText().length() > 0 && add.getWidth() > 0);
        // signed out: the sign-in prompt, its image and its button with its word, on screen under the pager
        View prompt = tab.requireView().findViewById(R.id.view_unlogin);
        TextView login = prompt.findViewById(R.id.btn_login);
        // The prompt starts exactly where the pager ends, and further down its login button must
        // end at or above the top of the tab bar's watchlist item.
        assertEquals(y(pager) + pager.getHeight(), y(prompt));
        assertTrue(prompt.findViewById(R.id.img_unlogin).getHeight() > 0 && login.getText().length() > 0);
        assertTrue(y(login) + login.getHeight() <= y(index.findViewById(R.id.item_tab_zx)));
        // Page 2, group 12, holds its single stock plus the footer.
        assertEquals("工商银行", text(rows(pager, 2, 1).getChildAt(0), R.id.tv_stock_name));
        // the plate set holds nothing: its empty view shows, the list under it
        View plates = page(pager, 1);
        // Waits for both the visible empty view and a recorded plates request, so the empty state
        // is checked after the plates reply was asked for.
        waitFor(() -> plates.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE
                && !server.requests("GET /xgb/my/bankuaijis/list").isEmpty());
        // Lays the window out again and dispatches pre-draw through page 0's list, so the plate
        // page's views have current positions before y() reads them.
        rows(pager, 0, 3);
        View empty = plates.findViewById(R.id.view_empty);
        // The empty view's bottom equals the list's top: the list sits directly under it.
        assertEquals(y(empty) + empty.getHeight(), y(plates.findViewById(R.id.recycler_view)));

        // a stock added from the search: back on the tab, its group shows it
        server.data("GET /xgb/v2/my/chosenGroup/0/stocks/list", "{\"items\":["
                + "{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\"},{\"symbol\":\"600036.SS\",\"name\":\"招商银行\"},"
                + "{\"symbol\":\"300750.SZ\",\"name\":\"宁德时代\"},{\"symbol\":\"601398.SS\",\"name\":\"工商银行\"}]}");
        // Pausing and resuming should make the tab reload group 0, now four stocks; rows(pager, 0,
        // 4) waits for five items, and the new stock is the fourth row.
        controller.pause().resume();
        assertEquals("工商银行", text(rows(pager, 0, 4).getChildAt(3), R.id.tv_stock_name));
        // Removes every fragment right away; commitNowAllowingStateLoss lets the removal commit
        // even if the activity's state has already been saved.
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            index.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void haltedStockWithAnEmptyChangeRateStillRefreshesItsRow() {
        // a quote refresh that brings a halted stock with px_change_rate "" still updates its row
        server.data("GET /xgb/v2/my/chosenGroup/groups/list", GROUPS);
        // Group 0 holds one stock whose first quote has a positive rate of 1.35.
        server.data("GET /xgb/v2/my/chosenGroup/0/stocks/list", "{\"items\":[{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\"}]}");
        server.data("POST /xgb/v2/my/chosenGroup/info", "{\"items\":[{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\","
                + "\"last_px\":10.52,\"px_change_rate\":1.35,\"px_change\":0.14}]}");
        server.data("GET /xgb/v2/my/chosenGroup/headers/list", "{\"items\":["
                + "{\"name\":\"last_px\",\"display_title\":\"最新价\",\"is_display\":true},"
                + "{\"name\":\"px_change_rate\",\"display_title\":\"涨跌幅\",\"is_display\":true},"
                + "{\"name\":\"px_change\",\"display_title\":\"涨跌额\",\"is_display\":true}]}");
        server.data("GET /xgb/my/bankuaijis/list", "\"{\\\"bankuaijis\\\":[]}\"");
        // the quote refresh runs in the app's polling service, bound as the system would. The app's start-up hands
        // its PollingLifecycle to AppProvider's application, which stays the JVM's first test's: this test's
        // application gets its own, as in PollingManagerImplTest
        ServiceController<PollingService> polling = Robolectric.buildService(PollingService.class).create();
        // With this shadow mapping, a bindService call for PollingService's component connects to
        // the binder from the built service's onBind, since no real service is started.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PollingService.class), polling.get().onBind(new Intent()));
        // Registered before IndexActivity is built, so these lifecycle callbacks see that activity
        // from its creation onward.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new PollingLifecycle());
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup();
        IndexActivity index = controller.get();
        index.findViewById(R.id.item_tab_zx).performClick();
        index.getSupportFragmentManager().executePendingTransactions();
        ViewPager pager = ((ZXMainFragment) index.getSupportFragmentManager().findFragmentByTag("index_tab_4"))
                .requireView().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        View row = rows(pager, 0, 1).getChildAt(0);
        // The first quote arrives: the rate 1.35 is shown as "+1.35%", with the sign added for a
        // positive value.
        waitFor(() -> "+1.35%".equals(text(row, R.id.tv_pcp)));

        // The next info reply is for a halted stock: empty px_change_rate, px_change 0 and
        // trade_status HALT; tv_pcp should then show 停牌 in place of a rate.
        server.data("POST /xgb/v2/my/chosenGroup/info", "{\"items\":[{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\","
                + "\"last_px\":10.52,\"px_change_rate\":\"\",\"px_change\":0,\"trade_status\":\"HALT\"}]}");
        // the next refresh: the row's own, 500 ms on, or the service's periodic one when the row
        // registered before the service was bound; the clock moves on while waiting for either
        waitFor(() -> {
            // Each poll moves the main looper's clock 500 ms, enough for one row refresh, while
            // waitFor's ten-second wall-clock limit still bounds the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "停牌".equals(text(row, R.id.tv_pcp));
        });
        // The name is unchanged, so the row was updated in place and not blanked.
        assertEquals("平安银行", text(row, R.id.tv_stock_name));
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            index.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
        }
        // The activity is paused and then the built service destroyed, ending the polling set up
        // for this test.
        controller.pause();
        polling.destroy();
    }

    @Test
    public void groupSheetMovesTheStockToTheChosenGroup() {
        server.data("GET /xgb/v2/my/chosenGroup/groups/list", GROUPS);
        // Answer for the regroup request sent when the sheet's positive button is tapped.
        server.data("PUT /xgb/my/chosenGroup/stocks/regroup", "\"ok\"");
        // Opens the sheet for group 0 with one symbol; extra_symbols is a JSON array string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXGroupBottom.class)
                .putExtra("extra_group_id", 0)
                .putExtra("extra_symbols", "[\"600000.SS\"]");
        ZXGroupBottom sheet = Robolectric.buildActivity(ZXGroupBottom.class, intent).setup().get();

        RecyclerView list = sheet.findViewById(R.id.recyclerview);
        // the add-group row, then the groups less the plate set
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The third row spans the full width of the list once the window is laid out.
        assertEquals(laidOut(list).getWidth(), list.getChildAt(2).getWidth());
        ((ZXSelectedGroupAdapter) list.getAdapter()).toggleGroupSelect(1);
        sheet.findViewById(R.id.tv_bottom_positive).performClick();

        // await returns the PUT once it has been received; its body must name the symbol being
        // moved.
        RecordedRequest put = server.await("PUT /xgb/my/chosenGroup/stocks/regroup");
        String body = StandIn.body(put);
        assertTrue(body, body.contains("600000.SS"));
        // The pattern allows either key order inside one JSON object: group_id 7 before checked
        // true, or checked true before group_id 7, with no closing brace between them, so both
        // keys belong to the same group entry.
        assertTrue(body, body.matches(".*\\{[^}]*\"group_id\":7[^}]*\"checked\":true.*|.*\\{[^}]*\"checked\":true[^}]*\"group_id\":7.*"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void editScreenShowsTheGroupsStocksAsRowsAcrossTheList() {
        // J07
        server.data("GET /xgb/v2/my/chosenGroup/groups/list", GROUPS);
        server.data("GET /xgb/v2/my/chosenGroup/0/stocks/list", "{\"items\":[{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\"},"
                + "{\"symbol\":\"600036.SS\",\"name\":\"招商银行\"},{\"symbol\":\"300750.SZ\",\"name\":\"宁德时代\"}]}");
        // Router.open returns true when it handles the link; the activity it started is read back
        // from the application's shadow and built from that Intent, since Robolectric only records
        // started activities.
        assertTrue(Router.open("https://app.example/zixuan/edit"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ZXEditActivity edit = Robolectric.buildActivity(ZXEditActivity.class, intent).setup().get();

        // the stock tab's pager of groups, its first page the group 自选
        ViewPager pager = edit.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.viewpager);
        // Waits until the adapter exists and its first fragment has a view; before that, page()
        // would throw from requireView.
        waitFor(() -> pager.getAdapter() != null && ((ZXStockFragmentAdapter<?>) pager.getAdapter()).getFragment(0).getView() != null);
        RecyclerView list = page(pager, 0).findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Three stocks give three laid-out children, and each must be as wide as the list.
        assertEquals(3, laidOut(list).getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(list.getWidth(), list.getChildAt(i).getWidth());
        }
        assertEquals("平安银行", text(list.getChildAt(0), R.id.tv_stock_name));
        // readable: the code beside the name, not over it
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_stock_symbol).getLeft() >= list.getChildAt(0).findViewById(R.id.tv_stock_name).getRight());
    }

    @Test
    public void clearingTheGroupsAlarmsTakesAwayTheClearRow() {
        // J07
        server.data("GET /xgb/v2/my/chosenGroup/groups/list", GROUPS);
        // Two stocks, only the first with an alarm, which is why the list shows a third row for
        // clearing.
        server.data("GET /xgb/my/chosenStockAlarm", "{\"items\":[{\"symbol\":\"600519.SS\",\"name\":\"贵州茅台\",\"has_alarm\":true},"
                + "{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\",\"has_alarm\":false}]}");
        ZXEditActivity edit = openEdit();

        // The warning container is found by type; checking both for the fragment and for its view
        // covers the time before it is added and the time before its view exists.
        waitFor(() -> fragment(edit, ZXEditWarningContainerFragment.class) != null
                && fragment(edit, ZXEditWarningContainerFragment.class).getView() != null);
        ViewPager pager = fragment(edit, ZXEditWarningContainerFragment.class).requireView().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && ((ZXStockFragmentAdapter<?>) pager.getAdapter()).getFragment(0).getView() != null);
        RecyclerView list = page(pager, 0).findViewById(R.id.recyclerview);
        // the two stocks and, as one has an alarm, the row that clears them
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // New replies are set before the tap: the answer to the clear PUT and an alarm list where
        // neither stock has an alarm, for the reload after clearing.
        server.data("PUT /xgb/my/chosenStockAlarm/clear", "\"ok\"");
        server.data("GET /xgb/my/chosenStockAlarm", "{\"items\":[{\"symbol\":\"600519.SS\",\"name\":\"贵州茅台\",\"has_alarm\":false},"
                + "{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\",\"has_alarm\":false}]}");
        // Child 2 is the clear row after the two stocks; tapping it opens a confirm dialog, and
        // android.R.id.button1 is its positive button.
        laidOut(list).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        server.await("PUT /xgb/my/chosenStockAlarm/clear");
        // At least three alarm list GETs and two rows: the reload after clearing found no alarm,
        // so the clear row is gone.
        waitFor(() -> server.requests("GET /xgb/my/chosenStockAlarm").size() >= 3 && list.getAdapter().getItemCount() == 2);
        // The row order is unchanged, with the first stock still first.
        assertEquals("贵州茅台", text(laidOut(list).getChildAt(0), R.id.tv_symbol_name));
    }

    @Test
    public void columnSwitchTappedAfterADragTurnsThatRowsColumn() {
        // J07
        server.data("GET /xgb/v2/my/chosenGroup/groups/list", GROUPS);
        // Five columns, of which only turnover_value is hidden; px_change is the third.
        server.data("GET /xgb/v2/my/chosenGroup/headers/list", "{\"items\":["
                + "{\"name\":\"last_px\",\"display_title\":\"最新价\",\"is_display\":true},"
                + "{\"name\":\"px_change_rate\",\"display_title\":\"涨跌幅\",\"is_display\":true},"
                + "{\"name\":\"px_change\",\"display_title\":\"涨跌额\",\"is_display\":true},"
                + "{\"name\":\"turnover_value\",\"display_title\":\"成交额\",\"is_display\":false},"
                + "{\"name\":\"amplitude\",\"display_title\":\"振幅\",\"is_display\":true}]}");
        server.data("PUT /xgb/v2/my/chosenGroup/headers/list", "\"ok\"");
        ZXEditActivity edit = openEdit();

        waitFor(() -> fragment(edit, ZXEditColumnFragment.class) != null
                && fragment(edit, ZXEditColumnFragment.class).getView() != null);
        RecyclerView list = fragment(edit, ZXEditColumnFragment.class).requireView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Child 2 is the px_change row; its view is kept from before the move, so the tap below
        // reaches that same row after it has moved to position 3.
        View row = laidOut(list).getChildAt(2);
        // 涨跌额 dragged below 成交额, then its switch tapped
        ((ZXEditColumnAdapter) list.getAdapter()).moveItem(2, 3);
        row.findViewById(R.id.switch_placeholder).performClick();

        assertFalse(((SwitchCompat) row.findViewById(R.id.switch_column_show)).isChecked());
        // Reads the second of two header PUTs, which must hold the state after both the move and
        // the tap.
        waitFor(() -> server.requests("PUT /xgb/v2/my/chosenGroup/headers/list").size() == 2);
        String body = StandIn.body(server.requests("PUT /xgb/v2/my/chosenGroup/headers/list").get(1));
        // the dragged column is hidden, the one it passed stays hidden
        for (String column : body.split("\\},\\{")) {
            if (column.contains("\"name\":\"px_change\"") || column.contains("\"name\":\"turnover_value\"")) {
                assertTrue(column, column.contains("\"is_display\":false"));
            }
        }
    }

    /**
     * Opens the edit screen the way the app does, through its route, and builds the activity from
     * the Intent the router started.
     */
    private static ZXEditActivity openEdit() {
        assertTrue(Router.open("https://app.example/zixuan/edit"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ZXEditActivity.class, intent).setup().get();
    }

    /**
     * Returns the first fragment of the given type among the edit activity's fragments, or null
     * while none is added yet, which the waits rely on.
     */
    private static <T extends Fragment> T fragment(ZXEditActivity edit, Class<T> type) {
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Reaches the page's fragment through ZXStockFragmentAdapter.getFragment; requireView throws
     * if that fragment has no view yet, so callers wait for the view first.
     */
    private static View page(ViewPager pager, int position) {
        return ((ZXStockFragmentAdapter<?>) pager.getAdapter()).getFragment(position).requireView();
    }

    /** The page's stock rows, once the group's stocks (and the footer) are in. */
    private static RecyclerView rows(ViewPager pager, int position, int count) {
        // Waits for the page's fragment view, then for count + 1 adapter items, the stocks plus
        // the footer; for example, count 3 waits for 4.
        waitFor(() -> ((ZXStockFragmentAdapter<?>) pager.getAdapter()).getFragment(position).getView() != null);
        RecyclerView list = page(pager, position).findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == count + 1);
        // as a frame does: the list moves below the page's header
        laidOut(list).getViewTreeObserver().dispatchOnPreDraw();
        return list;
    }

    /** The list, its window laid out on a 1080 x 1920 screen. */
    private static RecyclerView laidOut(RecyclerView list) {
        // The whole window is measured and laid out, not just the list, so sibling views such as
        // the sort bar and the sign-in prompt get positions too.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Top edge relative to the window, so views in different parents can be compared edge to edge.
     */
    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each round sleeps 20 ms, then idles the main looper; the closing assertTrue fails the test
     * with "timed out" if the condition never held within ten seconds, and an interrupt becomes an
     * AssertionError.
     */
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
