package com.qualeno.meepo.transaction.bean;

/**
 * The trading service's answer to a token renewal (user/reget/token); TransactionReget reads it.
 */
public class TransactionTokenEntity extends TransactionBaseEntity {
}
