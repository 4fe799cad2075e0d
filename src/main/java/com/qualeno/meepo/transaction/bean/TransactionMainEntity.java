/*
 * Adds the home data to the base code; data stays null until set, and
 * TransactionMainActivity.showHome then returns without drawing.
 */
package com.qualeno.meepo.transaction.bean;

/**
 * The trading home's answer (transation/home); TransactionPresenter reads it.
 */
public class TransactionMainEntity extends TransactionBaseEntity {
    private MainDataEntity data;

    public MainDataEntity getData() {
        return data;
    }

    public void setData(MainDataEntity data) {
        this.data = data;
    }
}
