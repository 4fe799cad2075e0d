/*
 * Presenter contract that adds a single load operation to IPresenter.
 */
package com.qualeno.business

interface P1:IPresenter{
    fun load()
}
