/*
 * Presenter bound to a Test1View, whose load operation has an empty body.
 */
package com.qualeno.business

class Test1PresenterImpl(v: Test1View) : AbsPresenters<Test1View>(v), P1 {
    override fun load() {
    }

}
