package com.qualeno.meepo.sign.ui;

/**
 * Callback that receives the new sign-in type, either TYPE_ONE or TYPE_TWO.
 */
public interface SignInTypeChangeListener {

    int TYPE_ONE = 1;

    int TYPE_TWO = 2;

    void onSignInTypeChanged(int type);
}
