/*
 * An event view told when its polling should start and stop.
 */
package com.qualeno.business.polling;

import com.qualeno.framework.rx.IEventView;

public interface IPollingView extends IEventView {

    void onRegister();

    void onUnRegister();
}
