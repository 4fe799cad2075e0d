/*
 * Lets the user search for shares and tick the ones to add to a chosen list. A changed, non-empty
 * query or the search button calls loadData, which fetches results through
 * SharesApiHelper.getSearchShares and rebuilds one row per result in shares_gains_contair. Each
 * row's checkbox adds or removes its share number in sets_choice. Reloads triggered by typing keep
 * the selection and re-tick matching rows, while the search button clears it first. The title's
 * right button sends the selection through ChosenApiHelper.addChosenStock and closes the screen on
 * a non-empty string reply. Tapping a row opens SharesDetailActivity.
 */
package com.qualeno.meepo.view.mychosen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.ChosenApiHelper;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.view.shares.SharesDetailActivity;
import com.qualeno.meepo.widget.CommonTitleView;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.LoadingProgress;

import java.util.ArrayList;
import java.util.HashSet;

public class AddChosenActivity extends BaseActivity {
    private CommonTitleView commonTitleView;
    private LinearLayout shares_gains_contair;
    private ArrayList<SharesGainsModel> list_shares = new ArrayList<>();
    private LoadingLayout mLoadingLayout;
    private EditText search_key;
    private TextView btn_search;
    private int position = 0;
    /**
     * Share numbers the user has ticked. Being a set, a number ticked twice is stored once.
     */
    HashSet<String> sets_choice = new HashSet<>();

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_search:
                    // The button starts a fresh selection. Reloads from typing keep it.
                    sets_choice.clear();
                    loadData();
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        String nBeforeStr;
        String nAfterStr;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The trimmed text is captured before each edit so afterTextChanged can ignore edits
            // that don't change the query.
            nBeforeStr = search_key.getText().toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nAfterStr = search_key.getText().toString().trim();
            // For example, "abc" becoming "abc " trims to the same string and sends no request.
            // Clearing the field sends none either, so the old rows stay.
            if (!nAfterStr.equals(nBeforeStr)&&!TextUtils.isEmpty(nAfterStr)){
                loadData();
            }
        }
    };


    @Override
    public Object initAnalyticsScreenName() {
        return "AddChosenActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.mychosen_add_layout);
        shares_gains_contair = (LinearLayout) findViewById(R.id.shares_gains_contair);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        commonTitleView = (CommonTitleView) findViewById(R.id.titleView);
        search_key = (EditText) findViewById(R.id.search_key);
        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(onClickListener);
        search_key.addTextChangedListener(textWatcher);
        // The list starts empty, so this stops the loading layout's progress until the first
        // search.
        setValue();
        setOnListener();
    }

    private void setValue() {
        if (list_shares.isEmpty()) {
            mLoadingLayout.cancleProgress();
        }
    }

    private void setOnListener() {
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick() {
                // With nothing ticked, the right button does nothing.
                if (sets_choice.size()>0){
                    addChosen(sets_choice);
                }

            }

            @Override
            public void onRight2Click() {

            }
        });
    }


    private void addChosen(HashSet<String> shares_no) {
        ChosenApiHelper chosenApiHelper = new ChosenApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(this, "", false))._build());
        chosenApiHelper.addChosenStock(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // The reply is cast to String. Only a non-empty string closes the screen, and
                // onFail leaves it open with the selection kept.
                String str = (String) respones;
                if (!TextUtils.isEmpty(str)) {
                    finish();
                }
            }

            @Override
            public void onFail(SenderStatus status) {
            }
        }, shares_no);
    }


    private void loadData() {
        // The query is sent untrimmed, while the text watcher compares trimmed values.
        SharesApiHelper marketHelper = new SharesApiHelper(new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._cacheResponse()._build());
        marketHelper.getSearchShares(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // Each reply replaces the whole list. The old rows are removed before refreshView
                // appends the new ones, so results never pile up.
                list_shares = (ArrayList<SharesGainsModel>) respones;
                mLoadingLayout.cancleProgress();
                shares_gains_contair.removeAllViews();
                refreshView();
            }

            @Override
            public void onFail(SenderStatus status) {
            }
        }, search_key.getText().toString());
    }

    private void refreshView() {
        LogUtil.e("" + list_shares.size());
        if (list_shares != null && list_shares.size() > 0) {
            for (int i = 0; i < list_shares.size(); i++) {
                position = i;
                final SharesGainsModel sharesGainsModel = list_shares.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.mychosen_add_item_layout, null);
                TextView gains_name = (TextView) view.findViewById(R.id.gains_name);
                TextView gains_no = (TextView) view.findViewById(R.id.gains_no);

                gains_name.setText(sharesGainsModel.getShares_name());

                gains_no.setText(sharesGainsModel.getShares_no());

                final CheckBox btn_add = (CheckBox) view.findViewById(R.id.check_add);

                // Re-ticks rows whose share number is already selected. This runs before the
                // listener is attached, so these setChecked calls do not change sets_choice.
                for (String str : sets_choice) {
                    if (str.equals(sharesGainsModel.getShares_no())) {
                        btn_add.setChecked(true);
                    }
                }

                // Rows are keyed by share number, so two rows with the same number share one
                // entry, and unticking either removes it.
                btn_add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            sets_choice.add(sharesGainsModel.getShares_no());
                        }else{
                            sets_choice.remove(sharesGainsModel.getShares_no());
                        }
                    }
                });

                // Opens the detail screen with the row's share type, number and name as extras.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddChosenActivity.this, SharesDetailActivity.class);
                        intent.putExtra("key_shares_type",sharesGainsModel.getShares_type());
                        intent.putExtra("key_symbol",sharesGainsModel.getShares_no());
                        intent.putExtra("key_symbolName",sharesGainsModel.getShares_name());
                        jumpActivity(intent);
                    }
                });
                // Each row was inflated with a null parent, so it is added here with the
                // container's default layout params.
                shares_gains_contair.addView(view);
            }
        }


    }
}
