/*
 * Growth module entry point that forwards every IGrowth call to one GrowthV413Impl instance. On
 * creation it subscribes to RxBus. When EVENT_91001 arrives, it sets the implementation's show
 * flag from the event params, using false when they are null, and then reloads its data.
 */
package com.qualeno.meepo.growth

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addTo
import com.qualeno.meepo.growth.v413.GrowthV413Impl
import com.qualeno.robin.annotation.Module

@Module("Growth")
object Growth : IGrowth {

    private val impl: IGrowth = GrowthV413Impl()

    /**
     * Returns the same instance that the delegating methods use.
     */
    fun getImpl() = impl

    init {
        RxBus.toObservable().subscribe {
            if (it.action == EventID.EVENT_91001) {
                impl.apply {
                    (impl as GrowthV413Impl).show = (it.params ?: false) as Boolean
                    initData()
                }
            }
        }.addTo(this)
    }

    override fun initData() = impl.initData()

    override fun takeGrowth(callback: ((activation: Boolean) -> Unit)?) = impl.takeGrowth(callback)

    override fun needShow(): Boolean = impl.needShow()

    override fun hasGrowthPrivilege(): Boolean = impl.hasGrowthPrivilege()

    override fun hasChargePrivilege(): Boolean = impl.hasChargePrivilege()

    override fun hasSubscribePrivilege(id: String): Boolean = impl.hasSubscribePrivilege(id)

    override fun hasSinglePrivilege(): Boolean = impl.hasSinglePrivilege()

}
