/*
 * Copies the two entries out of the raw result map; a missing key leaves its field null.
 */
package com.elredor.lovewords.util;

import java.util.Map;

/**
 * Alipay's payV2 result map: resultStatus ("9000" = paid) and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // Compare with "9000".equals(getResultStatus()) so that a null status does not throw.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
