/*
 * Receives the WeChat SDK's payment callback. A successful payment response posts a sticky
 * FirstEvent("success") on the default EventBus, and the activity closes after every response.
 */
package com.elredor.lovewords.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elredor.lovewords.entity.FirstEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：支付成功时通知会员页
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app id from WXEntryActivity, so the login and payment callbacks register with
        // the same id.
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The event is posted as sticky, so a subscriber that registers after this post still
            // receives it.
            EventBus.getDefault().postSticky(new FirstEvent("success"));
        }
        // Called for every response, paid or not, so this screen never stays open after a
        // response.
        finish();
    }
}
