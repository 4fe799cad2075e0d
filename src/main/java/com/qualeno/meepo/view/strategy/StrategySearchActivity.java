/*
 * Lets the user search strategy labels. The screen holds a grid of hot words, seeded with fixed
 * labels and replaced once StrategyHelper returns them, and a list that shows either the saved
 * search history or live matches. Typing a non-empty, changed query starts a server search whose
 * results replace the list and can hide the hot words. Clearing the query brings the history and
 * hot words back. Tapping a history item, a match or a hot word opens StrategyLabelListActivity
 * with that label and records it in the local search history. The clear button removes the history
 * rows and deletes those records.
 */
package com.qualeno.meepo.view.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.adapter.HotWordsAdapter;
import com.qualeno.meepo.apihelper.StrategyHelper;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.widget.EditTextBar;
import com.qualeno.meepo.widget.MeepoGridView;

import java.util.ArrayList;
import java.util.List;

public class StrategySearchActivity extends BaseActivity {
    private static final int CLEARBTN_ID = 1;
    private static final String HISTORY_TAG = "history";
    protected LinearLayout mSearchLayout, mThinkLayout;
    protected EditTextBar mEditText;
    private LinearLayout mHotWords_layout;
    private HotWordsAdapter mHotWordsAdapter;
    private MeepoGridView mHotwords_gridView;
    /**
     * Module key under which this screen's search records are stored, read and deleted through
     * DbLocation.
     */
    private String MODULE_STRATEGY = "strategy";
    private TextView search_btn, mLabel_hot_search;
    protected int DEFAULT_ITEM_SIZE = 6;

    @Override
    public Object initAnalyticsScreenName() {
        return "StrategySearchActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.strategy_search_layout);
        mSearchLayout = (LinearLayout) findViewById(R.id.search_history_layout);
        mThinkLayout = (LinearLayout) findViewById(R.id.search_think_layout);
        mEditText = (EditTextBar) findViewById(R.id.search_strategy);
        mHotwords_gridView = (MeepoGridView) findViewById(R.id.hotwords_gridView);
        search_btn = (TextView) findViewById(R.id.search_btn);
        mHotWords_layout = (LinearLayout) findViewById(R.id.hotWords_layout);
        mLabel_hot_search = (TextView) findViewById(R.id.label_hot_search);
        // The history fills mSearchLayout first; the hot words grid is set up afterwards.
        showSearchHisView();
        //加载grideView
        mHotWordsAdapter = new HotWordsAdapter(this, StrategyLabelModule.getFixedStrategyLabel(StrategySearchActivity.this));
        mHotwords_gridView.setAdapter(mHotWordsAdapter);
        loadHotWords();
        setOnclickListener();
    }

    private void setOnclickListener() {
        mHotwords_gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 加载热销词
     */
    private void loadHotWords() {
        StrategyHelper strategyHelper = new StrategyHelper();
        // On success the response is cast to a list of labels and replaces the grid contents; a
        // null response or a failure leaves the fixed labels in place.
        strategyHelper.searchHotwords(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                if (respones != null) {
                    List<StrategyLabelModule> searchModules = (List<StrategyLabelModule>) respones;
                    mHotWordsAdapter.setLabelHotWords(searchModules);
                    mHotWordsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(SenderStatus senderStatus) {

            }
        });
    }

    /**
     * Receives the results of searchByKeyword; a null response or a failure leaves the current
     * list as it is.
     */
    private BusinessHandler handler = new BusinessHandler(this) {
        @Override
        public void onSuccess(Object respones) {
            if (respones != null) {
                List<StrategyLabelModule> searchModules = (List<StrategyLabelModule>) respones;
                showKeyWordListView(searchModules);
            }
        }

        @Override
        public void onFail(SenderStatus senderStatus) {
        }
    };

    /**
     * An empty query shows the history instead of calling the server; any other query starts a new
     * search whose results arrive in handler.
     */
    protected void searchByKeyword(String thinkWord) {
        if (TextUtils.isEmpty(thinkWord)) {
            showSearchHisView();
        } else {
            StrategyHelper strategyHelper = new StrategyHelper();
            strategyHelper.searchStrategy(handler, thinkWord);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back, the query is cleared and the history and hot words are
        // shown again.
        mEditText.setEditLabel("");
        showSearchHisView();
        mHotWords_layout.setVisibility(View.VISIBLE);
        mEditText.addTextChangedListener(textWatcher);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        String nAfterStr;
        String nBeforeStr;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The trimmed text before the edit is kept so afterTextChanged can skip edits that
            // only touch surrounding spaces. Example: typing a space after "abc" leaves both
            // strings as "abc", so no search is sent.
            nBeforeStr = mEditText.getText().toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {
            nAfterStr = mEditText.getText().toString().trim();
            // A changed, non-empty query searches; an empty query restores the hot words and
            // history; an unchanged query does nothing.
            if (!nAfterStr.equals(nBeforeStr) && !TextUtils.isEmpty(nAfterStr)) {
                searchByKeyword(nAfterStr);
            } else if (TextUtils.isEmpty(nAfterStr)) {
                mHotWords_layout.setVisibility(View.VISIBLE);
                showSearchHisView();
            }
        }
    };

    /**
     * @param searchModules searchModule集合
     */
    private void showKeyWordListView(List<StrategyLabelModule> searchModules) {
        // Both containers are cleared before the matches are added. The hot words are hidden only
        // when there is at least one match, so an empty result leaves their visibility as it was.
        mSearchLayout.removeAllViews();
        mThinkLayout.removeAllViews();
        if (searchModules.size() > 0) {
            mHotWords_layout.setVisibility(View.GONE);
        }
        for (StrategyLabelModule strategyLabelModule : searchModules) {

            final String thinkWord = strategyLabelModule.getLabel_name();
            // Matches go into mSearchLayout, the same container as the history rows, but without a
            // clear button.
            addSimpleView(strategyLabelModule, Gravity.CENTER_VERTICAL);
        }
    }

    private void showSearchHisView() {
        mSearchLayout.removeAllViews();
        mThinkLayout.removeAllViews();
        ArrayList<StrategyLabelModule> recordList = loadSearchHistoryList();
        for (StrategyLabelModule strategyLabelModule : recordList) {
            addSimpleView(strategyLabelModule, Gravity.CENTER_VERTICAL);
        }
        // The clear button is appended only when at least one record exists.
        if (recordList.size() > 0)
            addClearBtn(mSearchLayout);
    }

    protected ArrayList<StrategyLabelModule> loadSearchHistoryList() {
        return DbLocation.getInstance().getSearchRecord(MODULE_STRATEGY);
    }

    protected void addSimpleView(final StrategyLabelModule strategyLabelModule, int gravitype) {
        TextView textView = new TextView(this);
        // Each row is 44dp high with 10dp left padding, both converted to pixels for the current
        // display.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(gravitype);
        int leftPadding = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10);
        textView.setPadding(leftPadding, 0, 0, 0);
        textView.setText(strategyLabelModule.getLabel_name());
        textView.setBackgroundResource(R.drawable.bg_comm_item_selector);
        mSearchLayout.addView(textView);

        //加入分割线
        View dividerView = new View(this);
        dividerView.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
        // A full-width divider 1 pixel high follows each row.
        ViewGroup.LayoutParams deviderParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerView.setLayoutParams(deviderParams);
        dividerView.setLayoutParams(deviderParams);
        mSearchLayout.addView(dividerView);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatUtil.onEvent(StrategySearchActivity.this, "", "strategysearch_match", "");

                Intent intent = new Intent(StrategySearchActivity.this, StrategyLabelListActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("key_label", strategyLabelModule);
                intent.putExtras(mBundle);
                jumpActivity(intent);
                // The label is recorded after the next screen is started, with its name, the
                // module key, its id and its type.
                DbLocation.getInstance().insertSearchRecord(strategyLabelModule.getLabel_name(), MODULE_STRATEGY, strategyLabelModule.getLabel_id(), strategyLabelModule.getLabel_type());

            }
        });
    }

    /**
     * 添加清空搜索历史按钮
     */
    private void addClearBtn(LinearLayout baseView) {
        Button clearBtn = new Button(this);
        clearBtn.setText(getString(R.string.clear_history));
        clearBtn.setTextAppearance(this, R.style.text_14_888888);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Margins are 15dp on top and 60dp on each side, converted to pixels; the padding below is
        // in raw pixels.
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = leftMargin;
        clearBtn.setPadding(30, 20, 30, 20);
        clearBtn.setLayoutParams(layoutParams);
        clearBtn.setBackgroundResource(R.drawable.shape_yellow_button_border);
        baseView.addView(clearBtn);
        // This later style replaces the one set above, so it is the one in effect on the button.
        clearBtn.setTextAppearance(this, R.style.text_13_ffa023);
        clearBtn.setId(CLEARBTN_ID);
        clearBtn.setOnClickListener(clickListener);
    }

    /**
     * 清空按钮和搜索按钮的点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Whatever the case, the soft keyboard is hidden from mEditText afterwards.
            switch (v.getId()) {
                case CLEARBTN_ID:
                    showDeleteHistoryDialog();
                    break;
                case R.id.search_btn:
                    String searchWord = mEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchWord)) {}
                    break;
            }

            hideInputMethodWindows(mEditText);
        }

    };

    /**
     * clear the history views and delete the records
     */
    private void showDeleteHistoryDialog() {
        // Only the history container is cleared here; the stored records are then deleted under
        // MODULE_STRATEGY.
        mSearchLayout.removeAllViews();
        deleteSearchHistory();
    }

    /**
     * delete search histroy
     */
    protected void deleteSearchHistory() {
        DbLocation.getInstance().deleteSearchRecord(MODULE_STRATEGY);
    }

    /**
     * GrideView的点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StatUtil.onEvent(StrategySearchActivity.this, "", "strategysearch_hotkeywords", "");
            // The item comes from the adapter's current data, so it is either a fixed label or a
            // fetched hot word at that position.
            StrategyLabelModule strategyLabelModule = mHotWordsAdapter.getItem(position);

            Intent intent = new Intent(StrategySearchActivity.this, StrategyLabelListActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("key_label", strategyLabelModule);
            intent.putExtras(mBundle);
            jumpActivity(intent);
            DbLocation.getInstance().insertSearchRecord(strategyLabelModule.getLabel_name(), MODULE_STRATEGY, strategyLabelModule.getLabel_id(), strategyLabelModule.getLabel_type());
        }
    };
}
