/*
 * Receives WeChat SDK requests and responses; an implementer handles each through onReq and onResp
 * with the SDK's BaseReq and BaseResp types.
 */
package com.qualeno.meepo.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * A further listener for WeChat requests and answers (after the share handler).
 */
public interface WxResponseHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
