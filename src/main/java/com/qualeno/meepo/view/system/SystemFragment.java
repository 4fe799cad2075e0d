/*
 * A settings fragment that shows the app version, a row that opens AlauseActivity, and one button
 * whose label and action depend on login state. initView inflates the layout, binds the three
 * views, registers this fragment as their click listener and fills in the values. onResume fills
 * them in again, so the button label follows login changes made on other screens. When the user is
 * logged in, the button shows a progress dialog, records a stat event and passes mHandler to
 * loginOut. A message with what 0 on that handler closes the dialog and finishes the host
 * activity.
 */
package com.qualeno.meepo.view.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.view.profile.UserLoginActivity;
import com.qualeno.meepo.widget.ItemIntroBar;

public class SystemFragment extends BaseFragment implements View.OnClickListener {

    private Button exit_sys_btn;
    private ItemIntroBar alause;
    private TextView sys_version;

    @Override
    public Object initAnalyticsScreenName() {
        return "FragmentSystem";
    }

    public static SystemFragment newInstance() {
        SystemFragment fragment = new SystemFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so any layout params on the XML root are not
        // applied.
        View view = inflater.inflate(R.layout.sys_setting_layout, null);
        sys_version = (TextView) view.findViewById(R.id.versionNo);
        exit_sys_btn = (Button) view.findViewById(R.id.exit_sys_btn);
        alause = (ItemIntroBar) view.findViewById(R.id.alause);
        // Both calls use the fields bound just above, so they must come after the findViewById
        // lines.
        setListener();
        setValue();
        return view;
    }

    private void setListener() {
        exit_sys_btn.setOnClickListener(this);
        alause.setOnClickListener(this);
    }

    private void setValue() {

        sys_version.setText(DeviceUtil.getAppVersion());
        if (LoginUtil.isLogin()) {
            exit_sys_btn.setText(getString(R.string.sys_exit_login));
        } else {
            exit_sys_btn.setText(getString(R.string.login));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alause:
                jumpActivity(AlauseActivity.class);
                break;
            case R.id.exit_sys_btn:
                // Login state is read again at click time instead of being taken from the button
                // label, so the action matches the current state.
                if (LoginUtil.isLogin()) {
                    showProgress("");
                    StatUtil.onEvent(mParentActivity, "", "me_setting_logoutbutten", "");
                    LoginUtil.getInstance(mParentActivity).loginOut(mHandler);
                } else {
                    jumpActivity(UserLoginActivity.class);
                }
                break;
        }
    }

    /**
     * Built at field initialisation with the no-argument constructor, so it runs on the looper of
     * the thread that created the fragment. Only what 0 is handled; other codes are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissProgress();
                    finishActivity();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setValue();
    }
}
