/*
 * Posts a new message for a resource through the streamer API. The response is unwrapped and its
 * "item" field is parsed into a StreamMessage by PublishMessageParser. That message is then
 * broadcast on RxBus under EVENT_94002, and only after that is the view told that publishing
 * succeeded.
 */
package com.qualeno.meepo.liveroom.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.rx.RxBus

class StreamerPublishPresenter : AbsPresenters<StreamerPublishPresenter.IPublishView> {

    constructor(view: IPublishView?) : super(view)

    interface IPublishView : IView {
        fun onPublishSuccess()
    }

    fun publish(resourceId: Long, content: CharSequence, type: String, resourceType: String, replyId: Long? = null) {
        val params = mutableMapOf<String, Any>()
        params["content"] = content
        params["content_type"] = type
        params["platform"] = "xgb"
        params["resource_id"] = resourceId
        params["resource_type"] = resourceType
        // reply_id is added only when replyId is non-null, so a plain post sends no reply_id key
        // at all.
        if (replyId != null) {
            params["reply_id"] = replyId
        }
        StreamerApiFactory.getStreamerApi().publishMessage(params)
                .toWscnResponse()
                .map(PublishMessageParser)
                .subscribeWithView(getView()) {
                    // Posting comes before onPublishSuccess, so bus subscribers receive the parsed
                    // message before the view reacts.
                    RxBus.post(EventID.EVENT_94002, it)
                    getView()?.onPublishSuccess()
                }
    }
}
