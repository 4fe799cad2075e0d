/*
 * Contract for a loading indicator: set its text, cancel behaviour and cancel listener, then show
 * and later dismiss it.
 */
package com.qualeno.lib.widget;

import android.content.DialogInterface;

public interface BaseLoadingProgress {

     void setOnCancelListener(DialogInterface.OnCancelListener listener);

     void setLoadingString(String loadString);

     void showProgress();

     void dismissProgress();

     void setCancleable(boolean cancleable);
}
