/*
 * Filters the presenter's polling ticks so they pass only while the websocket is missing or broken
 * off. The tick value itself is ignored.
 */
package com.zaltenia.marketlibrary.ui.hk;

import com.zaltenia.marketlibrary.MarketContext;

import io.reactivex.functions.Predicate;

class HKChartReconnectPredicate implements Predicate<Object> {
   final HKChartPresenter presenter;

   HKChartReconnectPredicate(HKChartPresenter presenter) {
      this.presenter = presenter;
   }

   // Passes when there is no socket service or its connection has been broken off
   public boolean isDisconnected(Long tick) throws Exception {
      if(MarketContext.getInstance().getWebSocketService() == null) {
         return true;
      }
      return MarketContext.getInstance().getWebSocketService().isBreakOffConnect();
   }

   @Override
   public boolean test(Object value) throws Exception {
      // RxJava passes the tick as an Object. The presenter applies this filter to
      // Observable.interval, whose items are Long, so the cast matches.
      return this.isDisconnected((Long)value);
   }
}
