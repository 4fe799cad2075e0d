/*
 * Chooses the detail fragment for a subject: a non-empty column_intro wins over the type, type 2
 * gets the column detail screen, and every other type, 1 included, gets the normal one.
 */
package com.qualeno.meepo.ui.subject.detail

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.qualeno.meepo.bean.subject.v2.SubjectV2

class SubjectDetailFragmentFactory {


    companion object {
        @JvmStatic
        fun create(subj: SubjectV2): Fragment {
            return when {
                !TextUtils.isEmpty(subj.column_intro) -> SubjectSpecialColumnFragment.newInstance(subj)
                subj.type == 2 -> SubjectColumnDetailFragment.newInstance(subj)
                subj.type == 1 -> SubjectNormalDetailFragment.newInstance(subj)
                else -> SubjectNormalDetailFragment.newInstance(subj)
            }
        }
    }
}
