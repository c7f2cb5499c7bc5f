/* Stand-in for the Aliyun one-key login SDK's token callback (com.mobile.auth.gatewayauth). */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
