/* Stand-in for Alipay's payment SDK (not served here): no Alipay app is here to pay, so every
   payment answers unpaid unless a test sets another result status. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String sResultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: the resultStatus the following payments answer, e.g. "9000".
     */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("memo", "4000".equals(sResultStatus) ? "no Alipay app here to pay" : "");
        result.put("result", "");
        return result;
    }
}
