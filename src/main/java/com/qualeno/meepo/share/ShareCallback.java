package com.qualeno.meepo.share;

import com.qualeno.framework.sns.auth.listener.AuthListener;

/**
 * Result of a sign-in started through sharelib's ShareHelper.share.
 */
public interface ShareCallback extends AuthListener {
}
