/*
 * Wraps an image file path as a share event, with a ShareParamImage over that file as params and
 * EVENT_70002 as the action, which triggers image sharing.
 */
package com.qualeno.meepo.base.share

import com.qualeno.business.EventID
import com.qualeno.framework.sns.core.shareparam.ShareParamImage
import java.io.File

/**
 * 分享事件，分享图片
 */
class ShareEventPicture(val path: String) : IShareEvent {

    private val shareParam = ShareParamImage(File(path))

    override val params: Any?
        get() {
            return shareParam
        }

    override val action: Int
        get() {
            return EventID.EVENT_70002
        }
}
