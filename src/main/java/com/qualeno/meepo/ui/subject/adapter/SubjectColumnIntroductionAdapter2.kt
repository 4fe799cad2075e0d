/*
 * Builds the same column introduction sections as standalone views instead of going through a list
 * adapter. createItemView maps an item's type string to a view type, creates the matching custom
 * view and fills it with the item at once. Callers add the returned view to a parent themselves.
 * Only after that can findTrialArticleView locate the trial section among that parent's direct
 * children.
 */
package com.qualeno.meepo.ui.subject.adapter

import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnAdvertisementView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnCoreAbilityView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnGuaranteeView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnInteractiveView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnOtherView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnQuestionView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnSubscribeRecordView
import com.qualeno.meepo.ui.subject.detail.view.ItemColumnTrialArticleView

class SubjectColumnIntroductionAdapter2 {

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
     * The view is not attached to parent; parent only supplies the context. Unknown types map to 0
     * and produce a core ability view, as in the adapter.
     */
    fun createItemView(parent: ViewGroup, item: SubjectColumnIntroItem): View {
        val context = parent.context
        return when (typeToViewType(item)) {
            INTRO_DESC_TYPE -> ItemColumnAdvertisementView(context).apply { setData(item) }
            CORE_ABILITIES_TYPE -> ItemColumnCoreAbilityView(context).apply { setData(item) }
            FAQS_TYPE -> ItemColumnQuestionView(context).apply { setData(item) }
            PROTECTION_PLANS_TYPE -> ItemColumnGuaranteeView(context).apply { setData(item) }
            SUBSCRIBE_LIVE_TYPE -> ItemColumnSubscribeRecordView(context).apply { setData(item) }
            USER_COMMENTS_TYPE -> ItemColumnInteractiveView(context).apply { setData(item) }
            TRIAL_MESSAGES_TYPE -> ItemColumnTrialArticleView(context).apply { setData(item) }
            FROM_SAME_SUBJCOLLECTION_TYPE -> ItemColumnOtherView(context).apply { setData(item) }
            else -> ItemColumnCoreAbilityView(context).apply { setData(item) }
        }
    }

    /**
     * This is the same string-to-constant table as the adapter's getItemViewType. For example,
     * "trial_messages" maps to 7 and any unlisted string maps to 0.
     */
    private fun typeToViewType(item: SubjectColumnIntroItem): Int {
        return when (item.type) {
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
     * Searches only the direct children, in order, and returns the first trial article view, or
     * null if none was added. A trial view nested inside another child is not found.
     */
    fun findTrialArticleView(parent: ViewGroup): View? {
        return parent.children.find { it is ItemColumnTrialArticleView }
    }
}
