/*
 * On success, the full view reloads its data under its dataKey. On failure, the hosting Activity
 * is finished, which requires the view's context to be an Activity; otherwise the cast throws
 * ClassCastException.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.app.Activity;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

class HKFullViewListener implements BaseInfoView.FullInfoCallback {
   final HKFullView fullView;

   HKFullViewListener(HKFullView view) {
      this.fullView = view;
   }

   @Override
   public void onSuccess() {
      this.fullView.loadData(this.fullView.dataKey);
   }

   @Override
   public void onFailure() {
      ((Activity)this.fullView.getContext()).finish();
   }
}
