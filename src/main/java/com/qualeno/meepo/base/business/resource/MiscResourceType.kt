package com.qualeno.meepo.base.business.resource

import androidx.annotation.StringDef

/**
 * The kinds of resource that can be favoured or liked: research reports and KOL articles.
 */
@StringDef("structure_report", "stark_v_article")
@Retention(AnnotationRetention.SOURCE)
annotation class MiscResourceType
