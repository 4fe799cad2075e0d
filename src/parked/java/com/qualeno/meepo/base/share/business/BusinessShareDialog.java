/*
 * Shows a share dialog that also states what the user may earn by sharing a subject. The static
 * show method builds it from one params provider, which supplies the target list, the subject and
 * the listener that performs the share when a target is tapped. Binding the subject fills the
 * heading and rule text. For a subscribable subject with no subscribe items, it fetches them in
 * the background and redraws the earn price when they arrive.
 */
package com.qualeno.meepo.base.share.business;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.meepo.account.AccountBusinessUtil;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.BaseShareDialog;
import com.qualeno.meepo.base.share.ShareTarget;
import com.qualeno.meepo.base.share.api.BusinessFuckShareApi;
import com.qualeno.meepo.bean.subject.Subject;

public class BusinessShareDialog extends BaseShareDialog {

    private TextView earnPriceText;
    private TextView ruleDescText;
    private RecyclerView mediaContainer;
    private FragmentActivity activity;
    private ShareTarget[] targets;
    private IBusinessShareParamsProvider paramsProvider;
    private IBusinessShareListener listener;

    private Subject subject;

    /**
     * Each dialog creates its own instance, used only to load a subject's subscribe items.
     */
    private BusinessFuckShareApi api = ApiFactory.create(BusinessFuckShareApi.class);

    /**
     * Private: callers go through show, which sets the subject, provider and listener after this
     * runs. The targets array is read once here and handed to the adapter, so it must not be null.
     */
    private BusinessShareDialog(@NonNull FragmentActivity context, IBusinessShareTargets shareTargets) {
        super(context);
        activity = context;
        targets = shareTargets.getTargets();

        setContentView(R.layout.view_socialize_share_business_dailog);
        earnPriceText = findViewById(R.id.txt_earn_price);
        ruleDescText = findViewById(R.id.txt_rule_desc);
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        mediaContainer = findViewById(R.id.share_media_container);
        mediaContainer.setAdapter(new ShareAdapter(targets));
    }

    public static void show(@NonNull FragmentActivity context,IBusinessShareParamsProvider paramsProvider){
        BusinessShareDialog businessShareDialog = new BusinessShareDialog(context, paramsProvider.getTargets());
        businessShareDialog.bindSubject(paramsProvider.getSubject());
        businessShareDialog.setParamsProvider(paramsProvider);
        businessShareDialog.setListener(paramsProvider.createShareListener());
        businessShareDialog.show();
        // Reports the dialog to the analytics agent, and does so only after it is shown.
        VdsAgent.showDialog((Dialog) businessShareDialog);
    }

    private void onCloseClick(View v) {
        cancel();
    }

    @Override
    protected void onShareTargetClick(View view, int position, ShareTarget target) {
        // With no listener, a tap does nothing and the dialog stays open. Position is unused
        // because the target already carries its media.
        if (listener != null) {
            listener.onShare(activity, target.media, this.paramsProvider);
        }
    }

    private void bindSubject(Subject subject) {
        this.subject = subject;
        try {
            // A null or non-subscribable subject gets only a plain heading, the rule text is
            // hidden, and no request is made.
            if (this.subject == null || !this.subject.isSubscribable) {
                earnPriceText.setText("分享到...");
                ruleDescText.setVisibility(View.GONE);
            } else {
                // Items are fetched only when absent. showEarnPrice below runs at once with the
                // subject's current items, and runs again from onSubjectLoaded if the fetch
                // succeeds.
                if (this.subject.subjSubscribeItems == null || this.subject.subjSubscribeItems.isEmpty()) {
                    api.getSubscribeItems(this.subject.id)
                            .compose(RxHelper.applySchedulers())
                            .lift(new WSCNRespFlow<>())
                            .subscribe(this::onSubjectLoaded, BusinessShareDialog::onSubjectLoadError);
                }
                showEarnPrice();

                if (AccountAdmin.isLoggedIn()) {
                    ruleDescText.setText(new Spanny()
                            .append("每当有一位用户通过您的分享链接成功订阅话题,")
                            .append(String.format("您就可以获得订单金额%s%%的返现鼓励；", (int) (AccountBusinessUtil.getRebateRatio() * 100)), new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.xgb_stock_up)))
                            .append("收入可提现至支付宝账户；您可在\"我的主页-我的收入\"页面查看您的收入详情"));
                } else {
                    ruleDescText.setText("您当前处于未登录状态，登录财知道帐号方可参与分享赚钱。");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSubjectLoaded(ListRespResult result) throws Exception {
        Log.d("BusinessShareDialog", JSON.toJSONString(result));
        // The subject cannot be null here, because the fetch starts only in the branch that
        // requires a non-null subject.
        this.subject.subjSubscribeItems = result.items;
        showEarnPrice();

    }

    private static void onSubjectLoadError(Throwable ex) throws Exception {
        Log.d("BusinessShareDialog", String.valueOf(ex.getMessage()));
    }

    /**
     * Builds the heading from a prefix, a smaller 12dp currency sign and the amount, with the last
     * two in the same color. The amount is computed from the subject's state at call time.
     */
    private void showEarnPrice() {
        Spanny spanny = new Spanny("分享赚");
        spanny.append(" ¥", new AbsoluteSizeSpan(12, true), new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.xgb_stock_up)))
                .append(AccountBusinessUtil.getEarnPrice(subject), new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.xgb_stock_up)));
        earnPriceText.setText(spanny);

    }

    private void setParamsProvider(IBusinessShareParamsProvider paramsProvider) {
        this.paramsProvider = paramsProvider;
    }

    private void setListener(IBusinessShareListener listener) {
        this.listener = listener;
    }
}
