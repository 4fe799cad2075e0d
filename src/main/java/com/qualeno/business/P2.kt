/*
 * Presenter contract that adds a single refresh operation to IPresenter.
 */
package com.qualeno.business

interface P2 : IPresenter {
    fun refresh()
}
