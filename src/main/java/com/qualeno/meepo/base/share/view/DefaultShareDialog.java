/*
 * Share dialog with a fixed list of four targets (WeChat, Moments, Weibo, QQ) that reports each
 * click to a caller-supplied listener. show creates the dialog, sets the listener and then
 * displays it. The constructor inflates the layout and attaches a ShareAdapter over the target
 * array. With four targets, each cell takes a quarter of the window width.
 */
package com.qualeno.meepo.base.share.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.ShareTarget;

/**
 * 分享弹出框底
 */

public class DefaultShareDialog extends BaseShareDialog {

    public static void show(Context context, OnItemClickListener listener) {
        DefaultShareDialog defaultShareDialog = new DefaultShareDialog(context);
        defaultShareDialog.setListener(listener);
        defaultShareDialog.show();
        VdsAgent.showDialog(defaultShareDialog);
    }

    private RecyclerView mediaContainer;
    private OnItemClickListener listener;

    /**
     * Instance initializers run before the constructor body, so this array is filled when the
     * adapter is created.
     */
    ShareTarget[] shareTargets = new ShareTarget[]{
            new ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, R.mipmap.ic_socialize_wechat),
            new ShareTarget(SocializeMedia.WEIXIN_MOMENT, R.string.share_socialize_text_weixin_circle_key, R.mipmap.ic_socialize_wxcircle),
            new ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, R.mipmap.ic_socialize_weibo),
            new ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, R.mipmap.ic_socialize_qq),
    };

    public DefaultShareDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.view_socialize_share_default_dailog);
        mediaContainer = findViewById(R.id.share_media_container);
        mediaContainer.setAdapter(new ShareAdapter(shareTargets));
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, ShareTarget shareTarget);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onShareTargetClick(View view, int position, ShareTarget target) {
        // No null check, so setListener must be called before any click; show does this before
        // displaying.
        this.listener.onItemClick(view, position, target);
    }
}
