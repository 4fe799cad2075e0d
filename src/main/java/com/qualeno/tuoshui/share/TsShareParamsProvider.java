/*
 * Supplies share parameters for the report column, either from a subject passed in or from one
 * fetched by report id. In the report-id case, createShareParam blocks on a latch while the
 * subject is fetched. The subject provides the share URL and thumbnail, while the title and
 * description are fixed. The hint and rule texts describe the invite reward.
 */
package com.qualeno.tuoshui.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.meepo.base.share.api.BusinessFuckShareApi;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.meepo.base.share.business.IBusinessShareProceeds;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;
import com.qualeno.tuoshui.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TsShareParamsProvider extends IBusinessShareParamsProvider implements IBusinessShareProceeds {

    private Subject subject;

    private String reportId;

    private CountDownLatch latch;

    public TsShareParamsProvider(SubjectV2 subject) {
        this.subject = subject;
    }

    public TsShareParamsProvider(String reportId) {
        this.reportId = reportId;
        // Only this constructor creates the latch, so only the report-id path fetches the subject.
        this.latch = new CountDownLatch(1);
    }

    @SuppressLint("CheckResult")
    @Override
    public BaseShareParam createShareParam(Context context, SocializeMedia media) {
        // The subscription stores the subject on success and counts the latch down on completion.
        // Errors are swallowed and do not count down, so the wait then ends by its 5-second
        // timeout.
        if (latch != null && reportId != null) {
            try {
                ApiFactory.create(BusinessFuckShareApi.class).getSubject(reportId)
                        .compose(RxHelper.applySchedulers())
                        .lift(new WSCNRespFlow<>())
                        .subscribe(this::setSubject, TsShareParamsProvider::ignoreError, this::countDown);
                // The latch starts at 1 and is never reset, so after the first completed fetch,
                // later calls send the request again but do not wait for it.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ShareParamWebPage page = new ShareParamWebPage("脱水研报！全新升级！",
                "第一时间解读精选研报，如快讯般体验！", getShareUrl());
        // If the fetch timed out or failed, subject stays null, the share URL is empty and the
        // bundled icon is used.
        if (subject == null || TextUtils.isEmpty(subject.image)) {
            page.setImage(new ShareImage(R.mipmap.ic_share_icon));
        } else {
            page.setImage(new ShareImage(subject.image));
        }
        return page;
    }

    private void setSubject(Subject subject) throws Exception {
        this.subject = subject;
    }

    private void countDown() throws Exception {
        latch.countDown();
    }

    private String getShareUrl() {
        return this.subject != null ? this.subject.shareUrl2 : "";
    }

    private static void ignoreError(Throwable throwable) throws Exception {

    }

    @Override
    public CharSequence getHint(Context context) {
        return "分享奖励";
    }

    @Override
    public CharSequence getRuleText(Context context) {
        return "每邀请1位好友注册示例应用，您即可获得脱水研报1天畅读（价值78元）。邀请越多，奖励越多";
    }
}
