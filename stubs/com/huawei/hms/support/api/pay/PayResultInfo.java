// Stand-in for the HMS pay result entity.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    private int returnCode;
    private String requestId;

    public PayResultInfo(int returnCode, String requestId) {
        this.returnCode = returnCode;
        this.requestId = requestId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
