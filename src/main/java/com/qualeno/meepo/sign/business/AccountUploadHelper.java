/*
 * Declares a class with no fields or methods.
 */
package com.qualeno.meepo.sign.business;

public class AccountUploadHelper {}
