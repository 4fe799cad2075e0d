/*
 * Callback that AccountAdmin.removeAccountWithCallback calls once the current account is removed.
 */
package com.qualeno.framework.account.utils;

public interface IAccountRemove {
    void onRemoved();
}
