/*
 * Callback contract whose update method receives an untyped Object payload.
 */
package com.qualeno.meepo.observer;

public interface Observer {
    void update(Object obj);
}
