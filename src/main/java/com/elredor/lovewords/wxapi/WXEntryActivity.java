/*
 * Receives the WeChat SDK's callback intent. For a successful auth response it trades the code for
 * an access token and openid, fetches the WeChat nickname and picture, and sends them to the app
 * server with the stored user token. The two WeChat calls run in order on an IO thread, because
 * the second needs the first one's token. The activity closes when the auth answer is not a
 * success, when the WeChat calls fail, and when the server call ends either way. The local name
 * and picture are updated only when the server replies with code 1.
 */
package com.elredor.lovewords.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elredor.lovewords.api.ApiRetrofit;
import com.elredor.lovewords.entity.Codeentity;
import com.elredor.lovewords.util.SharedUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信登录回调：用授权 code 取微信昵称和头像，绑定到当前账号
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    //微信开放平台的应用 id 和密钥（占位）
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * Created in onCreate and reused in onNewIntent, so a callback delivered to the running
     * activity is handled by the same instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // handleIntent passes the SDK's result to this class's onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the new intent is also
        // passed straight to handleIntent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a SendAuth response with ERR_OK goes on. A cancel, a denial or any other response
        // type closes the page at once.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getwxuser(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void getwxuser(final String code) {
        Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Both requests are blocking calls, which is allowed here because
                // subscribeOn(Schedulers.io) runs this callable off the main thread. The token
                // request must finish first, since the user-info URL needs its access_token and
                // openid.
                JSONObject token = get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APP_ID
                        + "&secret=" + WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
                return get("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getString("access_token")
                        + "&openid=" + token.getString("openid"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(WXEntryActivity.this, "微信授权失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(JSONObject user) {
                        // WeChat's "headimgurl" field is passed on as the picture that
                        // editUserName stores.
                        editUserName(user.getString("nickname"), user.getString("headimgurl"));
                    }
                });
    }

    private static JSONObject get(String url) throws IOException {
        // Runs synchronously on ApiRetrofit's shared OkHttp client; execute blocks, so this may
        // only be called off the main thread, as getwxuser's callable does. The whole response
        // body is parsed as one JSON object.
        return JSON.parseObject(ApiRetrofit.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    //绑定微信昵称和头像
    private void editUserName(final String nickname, final String headimgurl) {
        ApiRetrofit.getInstance().getApiService().editUserName(SharedUtil.getString("userID"), nickname, headimgurl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the local fields are updated before the
                        // page closes.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        finish();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // Only code 1 updates the local name and picture. Any other code closes
                        // the page with nothing stored and no message.
                        if (codeentity.getCode() == 1) {
                            SharedUtil.putString("username", nickname);
                            SharedUtil.putString("headimgurl", headimgurl);
                        }
                    }
                });
    }
}
