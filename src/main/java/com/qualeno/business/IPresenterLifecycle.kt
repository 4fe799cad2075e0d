/*
 * Presenters bound by the base activity and base fragment through bindLifecycle.
 */
package com.qualeno.business

import androidx.lifecycle.LifecycleOwner

interface IPresenterLifecycle:IPresenter {
    public fun bindLifecycle(owner: LifecycleOwner)
}
