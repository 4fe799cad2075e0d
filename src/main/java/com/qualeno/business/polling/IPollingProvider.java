/*
 * A runnable polling task with an id, a repeat delay and a skip check.
 */
package com.qualeno.business.polling;

public interface IPollingProvider extends Runnable {

    long getTime();

    boolean filter();

    int getId();
}
