/*
 * Stand-in for the Aliyun one-key phone login SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper, not served
 * by any registry). No carrier, no login page: accelerateLoginPage succeeds and getLoginToken answers code 600000
 * with a token that stays the same for this device; answers are posted to the main looper. The UI config calls
 * drop what they are given (nothing is shown). setFailForTest(true), a test's own call, makes both answer failure.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

public class PhoneNumberAuthHelper {

    private static volatile boolean failForTest;

    private TokenResultListener tokenListener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.tokenListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    //测试用：让预取号和取token都失败
    public static void setFailForTest(boolean fail) {
        failForTest = fail;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failForTest) {
                    listener.onTokenFailed("600008", "移动网络未开启");
                } else {
                    listener.onTokenSuccess("stub");
                }
            }
        });
    }

    /**
     * The timeout is ignored and only one answer is posted. The SDK first answers 600001 when its
     * login page opens, then 600000 after the user taps login.
     */
    public void getLoginToken(Context context, int timeout) {
        final boolean fail = failForTest;
        final JSONObject ret = new JSONObject();
        if (fail) {
            ret.put("code", "600011");
            ret.put("msg", "获取token失败");
        } else {
            //同一设备的token不变
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.FINGERPRINT;
            ret.put("code", "600000");
            ret.put("token", "onekey-" + Integer.toHexString(device.hashCode()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    tokenListener.onTokenFailed(ret.toJSONString());
                } else {
                    tokenListener.onTokenSuccess(ret.toJSONString());
                }
            }
        });
    }

    //没有展示授权页，无需关闭
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }
}
