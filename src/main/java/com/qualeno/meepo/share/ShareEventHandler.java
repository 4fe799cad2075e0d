/*
 * The callback pair a share entry screen forwards to: incoming requests go to onReq and answers go
 * to onResp.
 */
package com.qualeno.meepo.share;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Takes the WeChat requests and answers that the WeChat entry screen receives.
 */
public interface ShareEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
