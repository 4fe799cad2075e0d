/*
 * Template for business sharing. Subclasses build the payload in createShareParam, and share wraps
 * that call in a one-item RxJava Flowable, then hands the built param to ShareHelper with the
 * subclass's listener. By default the param is built on the io scheduler while the share and the
 * error toast run on the main thread. Overriding isSynchronous to return true keeps every step on
 * the caller's thread. Failures end in a toast and a log entry, and a default list of five share
 * targets is supplied.
 */
package com.qualeno.meepo.base.share.business;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.sns.core.SocializeListeners;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.ShareHelper;
import com.qualeno.meepo.base.share.ShareTarget;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 业务分享，这里模板方法实现
 */
public abstract class IBusinessShareParamsProvider implements IBusinessShareListener, IBusinessShareParams, IBusinessShareTargets {
    //默认分享目标
    @Override
    public ShareTarget[] getShareTargets() {
        // Builds a new array on each call: WeChat, Moments, Weibo, QQ and copy link, each pairing
        // a medium with a label string and an icon.
        return new ShareTarget[]{
                new ShareTarget(SocializeMedia.WEIXIN,
                        R.string.share_socialize_text_weixin_key,
                        R.mipmap.ic_socialize_wechat
                ),
                new ShareTarget(SocializeMedia.WEIXIN_MOMENT,
                        R.string.share_socialize_text_weixin_circle_key,
                        R.mipmap.ic_socialize_wxcircle
                ),

                new ShareTarget(SocializeMedia.SINA,
                        R.string.share_socialize_text_sina_key,
                        R.mipmap.ic_socialize_weibo
                ),
                new ShareTarget(SocializeMedia.QQ,
                        R.string.share_socialize_text_qq_key,
                        R.mipmap.ic_socialize_qq
                ),

                new ShareTarget(SocializeMedia.COPY,
                        R.string.share_socialize_text_copy_url,
                        R.mipmap.ic_socialize_copy
                )
        };
    }

    /**
     * 生成shareParam并分享，isSynchronous为true时在当前线程生成参数
     */
    @Override
    public void share(@NonNull FragmentActivity fragmentActivity, @NonNull SocializeMedia type, @NonNull IBusinessShareParamsProvider provider) {
        // just(new Object()) only seeds one emission so createShareParam runs inside map, where
        // its checked exceptions become an error signal; the payload comes from the provider
        // argument, not from this instance.
        Flowable<BaseShareParam> params = Flowable.just(new Object()).map(o -> createParam(provider, fragmentActivity, type, o));
        if (!isSynchronous()) {
            // The params are built on the io scheduler unless isSynchronous() returns true, so
            // createShareParam may run off the main thread and must not touch views that need it.
            // The share and the error toast run on the main thread.
            params = params.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        // RxJava routes an exception thrown by the share consumer to the same error handler, so
        // both build and share failures end in showError.
        params.subscribe((Consumer<BaseShareParam>) param -> shareParam(fragmentActivity, provider, type, param), throwable -> showError(fragmentActivity, throwable));
    }

    /**
     * A fresh ShareHelper is bound to the activity for each share, carrying the provider's
     * listener.
     */
    private static void shareParam(@NonNull FragmentActivity fragmentActivity, IBusinessShareParamsProvider provider, @NonNull SocializeMedia type, BaseShareParam param) throws Exception {
        ShareHelper
                .Builder
                .from(fragmentActivity)
                .setListener(provider.getShareListener())
                .build()
                .shareWithParam(type, param);
    }

    /**
     * The placeholder o is ignored; only provider, activity and medium shape the result.
     */
    private static BaseShareParam createParam(IBusinessShareParamsProvider provider, @NonNull FragmentActivity fragmentActivity, @NonNull SocializeMedia type, Object o) throws Exception {
        return provider.createShareParam(fragmentActivity, type);
    }

    /**
     * A null message shows as "null" in the toast and in the log.
     */
    private static void showError(FragmentActivity fragmentActivity, Throwable throwable) throws Exception {
        // Toast text is "分享失败" on one line and the throwable's message on the next; the shown
        // toast is also passed to the GrowingIO agent.
        Toast toast = Toast.makeText(fragmentActivity, "分享失败\n" + throwable.getMessage(), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        Log.e("BusinessShareDefault", String.valueOf(throwable.getMessage()));
    }

    /**
     * Subclasses return true to have share build the param and send it inline before returning.
     */
    protected boolean isSynchronous() {
        return false;
    }

    /**
     * Subclasses supply a listener here; the default of null means no callback.
     */
    @Nullable
    protected SocializeListeners.ShareListener getShareListener() {
        return null;
    }

}
