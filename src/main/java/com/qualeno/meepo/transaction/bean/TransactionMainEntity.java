package com.qualeno.meepo.transaction.bean;

/**
 * The trading home's answer (transation/home); TransactionPresenter reads it.
 */
public class TransactionMainEntity extends TransactionBaseEntity {
}
