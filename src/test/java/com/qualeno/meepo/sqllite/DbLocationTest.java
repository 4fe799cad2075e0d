/*
 * Checks the key-value, cache and search-history stores of the DbLocation singleton. setUp calls
 * V1Screens.freshStore() before getInstance(), so every test starts from the store that call
 * leaves behind.
 */
package com.qualeno.meepo.sqllite;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The old generation's store: settings and cache keep one value per key, the search history the
 * five newest records of a module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DbLocationTest {
    private DbLocation db;

    @Before
    public void setUp() throws Exception {
        V1Screens.freshStore();
        db = DbLocation.getInstance();
    }

    @Test
    public void settingsAndCacheKeepTheLastValueOfAKey() {
        // A key that was never set reads as an empty string, not null. A second set of the same
        // key replaces the first value.
        assertEquals("", db.getKeyValue("user_id"));
        db.setKeyValue("user_id", "1");
        db.setKeyValue("user_id", "2");
        assertEquals("2", db.getKeyValue("user_id"));

        db.cacheData("policies", "{\"a\":1}");
        db.cacheData("policies", "{\"a\":2}");
        assertEquals("{\"a\":2}", db.getCacheData("policies"));
        // An unknown cache key also reads as an empty string.
        assertEquals("", db.getCacheData("other"));
    }

    @Test
    public void searchHistoryGivesTheFiveNewestOfAModule() throws Exception {
        // Seven strategy records, label0 to label6, are inserted 2 ms apart so their insertion
        // moments differ. A news record is added afterwards to show that reading and deleting stay
        // within one module.
        for (int i = 0; i < 7; i++) {
            db.insertSearchRecord("label" + i, "strategy", "id" + i, "hotWords");
            Thread.sleep(2);
        }
        db.insertSearchRecord("other", "news", "x", "fixed");

        ArrayList<StrategyLabelModule> records = db.getSearchRecord("strategy");
        // Of the seven records only five come back, newest first: label6 down to label2.
        assertEquals(5, records.size());
        assertEquals("label6", records.get(0).getLabel_name());
        assertEquals("id6", records.get(0).getLabel_id());

        // Deleting the strategy history empties only that module; the single news record remains.
        db.deleteSearchRecord("strategy");
        assertEquals(0, db.getSearchRecord("strategy").size());
        assertEquals(1, db.getSearchRecord("news").size());
    }
}
