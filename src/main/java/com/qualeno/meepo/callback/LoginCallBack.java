/*
 * A login result as two calls without arguments, one for success and one for failure.
 */
package com.qualeno.meepo.callback;

/**
 * What runs once the user is logged in (LoginUtil.executeAfterLogin).
 */
public interface LoginCallBack {
    void loginSuccess();

    void loginFail();
}
