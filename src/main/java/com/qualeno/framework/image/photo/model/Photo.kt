/*
 * Holds one image's MediaStore id and file path. @Keep retains it through code shrinking.
 */
package com.qualeno.framework.image.photo.model

import androidx.annotation.Keep

@Keep
data class Photo(
        var id: Int = 0,
        var path: String = ""
)
