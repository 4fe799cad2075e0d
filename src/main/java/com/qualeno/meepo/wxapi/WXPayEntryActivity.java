/*
 * Receives WeChat's callback intents, in onCreate or later in onNewIntent, and lets the SDK's
 * handleIntent route them to onReq or onResp. Only payment responses are posted to the bus, and
 * every request or response closes the screen.
 */
package com.qualeno.meepo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualeno.framework.rx.RxBus;
import com.qualeno.meepo.R;
import com.qualeno.meepo.wallet.core.WSCNThirdPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens (by this fixed name) to hand back a payment's answer: it is posted as the
 * recharge result WSCNThirdPay waits for (true only for WeChat's success code); the order counts
 * only once the server confirms it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), getString(R.string.wechat_app_id));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types are ignored here; any error code other than ERR_OK, a cancel
        // included, posts false.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxBus.post(WSCNThirdPay.ACTION_RECHARGE_RESULT, baseResp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        finish();
    }
}
