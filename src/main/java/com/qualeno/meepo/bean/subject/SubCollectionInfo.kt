/*
 * Mutable string fields for a subject collection, each defaulting to an empty string.
 */
package com.qualeno.meepo.bean.subject

import androidx.annotation.Keep

@Keep
class SubCollectionInfo() {
    var id: String = ""
    var name: String = ""
    var desc: String = ""
    var image: String = ""
    var shareUrl2: String = ""
}
