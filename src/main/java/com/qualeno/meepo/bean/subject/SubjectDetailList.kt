/*
 * Data class holding one SubjectV2, its related subjects, a relatedPos value and nextMark. The
 * Parcelize plugin generates its Parcelable code, and it also implements Serializable.
 */
package com.qualeno.meepo.bean.subject

import android.annotation.SuppressLint
import android.os.Parcelable
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Silences lint's missing-CREATOR warning, since Parcelize generates the CREATOR.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class SubjectDetailList(
          var subject: SubjectV2?,
          var related: List<SubjectV2>?,
          var relatedPos: Int,
          var nextMark: String
) : Parcelable,Serializable{


}
