/*
 * Supplies the array of share targets a provider offers.
 */
package com.qualeno.meepo.base.share.business;

import com.qualeno.meepo.base.share.ShareTarget;

/**
 * 提供分享目标列表
 */
public interface IBusinessShareTargets {
    ShareTarget[] getShareTargets();
}
