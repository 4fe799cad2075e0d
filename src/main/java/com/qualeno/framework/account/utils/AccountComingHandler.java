/*
 * Process-wide holder for one deferred Runnable: AccountAdmin.requireLogin stores it, login runs
 * it, and clearPendingAction drops it. The nested Holder class creates the single instance the
 * first time getInstance is called.
 */
package com.qualeno.framework.account.utils;

public class AccountComingHandler {
    private Runnable pendingAction;

    private static class Holder {
        private static AccountComingHandler instance = new AccountComingHandler();
    }

    public static AccountComingHandler getInstance() {
        return Holder.instance;
    }

    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
    }


    public void clearPendingAction() {
        this.pendingAction = null;
    }
}
