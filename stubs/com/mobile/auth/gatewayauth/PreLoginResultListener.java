/* Stand-in for the Aliyun one-key login SDK's pre-login callback (com.mobile.auth.gatewayauth). */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String code, String msg);
}
