/*
 * Supplies share content for a subject as a web page with a fixed title and text. The URL comes
 * from subject.shareUrl2, and the image is subject.image or a bundled icon when there is none. As
 * IBusinessShareProceeds it also returns a fixed hint and rule text. The subject may be null, and
 * every method handles that case.
 */
package com.qualeno.meepo.wapiao.share;

import android.content.Context;
import android.text.TextUtils;

import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.meepo.base.share.business.IBusinessShareProceeds;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;
import com.qualeno.meepo.market.R;

public class WapiaoShareParamsProvider extends IBusinessShareParamsProvider implements IBusinessShareProceeds {

    private SubjectV2 subject;

    public WapiaoShareParamsProvider(SubjectV2 subject) {
        this.subject=  subject;
    }

    @Override
    public BaseShareParam createShareParam(Context context, SocializeMedia type) {
        final ShareParamWebPage shareParam = new ShareParamWebPage("挖票宝","股票原来可以这样炒？！老股民正在这里铲钱",getShareUrl());
        // Falls back to the bundled icon when the subject is null or its image string is empty.
        if(subject == null || TextUtils.isEmpty(subject.image)){
            shareParam.setImage(new ShareImage(R.mipmap.ic_share_icon));
        }else {
            shareParam.setImage(new ShareImage(subject.image));

        }
        return shareParam;
    }

    /**
     * Returns "" only when the subject is null. A non-null subject whose shareUrl2 is null yields
     * null.
     */
    private String getShareUrl() {
        if(subject!=null) {
            return subject.shareUrl2;
        }else {
            return "";
        }
    }

    @Override
    public CharSequence getHint(Context context) {
        return "分享奖励";
    }

    @Override
    public CharSequence getRuleText(Context context) {
        return "每邀请1位好友注册选股宝，您即可获得挖票宝3天畅读。邀请越多，奖励越多";    }

}
