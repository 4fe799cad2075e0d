/*
 * Shows a stock's industry, business scope and a comparison list of shares, fetched for the
 * current symbol. initView inflates the layout and starts the request. On a non-null response, the
 * success callback stores the FundamentalsModel and calls refreshView, which fills the text fields
 * and rebuilds the comparison rows. An optional SharesGainsModel set from outside is put at the
 * head of the list.
 */
package com.qualeno.meepo.view.shares;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.shares.FundamentalsModel;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.widget.LoadingLayout;

import java.util.List;

public class SharesFundamentalsFragment extends BaseFragment {
    private String symbol;
    private LoadingLayout mLoadingLayout;
    public static final String key_symbol = "key_symbol";
    private TextView value_industry;
    private TextView value_business;
    private LinearLayout fundamentals_contair;
    private FundamentalsModel mFundamentalsModel;
    /**
     * An extra row shown before the fetched rows; it has to be set before the response arrives to
     * appear.
     */
    private SharesGainsModel sharesGainsModel;

    public SharesGainsModel getSharesGainsModel() {
        return sharesGainsModel;
    }

    public void setSharesGainsModel(SharesGainsModel sharesGainsModel) {
        this.sharesGainsModel = sharesGainsModel;
    }

    @Override
    public Object initAnalyticsScreenName() {
        return "SharesBaseFragment";
    }


    @Override
    public View initView(LayoutInflater inflater,
                         ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.shares_fundamentals_layout,
                null);
        value_industry = (TextView) layout.findViewById(R.id.value_industry);
        value_business = (TextView) layout.findViewById(R.id.value_business);
        mLoadingLayout = (LoadingLayout) layout
                .findViewById(R.id.loadingLayout);
        fundamentals_contair = (LinearLayout) layout.findViewById(R.id.fundamentals_contair);
        // The request reads symbol, so setSymbol must already have been called.
        loadData();
        return layout;
    }

    private void loadData() {
        SharesApiHelper mSharesApiHelper = new SharesApiHelper(
                new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._cacheResponse()._build());
        mSharesApiHelper.getFundamentals(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // Only a non-null response stops the progress and redraws; a null one leaves the
                // current views as they are.
                if (respones != null) {
                    mLoadingLayout.cancleProgress();
                    mFundamentalsModel = (FundamentalsModel) respones;
                    refreshView();
                }
            }

            @Override
            public void onFail(SenderStatus senderStatus) {

            }
        }, symbol);
    }

    private void refreshView() {
        value_business.setText(mFundamentalsModel.getBusiness_scope());
        value_industry.setText(mFundamentalsModel.getIndustry());
        // Existing rows are removed first, so each refresh replaces the previous comparison rows.
        fundamentals_contair.removeAllViews();
        List<SharesGainsModel> list_shares = mFundamentalsModel.getList_shares();
        if (list_shares != null) {
            // Inserts the outside model at index 0 of the model's own list, so it is drawn as the
            // first row.
            if (sharesGainsModel != null)
                list_shares.add(0, sharesGainsModel);
            for (int i = 0; i < list_shares.size(); i++) {
                SharesGainsModel sharesGainsModel = list_shares.get(i);
                // A row is drawn only when volume, multiple and eps are all plain decimals such as
                // "3", "-12.5" or "0.75". Text like "1e5", ".5", "1,000" or an empty string fails
                // the pattern, and the row is skipped, so parseDouble below never sees those
                // forms.
                if (sharesGainsModel.getShares_volume().matches("^-?\\d+(\\.\\d+)?$") &&
                        sharesGainsModel.getShares_earningsMultiple().matches("^-?\\d+(\\.\\d+)?$") &&
                        sharesGainsModel.getShares_eps().matches("^-?\\d+(\\.\\d+)?$")) {
                    View view = LayoutInflater.from(mParentActivity).inflate(R.layout.shares_industry_contrast_item_layout, null);
                    TextView shares_name = (TextView) view.findViewById(R.id.shares_name);
                    TextView shares_totalvalue = (TextView) view.findViewById(R.id.shares_totalvalue);
                    TextView shares_earningsMultiple = (TextView) view.findViewById(R.id.shares_earningsMultiple);
                    TextView shares_eps = (TextView) view.findViewById(R.id.shares_eps);
                    shares_name.setText(sharesGainsModel.getShares_name());
                    // Volume is divided by 100000000 and shown with two decimals plus the unit
                    // string, e.g. "250000000" becomes 2.50 followed by the unit.
                    shares_totalvalue.setText(DoubleFormatUtil.format2Decimal(Double.parseDouble(sharesGainsModel.getShares_volume()) / 100000000) + getString(R.string.unit_miljarder));
                    shares_earningsMultiple.setText(DoubleFormatUtil.format2Decimal(Double.parseDouble(sharesGainsModel.getShares_earningsMultiple())));
                    shares_eps.setText(DoubleFormatUtil.format2Decimal(Double.parseDouble(sharesGainsModel.getShares_eps())));
                    fundamentals_contair.addView(view);
                }
            }
        }

    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Must be set before initView, because loadData reads it when it sends the request.
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
