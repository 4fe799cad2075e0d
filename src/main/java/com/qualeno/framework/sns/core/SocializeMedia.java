/*
 * Target platforms. WSCNShare.share and auth switch on these values and end in onError or
 * onAuthFailure for the ones they don't handle.
 */
package com.qualeno.framework.sns.core;

/**
 * The places a share or a sign-in can go to.
 */
public enum SocializeMedia {
    WEIXIN, WEIXIN_MOMENT, SINA, QQ, QZONE, COPY, GENERIC, SPECIAL_SAVE, SPECIAL_CARD, ALIPAY
}
