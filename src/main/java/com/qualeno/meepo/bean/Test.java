/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualeno.meepo.bean;

public class Test {
}
