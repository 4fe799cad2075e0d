/*
 * Supplies a default share setup. One class gives a fixed list of five share targets, each pairing
 * a media constant with a label string and an icon. The other turns a tap on one of those media
 * into a share by copying every field from a params provider into a ShareHelper builder. The two
 * are separate, so a caller can pair the default list with its own listener, or the reverse.
 */
package com.qualeno.meepo.base.share.business;

import android.support.v4.app.FragmentActivity;

import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.ShareHelper;
import com.qualeno.meepo.base.share.ShareTarget;

public interface BusinessShareDefault {

    /**
     * Builds a new array on each call, always in this order, ending with the copy-URL target.
     */
    class DefaultTargets implements IBusinessShareTargets {

        @Override
        public ShareTarget[] getTargets() {
            return new ShareTarget[]{
                    new ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, R.mipmap.ic_socialize_wechat),
                    new ShareTarget(SocializeMedia.WEIXIN_MOMENT, R.string.share_socialize_text_weixin_circle_key, R.mipmap.ic_socialize_wxcircle),
                    new ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, R.mipmap.ic_socialize_weibo),
                    new ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, R.mipmap.ic_socialize_qq),
                    new ShareTarget(SocializeMedia.COPY, R.string.share_socialize_text_copy_url, R.mipmap.ic_socialize_copy),
            };
        }
    }

    class DefaultListener implements IBusinessShareListener {

        @Override
        public void onShare(FragmentActivity activity, SocializeMedia media, IBusinessShareParamsProvider provider) {
            ShareHelper.Builder.with(activity)
                    .title(provider.shareTitle())
                    .url(provider.shareUrl())
                    .desc(provider.shareDesc())
                    .imageUrl(provider.shareImageUrl())
                    .style(provider.getShareStyle())
                    .text(provider.getShareText())
                    .miniProgramPath(provider.miniProgramPath())
                    .miniProgramType(provider.miniProgramType())
                    .thumbnail(provider.createThumbnail(activity))
                    .listener(provider.getShareListener())
                    .build()
                    .share(media);
        }
    }
}
