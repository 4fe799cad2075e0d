/*
 * A Keep-annotated mutable holder for id, name, desc, image and shareUrl2, all of which default to
 * empty strings.
 */
package com.qualeno.meepo.bean

import android.support.annotation.Keep

@Keep
class SubCollectionInfo {
  var id = ""
  var name = ""
  var desc = ""
  var image = ""
  var shareUrl2 = ""
}
