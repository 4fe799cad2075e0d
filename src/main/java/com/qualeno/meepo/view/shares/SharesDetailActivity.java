package com.qualeno.meepo.view.shares;

import android.app.Activity;

/**
 * Placeholder so the old generation's screens ([P14]) build before [P15] brings in the stock
 * detail screen: [P15] replaces this file with src/parked/java/com/qualeno/meepo/view/shares/
 * SharesDetailActivity.java (extras key_shares_type, key_symbol, key_symbolName,
 * key_shares_module).
 */
public class SharesDetailActivity extends Activity {
}
