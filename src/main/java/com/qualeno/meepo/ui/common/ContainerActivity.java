/*
 * Hosts one fragment whose class name comes from the launching intent. readStatFromIntent makes
 * the toolbar the action bar with an up arrow, and reads the class name, an argument bundle stored
 * under "bundle" and a title. It then creates the fragment by reflection, hands it the bundle and
 * adds it to the contain view unless a fragment is already there. Reflection failures are caught
 * and printed.
 */
package com.qualeno.meepo.ui.common;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;

import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.BaseActivity;

/**
 * Minimalistic activity container for a single fragment.
 */
public class ContainerActivity extends BaseActivity  {


    /**
     * Intent extra key for the fully qualified class name of the fragment to show. newInstance is
     * used, so the class must be a Fragment with a public no-argument constructor.
     */
    public static final String EXTRA_NAME = "NAME";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    public static final String EXTRA_TITLE="TITLE";
    private String fragmentClassName;
    private Bundle arguments;
    private String title;
    private FragmentManager fragmentManager;
    private Fragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contain;
    }

    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null) {
            this.fragmentClassName = getIntent().getStringExtra(EXTRA_NAME);
            this.arguments = getIntent().getBundleExtra("bundle");
            title=getIntent().getStringExtra(EXTRA_TITLE);
            getSupportActionBar().setTitle(title);
        }
        try {
            Class<?> fragmentClass = Class.forName(this.fragmentClassName);
            fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(this.arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the restored fragment, so the check
        // prevents a second copy from being stacked. In that case the newly built instance is left
        // unused.
        if (fragmentManager.findFragmentById(R.id.contain) == null) {
            fragmentManager.beginTransaction().add(R.id.contain, fragment).commitAllowingStateLoss();
        }
    }

}
