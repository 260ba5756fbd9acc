package app.pririra.core;

import org.json.JSONObject;

/**
 * A stand-alone tap-pay order: the engine's keys, the merchant, the amounts and the product.
 */
public class PayRequestData {
    private final JSONObject data;

    public PayRequestData(JSONObject data) {
        this.data = data;
    }

    private String field(String name) {
        return data.has(name) ? data.optString(name, null) : null;
    }

    public String getServiceType() { return field("serviceType"); }
    public String getKeyId() { return field("keyId"); }
    public String getKeyData() { return field("keyData"); }
    public String getMerchantCode() { return field("merchantCode"); }
    public String getTerminalCode() { return field("terminalCode"); }
    public String getOrderNumber() { return field("orderNumber"); }
    public String getAmount() { return field("amount"); }
    public String getTax() { return field("tax"); }
    public String getFee() { return field("fee"); }
    public String getProductName() { return field("productName"); }
    public String getCustomerCode() { return field("customerCode"); }
    public String getServiceUrl() { return field("serviceUrl"); }
    public String getExtraInfo() { return field("extraInfo"); }
    public String getOptionFlags() { return field("optionFlags"); }
}
