/*
 * Singleton holding a private list of WaPiaoRecord that starts out empty.
 */
package com.qualeno.meepo.wapiao

import com.qualeno.meepo.bean.wapiao.WaPiaoRecord

import java.util.ArrayList

object WaPiaoDataUtil {
    private var records: List<WaPiaoRecord> = ArrayList<WaPiaoRecord>()
}
