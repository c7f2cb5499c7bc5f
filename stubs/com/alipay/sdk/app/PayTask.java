/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry). No payment is made:
 * payV2 answers UNPAID (resultStatus 6001, "用户中途取消"). Only a test's own call setPaidForTest(true) makes it
 * answer paid (9000); no setting, property or start of the app can.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    //仅供测试调用
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Returns at once with no payment page, unlike the Alipay SDK's payV2.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (paidForTest) {
            JSONObject response = new JSONObject();
            response.put("orderInfo", orderInfo);
            result.put("resultStatus", "9000");
            result.put("result", response.toJSONString());
            result.put("memo", "处理成功");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
