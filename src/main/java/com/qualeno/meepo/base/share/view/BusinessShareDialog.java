/*
 * Share dialog built from a single provider object that supplies the targets, optional earnings
 * and rule text, the theme choice and the share listener. show picks the theme, builds the dialog,
 * then binds proceeds, params and listener before displaying it. A target click goes to a
 * BusinessShareTrack wrapper, which passes the activity, media and provider to the provider's
 * share method and then tracks the click.
 */
package com.qualeno.meepo.base.share.view;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.ShareTarget;
import com.qualeno.meepo.base.share.business.IBusinessShareListener;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.meepo.base.share.business.IBusinessShareProceeds;
import com.qualeno.meepo.base.share.business.IBusinessShareTargets;
import com.qualeno.meepo.base.share.business.IBusinessShareThemeSupport;
import com.qualeno.meepo.base.share.track.BusinessShareTrack;

/**
 * 支持track
 */

public class BusinessShareDialog extends BaseShareDialog {


    public static void show(@NonNull FragmentActivity activity, IBusinessShareParamsProvider paramsProvider) {
        // Day theme unless the provider says otherwise.
        int style = R.style.XGBShareDialogTheme_Day;

        if (paramsProvider instanceof IBusinessShareThemeSupport) {
            // A provider returning false from isThemeSupported gets the night theme.
            style = ((IBusinessShareThemeSupport) paramsProvider).isThemeSupported() ?
                    R.style.XGBShareDialogTheme_Day : R.style.XGBShareDialogTheme_Night;
        }

        // The provider doubles as the target source; its targets are read once in the constructor.
        BusinessShareDialog dialog = new BusinessShareDialog(activity, paramsProvider, style);
        // Without proceeds support, the earn-price and rule views keep whatever the layout gives
        // them.
        if (paramsProvider instanceof IBusinessShareProceeds) {
            dialog.bindProceeds((IBusinessShareProceeds) paramsProvider);
        }
        dialog.setParamsProvider(paramsProvider);
        // Unconditional cast, so the provider must also implement IBusinessShareListener or show
        // throws here.
        dialog.setShareListener((IBusinessShareListener) paramsProvider);
        dialog.show();
        // VdsAgent is notified only after the dialog is shown.
        VdsAgent.showDialog(dialog);
    }

    private FragmentActivity activity;
    private IBusinessShareParamsProvider paramsProvider;
    private IBusinessShareListener shareListener;
    private ShareTarget[] shareTargets;

    private RecyclerView mediaContainer;
    private TextView earnPriceView;

    private TextView ruleDescView;


    private BusinessShareDialog(@NonNull FragmentActivity activity, IBusinessShareTargets shareTargets, int style) {
        super(activity, style);
        this.activity = activity;
        this.shareTargets = shareTargets.getShareTargets();
        setContentView(R.layout.view_socialize_share_business_proceeds_dailog);
        earnPriceView = findViewById(R.id.txt_earn_price);
        ruleDescView = findViewById(R.id.txt_rule_desc);
        // Lets links in the rule text respond to taps.
        ruleDescView.setMovementMethod(LinkMovementMethod.getInstance());
        mediaContainer = findViewById(R.id.share_media_container);
        // The adapter is built after the targets field is set, so it holds the provider's array.
        mediaContainer.setAdapter(new ShareAdapter(this.shareTargets));

    }

    private void bindProceeds(IBusinessShareProceeds proceeds) {
        CharSequence hint = proceeds.getHint(getContext());
        if (TextUtils.isEmpty(hint)) {
            // A null or empty hint falls back to the fixed "分享" label.
            earnPriceView.setText("分享");
        } else {
            earnPriceView.setText(hint);
        }
        CharSequence ruleText = proceeds.getRuleText(getContext());
        if (TextUtils.isEmpty(ruleText)) {
            // Empty rule text hides the view, and each visibility change is also reported to
            // VdsAgent.
            ruleDescView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ruleDescView, View.GONE);
        } else {
            ruleDescView.setText(ruleText);
            ruleDescView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(ruleDescView, View.VISIBLE);
        }
    }

    private void setParamsProvider(IBusinessShareParamsProvider paramsProvider) {
        this.paramsProvider = paramsProvider;
    }

    private void setShareListener(IBusinessShareListener shareListener) {
        // Every share goes through the tracking wrapper; a null listener still gets clicks
        // tracked.
        this.shareListener = new BusinessShareTrack(shareListener);
    }

    @Override
    protected void onShareTargetClick(View view, int position, ShareTarget target) {
        // Null only if setShareListener was never called, which show always does.
        if (shareListener != null) {
            shareListener.share(this.activity, target.media, paramsProvider);
        }
    }
}
