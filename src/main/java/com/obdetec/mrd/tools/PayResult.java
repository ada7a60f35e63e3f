/*
 * Wraps the map returned by a payment call, reading its resultStatus and result entries once at
 * construction. A null map, or a map without those keys, leaves the getters returning null.
 */
package com.obdetec.mrd.tools;

import java.util.Map;

/**
 * 支付宝支付结果，读自 PayTask.payV2 返回的 Map
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    /**
     * 结果码，9000 表示支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 同步返回需要验证的信息
     */
    public String getResult() {
        return result;
    }
}
