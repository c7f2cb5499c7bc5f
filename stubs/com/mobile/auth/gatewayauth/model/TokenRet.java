/* Stand-in for the Aliyun one-key login SDK's token answer (com.mobile.auth.gatewayauth.model), parsed by fastjson. */
package com.mobile.auth.gatewayauth.model;

/**
 * Only code and token exist here. The SDK's TokenRet also carries msg, which parsing into this
 * class drops.
 */
public class TokenRet {

    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
