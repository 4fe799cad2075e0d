/*
 * Lets a caller get a mark without knowing its concrete class.
 */
package com.qualeno.meepo.candle.mole;

public interface IMoleProvider {
    IMole getMole();
}
