/*
 * Supplies share parameters for one report. The result is a web page card with the report title, a
 * fixed tagline, a link built from the report id and a thumbnail. Fixed reward hint and rule texts
 * are shown with the share. The subject the report came from is used only as an image fallback.
 */
package com.qualeno.tuoshui.share;

import android.content.Context;
import android.text.TextUtils;

import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.meepo.base.share.business.IBusinessShareProceeds;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;
import com.qualeno.meepo.bean.tuoshui.TsReportMessage;
import com.qualeno.tuoshui.R;

public class TsArticleShareParamsProvider extends IBusinessShareParamsProvider implements IBusinessShareProceeds {

    private SubjectV2 subject;
    private TsReportMessage report;

    public TsArticleShareParamsProvider(TsReportMessage r) {
        this.report = r;
        this.subject = r.from_subject;
    }

    @Override
    public BaseShareParam createShareParam(Context context, SocializeMedia media) {
        ShareParamWebPage page = new ShareParamWebPage(report.title,
                "脱水研报，看快讯一样看研报", getShareUrl());
        // Thumbnail order: the first report image, else the source subject's image when non-empty,
        // else the bundled share icon.
        if (report.images != null && report.images.size() > 0) {
            page.setImage(new ShareImage(report.images.get(0)));
        } else if (TextUtils.isEmpty(subject.image)) {
            page.setImage(new ShareImage(R.mipmap.ic_share_icon));
        } else {
            page.setImage(new ShareImage(subject.image));
        }
        return page;
    }

    private String getShareUrl(){
        // The report id fills the %s placeholder at the end of the path.
        return String.format("https://m.reports.example/researchReport/report/%s",report.id);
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
