/*
 * Wraps each kind of share payload in an event with a fixed EventID action, so a receiver can tell
 * the kinds apart without type checks. The file, business and emoji events expose loose Any?
 * params. The mini-program and pager events keep a typed payload instead.
 */
package com.qualeno.meepo.base.share

import android.net.Uri
import com.qualeno.business.EventID
import com.qualeno.framework.sns.core.shareparam.ShareParamFile
import com.qualeno.framework.sns.core.shareparam.ShareParamsEmoji
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram
import java.io.File

/** 分享文件 (a recording) */
class ShareEventFile(file: File, uri: Uri) : IShareEvent {
    /**
     * Built once when the event is constructed, so params is the same object on every read.
     */
    override val params: Any? = ShareParamFile(file, uri)
    override val action: Int get() = EventID.EVENT_70001
}

/** 业务分享: a params provider (IBusinessShareParamsProvider) offered in the business share dialog */
class ShareEventBusiness(override val params: Any?) : IShareEvent {
    override val action: Int get() = EventID.EVENT_70003
}

/** 微信表情: the image file at [path] sent as a sticker */
class ShareEventEmoji(path: String) : IShareEvent {
    override val params: Any? = ShareParamsEmoji(path)
    override val action: Int get() = EventID.EVENT_70005
}

/** 微信小程序 */
class ShareEventMiniProgram(override val params: ShareParamsMiniProgram) : IShareEvent {
    override val action: Int get() = EventID.EVENT_70006
}

/** 标题、内容、链接分享 */
class ShareEventPager(override val params: IBaseShareParamsProvider) : IShareEvent {
    override val action: Int get() = EventID.EVENT_70007
}
