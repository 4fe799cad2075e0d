/*
 * Callback hooks for loading a stock's fund flow; every method has a default body, so an
 * implementer overrides only what it needs, and onFundFlowLoaded is called only when needDetail()
 * returns true.
 */
package com.qualeno.meepo.plate.business

import com.qualeno.meepo.bean.stock.Stock

interface FundFlowDataCallback<S : Stock> {
    /*
         是否需要获取详情数据
         */
    fun needDetail(): Boolean = false

    /*
     请求具体的资金流数据前回调，可在这里做初始化操作
     */
    fun onStockStart(stock: S, result: Double) {}

    /**
     *  返回对应股票的资金流数据
     *
     *  在[onStockStart]执行完毕后调用
     */
    fun onFundFlowLoaded(stock: S, fundFlow: Double) {}
}
