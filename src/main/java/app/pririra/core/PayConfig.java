package app.pririra.core;

import org.json.JSONObject;

/**
 * A tap-pay order as the page hands it over: store, keys, amount and where to report.
 */
public class PayConfig {
    private final JSONObject data;

    public PayConfig(JSONObject data) {
        this.data = data;
    }

    private String field(String name) {
        return data.has(name) ? data.optString(name, null) : null;
    }

    public String getStoreId() { return field("storeId"); }
    public String getSignKey() { return field("signKey"); }
    public String getPayType() { return field("payType"); }
    public String getCurrency() { return field("currency"); }
    public String getAmount() { return field("amount"); }
    public String getTerminalId() { return field("terminalId"); }
    public String getOrderNo() { return field("orderNo"); }
    public String getProductName() { return field("productName"); }
    public String getBuyerId() { return field("buyerId"); }
    public String getReturnUrl() { return field("returnUrl"); }
    public String getNotifyUrl() { return field("notifyUrl"); }
    public String getMemo() { return field("memo"); }
    public String getLanguage() { return field("language"); }
    public String getCallbackUrl() { return field("callbackUrl"); }
}
