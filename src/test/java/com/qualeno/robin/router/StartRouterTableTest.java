package com.qualeno.robin.router;

import android.app.Activity;
import android.app.Application;

import com.qualeno.robin.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartRouterTableTest {

    @Test
    public void everyKeyInTheBuildOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Class<? extends Activity>> table = new LinkedHashMap<>();
        new StartRouterTable().addRoutes(table);
        for (Map.Entry<String, Class<? extends Activity>> route : table.entrySet()) {
            assertTrue(route.getKey(), Router.open(route.getKey()));
            assertEquals(route.getKey(), route.getValue().getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
