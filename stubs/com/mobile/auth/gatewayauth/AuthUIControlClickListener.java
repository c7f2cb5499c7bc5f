/* Stand-in for the Aliyun one-key login SDK's login-page click callback (com.mobile.auth.gatewayauth). */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject jsonObj);
}
