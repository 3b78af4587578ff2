// Stand-in for the HMS pay request entity.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String country;
    public String currency;
    public int sdkChannel;
    public String urlVer;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String sign;
    public String partnerIDs;
    public String url;
    public String expireTime;

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getAmount() {
        return amount;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public int getSdkChannel() {
        return sdkChannel;
    }

    public String getUrlVer() {
        return urlVer;
    }

    public String getPartnerIDs() {
        return partnerIDs;
    }

    public String getUrl() {
        return url;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
