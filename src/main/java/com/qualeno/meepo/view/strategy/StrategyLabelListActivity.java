/*
 * Hosts StrategyListFragment for one strategy label taken from the intent and shows the label's
 * name as the title. The label goes to the fragment in its arguments, under the same key the
 * fragment reads, StrategyListFragment.KEY_LABEL.
 */
package com.qualeno.meepo.view.strategy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.controller.FragmentController;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;
import com.qualeno.meepo.widget.CommonTitleView;

/**
 * The strategies of one label (extra "key_label"), titled with the label's name.
 */
public class StrategyLabelListActivity extends BaseActivity {

    @Override
    public Object initAnalyticsScreenName() {
        return "StrategyLabelListActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.strategy_label_list_layout);
        StrategyLabelModule label = (StrategyLabelModule) getIntent().getSerializableExtra(StrategyListFragment.KEY_LABEL);
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.titleView);
        // With no label, the title stays as the layout sets it. A null label is still passed on,
        // and the fragment then lists all strategies.
        if (label != null) {
            titleView.setTitle(label.getLabel_name());
        }
        Bundle args = new Bundle();
        args.putSerializable(StrategyListFragment.KEY_LABEL, label);
        // Passing the label in the arguments lets the fragment read it in initView, including
        // after the fragment is re-created.
        Fragment fragment = Fragment.instantiate(this, StrategyListFragment.class.getName(), args);
        FragmentController.initFragment(this, fragment, R.id.framelayout_container);
    }
}
