/*
 * Shows a screen that inflates the sys_alause_layout resource and reports the fixed name
 * "AlauseActivity" as its analytics screen.
 */
package com.qualeno.meepo.view.system;

import android.os.Bundle;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;

public class AlauseActivity extends BaseActivity {
    @Override
    public Object initAnalyticsScreenName() {
        return "AlauseActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.sys_alause_layout);
    }
}
