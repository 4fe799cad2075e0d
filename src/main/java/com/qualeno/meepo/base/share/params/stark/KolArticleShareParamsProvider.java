/*
 * Builds share payloads for one article, picking the payload type by target platform and filling
 * it from private helpers that derive title, description, link and image from the article's
 * fields. Sina gets an image payload with a composed text line. Every other platform, including
 * ones not listed, gets a web-page payload. Theme support is reported as off.
 */
package com.qualeno.meepo.base.share.params.stark;

import android.content.Context;
import android.text.TextUtils;

import com.qualeno.framework.app.AppProvider;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.meepo.base.share.business.IBusinessShareThemeSupport;
import com.qualeno.meepo.bean.kol.StarkArticle;

public class KolArticleShareParamsProvider extends IBusinessShareParamsProvider implements IBusinessShareThemeSupport {

    private StarkArticle article;

    public KolArticleShareParamsProvider(StarkArticle article) {
        this.article = article;
    }

    @Override
    public BaseShareParam createShareParam(Context context, SocializeMedia socializeMedia) {
        BaseShareParam shareParam;
        // Sina's post text is "【title】 description url", so the link travels inside the text as
        // well as in the payload.
        switch (socializeMedia) {
            case SINA:
                shareParam = new ShareParamImage(getShareTitle(), getShareDescription(), getShareUrl());
                ((ShareParamImage) shareParam).setImage(getShareImage(true));
                ((ShareParamImage) shareParam).setText("【" + getShareTitle() + "】 " + getShareDescription() + " " + getShareUrl());
                break;
            case QZONE:
            case WEIXIN:
            case WEIXIN_MOMENT:
            case QQ:
            default:
                shareParam = new ShareParamWebPage(getShareTitle(), getShareDescription(), getShareUrl());
                ((ShareParamWebPage) shareParam).setImage(getShareImage(true));
                break;
        }
        return shareParam;
    }

    @Override
    public boolean isThemeSupported() {
        return false;
    }

    /**
     * Falls back in order: a null article gives the fixed default, then the title, then the
     * content's first 500 characters, then the default. Content of 1,200 characters yields
     * characters 0–499; content of 80 characters yields all of it.
     */
    private String getShareTitle() {
        if (article == null) {
            return "分享给你一篇文章";
        }
        if (!TextUtils.isEmpty(article.title)) {
            return article.title;
        }
        if (!TextUtils.isEmpty(article.content)) {
            return article.content.substring(0, Math.min(500, article.content.length()));
        }
        return "分享给你一篇文章";

    }

    private String getShareDescription() {
        return String.format("来自 %s 的分享", article.v_info.account_name);
    }

    private String getShareUrl() {
        // A true result from isDebugDisabled selects the first host, otherwise the second; both
        // links end with the numeric article id.
        if (AppProvider.isDebugDisabled()) {
            return String.format("https://m.stocks.example/v/article/%d", article.id);
        } else {
            return String.format("http://m-sit.stocks.example/v/article/%d", article.id);
        }
    }

    private ShareImage getShareImage(boolean isValid) {
        // image_uris holds a comma-separated list and only its first entry is used, so
        // "a.jpg,b.jpg" shares "a.jpg". An empty list or a false flag falls back to the bundled
        // icon; both callers here pass true.
        if (isValid && !TextUtils.isEmpty(article.image_uris)) {
            String url = article.image_uris.split(",")[0];
            return new ShareImage(url);
        } else {
            return new ShareImage(R.mipmap.ic_share_icon);
        }
    }
}
