/*
 * Declares the hook that builds the share payload for one medium and context; its checked
 * exceptions let implementations pass up interrupted or failed background work.
 */
package com.qualeno.meepo.base.share.business;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;

import java.util.concurrent.ExecutionException;

public interface IBusinessShareParams {
    BaseShareParam createShareParam(@NonNull Context context, @NonNull SocializeMedia type) throws InterruptedException, ExecutionException;
}
