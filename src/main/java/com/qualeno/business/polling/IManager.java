/*
 * Contract for adding polling providers and binding or unbinding them together with an activity.
 */
package com.qualeno.business.polling;

import android.app.Activity;

public interface IManager {

    void register(IPollingProvider... ids);

    void bind(Activity activity, IPollingProvider... ids);

    void unbind(Activity activity, IPollingProvider... ids);
}
