/*
 * Shows the signed-in user's watchlist of stocks and a header with three fixed market indices.
 * initView binds the views, starts the index price request and wires the listeners; onResume then
 * loads the watchlist whenever a stored user id exists. The watchlist arrives as a "_"-joined
 * string of share numbers, is expanded into models by a gains request, and is kept in two lists:
 * listShares, which is shown and sorted, and clone_listShares, a snapshot in the watchlist order
 * used to undo a sort and as the base for deletes. An edit mode, toggled by the left title button,
 * turns on dragging, multi-select and the delete title bar; leaving it sends the new order to the
 * server.
 */
package com.qualeno.meepo.view.mychosen;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.lib.IBaseActivity;
import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.adapter.ChosenDragAdapter;
import com.qualeno.meepo.apihelper.ChosenApiHelper;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.ListUtil;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.SharesSortUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.view.profile.UserLoginActivity;
import com.qualeno.meepo.view.shares.SharesDetailActivity;
import com.qualeno.meepo.widget.CommonTitleView;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.LoadingProgress;
import com.qualeno.meepo.widget.dragsortlistview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 我的自选
 */

public class MychosenFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * titleView is the normal bar and titleView_del the edit-mode bar with delete; setLeftClick
     * keeps exactly one of them visible.
     */
    private CommonTitleView titleView, titleView_del;
    private CheckBox check_shares;
    private DragSortListView mListView;
    private ChosenDragAdapter chosenAdapter;
    /**
     * This same list object is handed to the adapter, so sorting it in place reorders the rows
     * once notifyDataSetChanged runs.
     */
    private ArrayList<SharesGainsModel> listShares = new ArrayList<>();
    /**
     * Holds the watchlist in watchlist order. Cancelling a sort copies it back into listShares,
     * and deletes remove items from it before rebuilding listShares.
     */
    private ArrayList<SharesGainsModel> clone_listShares = new ArrayList<>();
    /**
     * Flips on each click of the sort header: false makes the next click sort descending and set
     * it true, and true makes it sort ascending.
     */
    private boolean isClickSort = false;
    /**
     * Replaced with a new helper on every request, so it only ever refers to the latest call.
     */
    private ChosenApiHelper chosenApiHelper;
    private LoadingLayout loadingLayout;
    //上证——now_price,gains
    private TextView shangzheng_now_price, shenzheng_now_price, chuangye_now_price, shangzheng_gains, shenzheng_gains, chuangye_gains, drag, ups_downs_range;
    //上证——layout、深证、创业
    private RelativeLayout shangzheng_layout, shenzheng_layout, chuangye_layout, opera_fav_stock;

    @Override
    public Object initAnalyticsScreenName() {
        return "MychosenFragment";
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root.
        View layout = inflater.inflate(R.layout.mychosen_list_layout, null);
        titleView = (CommonTitleView) layout.findViewById(R.id.titleView);
        titleView_del = (CommonTitleView) layout.findViewById(R.id.titleView_del);
        mListView = (DragSortListView) layout.findViewById(R.id.mychose_listview);
        loadingLayout = (LoadingLayout) layout.findViewById(R.id.loadingLayout);
        shangzheng_now_price = (TextView) layout.findViewById(R.id.shangzheng_now_price);
        shenzheng_now_price = (TextView) layout.findViewById(R.id.shenzheng_now_price);
        chuangye_now_price = (TextView) layout.findViewById(R.id.chuangye_now_price);
        shangzheng_gains = (TextView) layout.findViewById(R.id.shangzheng_gains);
        shenzheng_gains = (TextView) layout.findViewById(R.id.shenzheng_gains);
        chuangye_gains = (TextView) layout.findViewById(R.id.chuangye_gains);
        drag = (TextView) layout.findViewById(R.id.drag);
        ups_downs_range = (TextView) layout.findViewById(R.id.ups_downs_range);
        check_shares = (CheckBox) layout.findViewById(R.id.check_shares);
        shangzheng_layout = (RelativeLayout) layout.findViewById(R.id.shangzheng_layout);
        shenzheng_layout = (RelativeLayout) layout.findViewById(R.id.shenzheng_layout);
        chuangye_layout = (RelativeLayout) layout.findViewById(R.id.chuangye_layout);
        opera_fav_stock = (RelativeLayout) layout.findViewById(R.id.opera_fav_stock);
        // Index prices are requested here whether or not a user is signed in; the watchlist itself
        // is only loaded from onResume.
        loadData();
        setOnListener();
        return layout;
    }

    /**
     * 开启事件监听器
     */
    private void setOnListener() {
        // Wires the list, the sort header, the three index rows, both title bars and the
        // select-all box; the index rows share one listener that tells them apart by view id.
        mListView.setOnItemClickListener(this);
        ups_downs_range.setOnClickListener(onClickListener);
        chuangye_layout.setOnClickListener(listener);
        shenzheng_layout.setOnClickListener(listener);
        shangzheng_layout.setOnClickListener(listener);
        titleView_del.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                setLeftClick();
                return true;
            }

            @Override
            public void onRightClick() {
                // Deleting needs a signed-in user; otherwise the login screen is opened instead.
                if (LoginUtil.isLogin()) {
                    if (chosenAdapter != null) {
                        chosenApiHelper = new ChosenApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress((BaseActivity) mParentActivity, "", false))._build());
                        // Sends the share numbers the adapter has marked as selected; the response
                        // string lists what was deleted, or is "error".
                        chosenApiHelper.delFavChosen(new BusinessHandler() {
                            @Override
                            public void onSuccess(Object respones) {
                                String result = (String) respones;
                                // Any response other than "error" is treated as success, and the
                                // list is rebuilt from the snapshot rather than from the current
                                // sorted list.
                                if (!result.equals("error")) {
                                    listShares.clear();
                                    List<SharesGainsModel> dellist = new ArrayList<SharesGainsModel>();
                                    for (int i = 0; i < clone_listShares.size(); i++) {
                                        SharesGainsModel sharesGainsModel = clone_listShares.get(i);
                                        // A substring test: a response such as "SH600000_SZ000001"
                                        // marks every snapshot item whose share number occurs
                                        // anywhere in it.
                                        if (result.indexOf(sharesGainsModel.getShares_no()) >= 0) {
                                            dellist.add(sharesGainsModel);
                                        }
                                    }
                                    // Matches are collected first and removed afterwards, so the
                                    // snapshot is not modified while the loop walks it.
                                    clone_listShares.removeAll(dellist);
                                    // Because listShares is refilled from the reduced snapshot,
                                    // any sort that was applied is dropped and the watchlist order
                                    // is shown again.
                                    listShares.addAll(clone_listShares);
                                    chosenAdapter.setListShares(listShares);
                                    chosenAdapter.notifyDataSetChanged();
                                }
                            }

                            // A failed delete leaves both lists and the display untouched.
                            @Override
                            public void onFail(SenderStatus status) {

                            }
                        }, chosenAdapter.getSharesNo_set());
                    }
                } else {
                    jumpActivity(UserLoginActivity.class);
                }
            }

            @Override
            public void onRight2Click() {

            }
        });
        // On the normal bar the left button toggles edit mode or cancels a sort, the right one
        // reloads, and the second right one opens the add screen.
        titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                setLeftClick();
                return true;
            }

            @Override
            public void onRightClick() {
                // Reloads both the index header and the watchlist; passing true shows the loading
                // layout while the watchlist request runs.
                loadData();
                loadFavData(true);
            }

            @Override
            public void onRight2Click() {
                jumpActivity(AddChosenActivity.class);
            }
        });
        check_shares.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting or clearing this box selects or clears every row in the adapter at
                // once.
                chosenAdapter.isAllOrNoChose(isChecked);
            }
        });
    }

    /**
     * Does one of three things. If a sort is active, it restores the snapshot order. Otherwise it
     * either enters edit mode or leaves it and saves the order. Nothing happens before the adapter
     * exists.
     */
    private void setLeftClick() {
        if (chosenAdapter != null) {
            // Sort state is read from the left button's label: the sort header sets it to the
            // cancel text, and this branch sets it back to the edit text.
            if (titleView.getnLeftBtnText().equals(getString(R.string.cancle_order))) {
                listShares.clear();
                listShares.addAll(clone_listShares);
                chosenAdapter.setListShares(listShares);
                titleView.setnLeftBtnText(getString(R.string.edit_shares));
                // An empty order status tells refereshView not to re-sort the list on later
                // reloads.
                chosenAdapter.setOrder_status("");
                chosenAdapter.notifyDataSetChanged();
            } else {
                // True means edit mode is on, so this click ends it.
                if (chosenAdapter.isbEdit()) {
                    chosenApiHelper = new ChosenApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress((BaseActivity) mParentActivity, "", false))._build());
                    // The adapter's order JSON is sent when edit mode ends. The reply is only
                    // logged and a failure is ignored, so the display switches back without
                    // waiting for the server.
                    chosenApiHelper.sortFavChosen(new BusinessHandler() {
                        @Override
                        public void onSuccess(Object respones) {
                            LogUtil.e(respones.toString());
                        }

                        @Override
                        public void onFail(SenderStatus status) {

                        }
                    }, chosenAdapter.getOrderJson());
                    // Hides the edit controls and brings back the sort header and the normal title
                    // bar, the reverse of the enter-edit branch below.
                    check_shares.setVisibility(View.GONE);
                    drag.setVisibility(View.GONE);
                    mListView.setDragEnabled(false);
                    ups_downs_range.setVisibility(View.VISIBLE);
                    chosenAdapter.setbEdit(false);
                    titleView.setVisibility(View.VISIBLE);
                    titleView_del.setVisibility(View.GONE);
                } else {
                    // Entering edit mode turns on dragging and shows the select boxes and drag
                    // hint. The sort header is hidden, so a sort cannot start while editing.
                    mListView.setDragEnabled(true);
                    ups_downs_range.setVisibility(View.GONE);
                    check_shares.setVisibility(View.VISIBLE);
                    drag.setVisibility(View.VISIBLE);
                    chosenAdapter.setbEdit(true);
                    titleView.setVisibility(View.GONE);
                    titleView_del.setVisibility(View.VISIBLE);
                }
            }
            // Runs after every branch so the rows redraw with the new edit flag or order.
            chosenAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the tapped index row to its symbol and display name and opens the detail screen; an
     * unmatched id leaves both strings empty.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String symbol = "", symbolName = "";
            switch (view.getId()) {
                case R.id.shangzheng_layout:
                    symbol = "SH000001";
                    symbolName = getString(R.string.shangzheng_zhishu);
                    break;
                case R.id.shenzheng_layout:
                    symbol = "SZ399001";
                    symbolName = getString(R.string.shenzheng_chengzhi);
                    break;
                case R.id.chuangye_layout:
                    symbol = "SZ399006";
                    symbolName = getString(R.string.chuangye_banzhi);
                    break;
            }
            StatUtil.onEvent(mParentActivity, "", "mystock_allexponent", "");
            Intent intent = new Intent(mParentActivity, SharesDetailActivity.class);
            // Index rows pass an empty share type, while watchlist rows in onItemClick pass the
            // model's own type.
            intent.putExtra("key_shares_type", "");
            intent.putExtra("key_symbol", symbol);
            intent.putExtra("key_symbolName", symbolName);
            jumpActivity(intent);
        }
    };

    /**
     * 加载默认上证、深证、创业数据
     */
    private void loadData() {
        // The three index symbols are joined with "_", the same separator the watchlist string
        // uses, so one gains request covers all of them.
        updateGains("SH000001_SZ399001_SZ399006");
    }

    /**
     * 更新通用方法
     */
    private void updateGains(String shares_no) {
        // Fetches the index data in two stages. getGains returns one model per symbol carrying the
        // previous close, then a real-time price request per model supplies the current price.
        // Percent change = (now - prevClose) / prevClose * 100. For example, now 3050 and
        // prevClose 3000 give 1.666…, which shows as a "+" value with red styling and an up arrow.
        SharesApiHelper apiHelper = new SharesApiHelper();
        apiHelper.getGains(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object respones) {
                final ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
                // Both arrows get their bounds set once and are shared by all three rows;
                // setCompoundDrawables draws nothing for a drawable without bounds.
                final Drawable drawable_up = getResources().getDrawable(R.drawable.small_up);
                drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(),
                        drawable_up.getMinimumHeight());
                final Drawable drawable_down = getResources().getDrawable(R.drawable.small_down);
                drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(),
                        drawable_down.getMinimumHeight());
                for (int i = 0; i < sharesGainsModels.size(); i++) {
                    // Captured as final so the inner callback can read this model's previous close
                    // when its price arrives.
                    final SharesGainsModel sharesGainsModel = sharesGainsModels.get(i);
                    SharesApiHelper apiHelper = new SharesApiHelper();
                    apiHelper.getRealTimePrice(new BusinessHandler() {
                        @Override
                        public void onSuccess(Object respones) {
                            ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
                            // An empty price response leaves that index row unchanged.
                            if (sharesGainsModels.size() > 0) {
                                SharesGainsModel realShares = sharesGainsModels.get(0);
                                double nowPrice = Double.parseDouble(realShares.getShares_price());
                                double prevClose = Double.parseDouble(sharesGainsModel.getShares_prevClose());
                                double calGains = (nowPrice - prevClose) / prevClose * 100;
                                // The sign test below parses this formatted string, not calGains.
                                // A change of exactly zero goes to the green, down-arrow branch,
                                // and a negative value needs no prefix because its string already
                                // carries the minus sign.
                                String gains = DoubleFormatUtil.format2Decimal(calGains);
                                // The row is picked by the share number in the price response, so
                                // a response for any other number updates nothing.
                                if (realShares.getShares_no().equals("SH000001")) {
                                    shangzheng_now_price.setText(DoubleFormatUtil.format2Decimal(nowPrice));
                                    if (Double.parseDouble(gains) > 0) {
                                        shangzheng_now_price.setTextAppearance(mParentActivity, R.style.text_12_F65C5C_b);
                                        shangzheng_gains.setText("+" + gains + "%");
                                        shangzheng_gains.setBackgroundColor(getResources().getColor(R.color.module_bg_red));
                                        shangzheng_gains.setCompoundDrawables(drawable_up, null, null, null);
                                    } else {
                                        shangzheng_now_price.setTextAppearance(mParentActivity, R.style.text_12_50C88B_b);
                                        shangzheng_gains.setText(gains + "%");
                                        shangzheng_gains.setBackgroundColor(getResources().getColor(R.color.module_bg_green));
                                        shangzheng_gains.setCompoundDrawables(drawable_down, null, null, null);
                                    }
                                } else if (realShares.getShares_no().equals("SZ399001")) {
                                    shenzheng_now_price.setText(DoubleFormatUtil.format2Decimal(nowPrice));
                                    if (Double.parseDouble(gains) > 0) {
                                        shenzheng_now_price.setTextAppearance(mParentActivity, R.style.text_12_F65C5C_b);
                                        shenzheng_gains.setText("+" + gains + "%");
                                        shenzheng_gains.setBackgroundColor(getResources().getColor(R.color.module_bg_red));
                                        shenzheng_gains.setCompoundDrawables(drawable_up, null, null, null);
                                    } else {
                                        shenzheng_now_price.setTextAppearance(mParentActivity, R.style.text_12_50C88B_b);
                                        shenzheng_gains.setText(gains + "%");
                                        shenzheng_gains.setBackgroundColor(getResources().getColor(R.color.module_bg_green));
                                        shenzheng_gains.setCompoundDrawables(drawable_down, null, null, null);
                                    }
                                } else if (realShares.getShares_no().equals("SZ399006")) {
                                    chuangye_now_price.setText(DoubleFormatUtil.format2Decimal(nowPrice));
                                    if (Double.parseDouble(gains) > 0) {
                                        chuangye_now_price.setTextAppearance(mParentActivity, R.style.text_12_F65C5C_b);
                                        chuangye_gains.setText("+" + gains + "%");
                                        chuangye_gains.setBackgroundColor(getResources().getColor(R.color.module_bg_red));
                                        chuangye_gains.setCompoundDrawables(drawable_up, null, null, null);
                                    } else {
                                        chuangye_now_price.setTextAppearance(mParentActivity, R.style.text_12_50C88B_b);
                                        chuangye_gains.setText(gains + "%");
                                        chuangye_gains.setBackgroundColor(getResources().getColor(R.color.module_bg_green));
                                        chuangye_gains.setCompoundDrawables(drawable_down, null, null, null);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(SenderStatus status) {

                        }
                    }, StockUtil.getSymbol(sharesGainsModel.getShares_no()));
                }
            }

            @Override
            public void onFail(SenderStatus status) {
                // A failed gains request is only logged, and the header keeps its previous values.
                LogUtil.e("error");
            }
        }, shares_no);
    }


    @Override
    public void onResume() {
        // A non-empty stored user id counts as signed in. Without one, the login view replaces the
        // list and the action bar is hidden.
        String userid = DbLocation.getInstance().getKeyValue("user_id");
        if (TextUtils.isEmpty(userid)) {
            titleView.showLeftBackBtn(false);
            loadingLayout.showLoginView();
            opera_fav_stock.setVisibility(View.GONE);
        } else {
            opera_fav_stock.setVisibility(View.VISIBLE);
            // The snapshot is cleared before reloading, so it never mixes old and new watchlist
            // entries.
            clone_listShares.clear();
            loadFavData(true);
        }
        super.onResume();
    }

    /**
     * 加载自选
     */
    private void loadFavData(final boolean isRefresh) {
        // When isRefresh is true, the request drives loadingLayout; otherwise it runs without that
        // indicator. Every call shown passes true.
        if (isRefresh) {
            chosenApiHelper = new ChosenApiHelper(new BaseApiHelper.Builder()._withLoadingLayout(loadingLayout)._build());
        } else {
            chosenApiHelper = new ChosenApiHelper();
        }
        chosenApiHelper.getFavChosen(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // The response handling is posted to the UI thread because it touches views and
                // starts the next request.
                mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (respones != null) {
                            // The watchlist arrives as share numbers joined by "_", for example
                            // "SH600000_SZ000001"; the same string is passed unchanged to
                            // getGains.
                            final String shares_no_append = respones.toString();
                            if (!TextUtils.isEmpty(shares_no_append)) {
                                SharesApiHelper apiHelper = new SharesApiHelper();
                                apiHelper.getGains(new BusinessHandler((IBaseActivity) mParentActivity) {
                                    @Override
                                    public void onSuccess(Object respones) {
                                        loadingLayout.cancleProgress();
                                        String[] sharesNos = shares_no_append.split("_");
                                        listShares.clear();
                                        ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
                                        // Orders the models by their position in the watchlist
                                        // string, not by the response order. For the string "A_B"
                                        // and the response [B, A], the list becomes [A, B].
                                        // Numbers missing from the response are skipped.
                                        for (int i = 0; i < sharesNos.length; i++) {
                                            for (SharesGainsModel sharesGainsModel : sharesGainsModels) {
                                                if (sharesNos[i].equals(sharesGainsModel.getShares_no())) {
                                                    listShares.add(sharesGainsModel);
                                                }
                                            }
                                        }
                                        // The old snapshot is emptied, then replaced by the list
                                        // ListUtil.cloneList builds from listShares, so later
                                        // sorting of listShares leaves the snapshot in watchlist
                                        // order.
                                        clone_listShares.clear();
                                        clone_listShares = ListUtil.cloneList(listShares);
                                        refereshView();
                                    }

                                    @Override
                                    public void onFail(SenderStatus status) {
                                        LogUtil.e("error");
                                    }
                                }, shares_no_append);
                            } else {
                                // An empty watchlist hides the action bar and shows the no-data
                                // view; refereshView then finds listShares empty as well.
                                opera_fav_stock.setVisibility(View.GONE);
                                loadingLayout.cancleProgress();
                                loadingLayout.showNoChosenDataView();
                                refereshView();
                            }
                        }
                    }
                });
            }

            // A failed watchlist request changes nothing, and no progress cancel is called here.
            @Override
            public void onFail(SenderStatus status) {

            }
        });
    }

    /**
     * 刷新视图
     */
    private void refereshView() {
        // Clears select-all first. If the box was checked, that fires its listener, which clears
        // every row selection in the adapter.
        check_shares.setChecked(false);
        if (listShares != null && listShares.size() > 0) {
            titleView.showLeftBackBtn(true);
            opera_fav_stock.setVisibility(View.VISIBLE);
            // The adapter is created once with listShares. Later calls hand the list back to it
            // and reapply any active sort, so a reload keeps the chosen ordering.
            if (chosenAdapter == null) {
                chosenAdapter = new ChosenDragAdapter(mParentActivity, R.layout.chosen_gains_item_layout, listShares);
                mListView.setAdapter(chosenAdapter);
            } else {
                chosenAdapter.setListShares(listShares);
                // "ASC" and "DESC" are the only statuses set by the sort header; an empty status
                // leaves the watchlist order as loaded.
                if (chosenAdapter.getOrder_status().equals("ASC")) {
                    SharesSortUtil.getSortZDFDataByAsc(listShares);
                } else if (chosenAdapter.getOrder_status().equals("DESC")) {
                    SharesSortUtil.getSortZDFDataByDesc(listShares);
                }
                chosenAdapter.notifyDataSetChanged();
            }
            // Dropping a dragged row only has an effect once this listener is set, which happens
            // only when the list has items.
            mListView.setDropListener(onDrop);
        } else {
            titleView.showLeftBackBtn(false);
            opera_fav_stock.setVisibility(View.GONE);
            // An empty list hides the back button and action bar and shows the no-data view.
            loadingLayout.showNoChosenDataView();
        }
    }

    /**
     * Handles taps on the sort header. It sorts listShares in place and marks the sort active by
     * changing the left button's label to the cancel text. The first tap sorts descending and
     * later taps alternate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ups_downs_range:
                    titleView.setnLeftBtnText(getString(R.string.cancle_order));
                    if (chosenAdapter != null) {
                        if (isClickSort) {
                            isClickSort = false;
                            chosenAdapter.setOrder_status("ASC");
                            SharesSortUtil.getSortZDFDataByAsc(listShares);
                        } else {
                            isClickSort = true;
                            chosenAdapter.setOrder_status("DESC");
                            SharesSortUtil.getSortZDFDataByDesc(listShares);
                        }
                        chosenAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Moves the dropped row and its check state from one index to the other, then has the adapter
     * update its stored choice flags for those two positions.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row where it started skips the move but still runs the choice update
            // below.
            if (from != to) {
                SharesGainsModel item = chosenAdapter.getItem(from);
                // The item is removed and reinserted at the target index, which shifts the rows
                // between from and to by one.
                chosenAdapter.remove(item);
                chosenAdapter.insert(item, to);
                mListView.moveCheckState(from, to);
            }

            // Posted to the UI thread; both choice flags are read from the adapter when the
            // runnable runs, after the move above.
            mParentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chosenAdapter.setItemChoice(from, to, chosenAdapter.getItemChoice(from), chosenAdapter.getItemChoice(to));
                }
            });
        }
    };

    /**
     * 行情条目点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as an index into listShares, since the adapter shows
        // that same list object in the same order.
        StatUtil.onEvent(mParentActivity, "", "mystock_stocklist", "");
        Intent intent = new Intent(mParentActivity, SharesDetailActivity.class);
        SharesGainsModel sharesGainsModel = listShares.get(position);
        intent.putExtra("key_shares_type", sharesGainsModel.getShares_type());
        intent.putExtra("key_symbol", sharesGainsModel.getShares_no());
        intent.putExtra("key_symbolName", sharesGainsModel.getShares_name());
        Bundle bundle = new Bundle();
        // The whole model is also passed as a Serializable extra, alongside the type, symbol and
        // name strings.
        bundle.putSerializable("key_shares_module", sharesGainsModel);
        intent.putExtras(bundle);
        jumpActivity(intent);
    }

}
