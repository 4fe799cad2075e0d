/*
 * Presenter bound to a Test2View, whose refresh operation has an empty body.
 */
package com.qualeno.business

class Test2PresenterImpl(v: Test2View) : AbsPresenters<Test2View>(v), P2 {

    override fun refresh() {
    }

}
