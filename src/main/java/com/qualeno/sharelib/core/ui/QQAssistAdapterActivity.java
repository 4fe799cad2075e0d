/*
 * Wraps the QQ SDK's AssistActivity so that an instance rebuilt from saved state closes itself
 * when nothing is delivered to it. onCreate reads RESTART_FLAG and finishes if the parent's setup
 * throws; onNewIntent and onActivityResult set flags before delegating, and onResume checks them.
 */
package com.qualeno.sharelib.core.ui;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.AssistActivity;

/**
 * QQAssistAdapterActivity 继承{@link AssistActivity}.<br/>
 * 被系统重建后（RESTART_FLAG），若既未收到{@link #onNewIntent(Intent)}也未收到
 * {@link #onActivityResult(int, int, Intent)}，则在onResume时结束自身.<br/>
 */
public class QQAssistAdapterActivity extends AssistActivity {
    private boolean newIntentReceived;
    private boolean activityResultReceived;
    private boolean restarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // A fresh launch has a null bundle and a missing key reads as false, so only a
                // rebuilt instance can close itself in onResume.
                restarted = savedInstanceState.getBoolean("RESTART_FLAG");
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both deliveries reach the activity before onResume, so the flags are already set here;
        // restarted with no delivery finishes, and isFinishing avoids repeating a finish started
        // in onCreate.
        if (!newIntentReceived && !activityResultReceived
                && restarted && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        newIntentReceived = true;
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        activityResultReceived = true;
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
