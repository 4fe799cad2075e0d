package com.qualeno.meepo.view.strategy;

import android.app.Activity;

/**
 * Placeholder so the old generation's screens ([P14]) build before [P15] brings in the strategy
 * detail screen: [P15] replaces this file with src/parked/java/com/qualeno/meepo/view/strategy/
 * StrategyDetailActivity.java, whose extra keys these are.
 */
public class StrategyDetailActivity extends Activity {
    public static String key_strategy = "strategy";
    public static String key_strategy_id = "strategy_id";
}
