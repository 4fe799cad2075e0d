/*
 * Presenter for TestViewContract that implements both P1 and P2 by forwarding load and refresh to
 * the injected sub-presenters. test has an empty body.
 */
package com.qualeno.business

class TestPresenterContract(v: TestViewContract, private val loadPresenter: P1, private val refreshPresenter: P2) : AbsPresenters<TestViewContract>(v), P1, P2 {



    override fun refresh() {
        refreshPresenter.refresh()
    }

    fun test() {}

    override fun load() {
        loadPresenter.load()
    }

}
