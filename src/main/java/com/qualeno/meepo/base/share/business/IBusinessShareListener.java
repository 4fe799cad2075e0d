/*
 * Contract for starting a share to one medium, given the hosting activity and the provider that
 * builds the payload.
 */
package com.qualeno.meepo.base.share.business;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.qualeno.framework.sns.core.SocializeMedia;

//分享业务监听
public interface IBusinessShareListener {
    void share(@NonNull FragmentActivity activity, @NonNull SocializeMedia type, @NonNull IBusinessShareParamsProvider provider);
}
