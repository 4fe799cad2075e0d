/*
 * Shows a list of subject column introduction items, with a different layout for each kind of
 * item. getItemViewType turns each item's type string into one of eight integer constants.
 * onCreateHolder turns that integer into a holder wrapping the matching custom item view.
 * onBindHolder passes the item to the holder, whose setData forwards it to that view. The item
 * list lives in the base class and is read here through getItem and mData.
 */
package com.qualeno.meepo.ui.subject.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnAdvertisementView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnCoreAbilityView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnGuaranteeView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnInteractiveView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnOtherView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnQuestionView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnSubscribeRecordView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnTrialArticleView

class SubjectColumnIntroductionAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<SubjectColumnIntroItem>, SubjectColumnIntroItem>(context) {

    /**
     * The values run from 1 to 8; getItemViewType returns 0, which is outside this set, for
     * unrecognised types.
     */
    companion object {
        const val INTRO_DESC_TYPE = 1
        const val CORE_ABILITIES_TYPE = 2
        const val FAQS_TYPE = 3
        const val PROTECTION_PLANS_TYPE = 4
        const val SUBSCRIBE_LIVE_TYPE = 5
        const val USER_COMMENTS_TYPE = 6

        //免费试阅
        const val TRIAL_MESSAGES_TYPE = 7

        //同一消息系列
        const val FROM_SAME_SUBJCOLLECTION_TYPE = 8
    }

    /**
     * Each branch dereferences context with !!, so a null context given to the constructor throws
     * here. View type 0, which getItemViewType returns for unknown or missing items, falls into
     * the else branch and gets a core ability holder. Unknown sections are therefore drawn with
     * the core ability layout.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<SubjectColumnIntroItem> {

        return when (viewType) {
            INTRO_DESC_TYPE -> ItemAdverHolder(ItemColumnAdvertisementView(context!!)).apply {
                // This holder is excluded from reuse, so its advertisement view is not handed to
                // another position after it scrolls away.
                setIsRecyclable(false)
            }
            CORE_ABILITIES_TYPE -> ItemCoreAbilityHolder(ItemColumnCoreAbilityView(context!!))
            FAQS_TYPE -> ItemQuestionHolder(ItemColumnQuestionView(context!!))
            PROTECTION_PLANS_TYPE -> ItemGuaranteeHolder(ItemColumnGuaranteeView(context!!))
            SUBSCRIBE_LIVE_TYPE -> ItemRecodeHolder(ItemColumnSubscribeRecordView(context!!))
            USER_COMMENTS_TYPE -> ItemInteractiveHolder(ItemColumnInteractiveView(context!!))
            TRIAL_MESSAGES_TYPE -> ItemTrialHolder(ItemColumnTrialArticleView(context!!))
            FROM_SAME_SUBJCOLLECTION_TYPE -> ItemOtherHolder(ItemColumnOtherView(context!!))
            else -> ItemCoreAbilityHolder(ItemColumnCoreAbilityView(context!!))
        }
    }

    /**
     * When getItem returns null nothing is bound, and the holder keeps whatever it showed before.
     */
    override fun onBindHolder(holder: CleverHolder<SubjectColumnIntroItem>, position: Int) {
        getItem(position)?.let {
            holder.setData(it)
        }
    }

    /**
     * Returns 0 for a null item or any type string not listed. For example, "faqs" gives 3, while
     * an unlisted string gives 0, which onCreateHolder treats like core_abilities.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)?.type) {
            "intro_desc" -> INTRO_DESC_TYPE
            "core_abilities" -> CORE_ABILITIES_TYPE
            "faqs" -> FAQS_TYPE
            "protection_plans" -> PROTECTION_PLANS_TYPE
            "subscribe_live" -> SUBSCRIBE_LIVE_TYPE
            "user_comments" -> USER_COMMENTS_TYPE
            "trial_messages" -> TRIAL_MESSAGES_TYPE
            "from_same_subjcollection" -> FROM_SAME_SUBJCOLLECTION_TYPE
            else -> 0
        }
    }

    /**
     * Each holder below casts its itemView with as?, and if the view is not of the expected class,
     * setData quietly does nothing. For holders made by onCreateHolder the cast matches, because
     * each branch pairs a holder with the view class it expects.
     */
    inner class ItemAdverHolder(itemView: View) : CleverHolder<SubjectColumnIntroItem>(itemView) {
        override fun setData(data: SubjectColumnIntroItem) {
            (itemView as? ItemColumnAdvertisementView)?.apply {
                setData(data)
            }
        }
    }

    inner class ItemCoreAbilityHolder(itemView: View) : CleverHolder<SubjectColumnIntroItem>(itemView) {
        override fun setData(data: SubjectColumnIntroItem) {
            (itemView as? ItemColumnCoreAbilityView)?.apply {
                setData(data)
            }
        }
    }

    inner class ItemQuestionHolder(itemView: View) : CleverHolder<SubjectColumnIntroItem>(itemView) {
        override fun setData(data: SubjectColumnIntroItem) {
            (itemView as? ItemColumnQuestionView)?.apply {
                setData(data)
            }
        }
    }

    inner class ItemGuaranteeHolder(itemView: View) : CleverHolder<SubjectColumnIntroItem>(itemView) {
        override fun setData(data: SubjectColumnIntroItem) {
            (itemView as? ItemColumnGuaranteeView)?.apply {
                setData(data)
            }
        }
    }

    inner class ItemRecodeHolder(itemView: View) : CleverHolder<SubjectColumnIntroItem>(itemView) {
        override fun setData(data: SubjectColumnIntroItem) {
            (itemView as? ItemColumnSubscribeRecordView)?.apply {
                setData(data)
            }
        }
    }

    inner class ItemInteractiveHolder(itemView: View) : CleverHolder<SubjectColumnIntroItem>(itemView) {
        override fun setData(data: SubjectColumnIntroItem) {
            (itemView as? ItemColumnInteractiveView)?.apply {
                setData(data)
            }
        }
    }

    inner class ItemTrialHolder(itemView: View) : CleverHolder<SubjectColumnIntroItem>(itemView) {
        override fun setData(data: SubjectColumnIntroItem) {
            (itemView as? ItemColumnTrialArticleView)?.apply {
                setData(data)
            }
        }
    }

    inner class ItemOtherHolder(itemView: View) : CleverHolder<SubjectColumnIntroItem>(itemView) {
        override fun setData(data: SubjectColumnIntroItem) {
            (itemView as? ItemColumnOtherView)?.apply {
                setData(data)
            }
        }
    }

    /**
     * Returns the position of the first item whose type is "trial_messages". With types
     * [intro_desc, faqs, trial_messages] it returns 2. When no trial item exists, indexOf gives -1
     * and the result is clamped to 0, the same value as a trial item at the top.
     */
    fun indexOfTrialMessages(): Int {
        val indexOfTrialMessages = mData.map { it.type }.indexOf("trial_messages")
        return Math.max(0, indexOfTrialMessages)
    }
}
