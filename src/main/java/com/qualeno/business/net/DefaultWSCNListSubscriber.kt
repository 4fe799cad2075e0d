package com.qualeno.business.net

import com.qualeno.business.IListResultView
import com.qualeno.business.net.common.ListRespResult

/**
 * list subscriber for responses of type [ListRespResult]
 */
class DefaultWSCNListSubscriber<RESULT>(listView: IListResultView<RESULT>?) :
        WSCNListSubscriber<ListRespResult<RESULT>, RESULT>(listView)
