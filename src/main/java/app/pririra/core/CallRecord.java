package app.pririra.core;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One info push (call quest) as the server sends it: what to show, how, and what to launch;
 * passed to the pop-up screens as a Serializable extra.
 */
public class CallRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> fields = new HashMap<>();

    public CallRecord(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.put(key, json.optString(key, null));
        }
    }

    private String get(String name) {
        return fields.get(name);
    }

    private byte getByte(String name) {
        try {
            return (byte) Integer.parseInt(get(name));
        } catch (Exception e) {
            return 0;
        }
    }

    private int getInt(String name) {
        try {
            return Integer.parseInt(get(name));
        } catch (Exception e) {
            return 0;
        }
    }

    public byte getFlags() { return getByte("flags"); }
    public byte getStateFlags() { return getByte("stateFlags"); }
    public int getIpeOrder() { return getInt("ipeOrder"); }
    public int getTypeCode() { return getInt("typeCode"); }
    public int getLaunchOption() { return getInt("launchOption"); }
    public String getServiceClass() { return get("serviceClass"); }
    public String getMessageType() { return get("messageType"); }
    public String getDisplayType() { return get("displayType"); }
    public String getMessageContent() { return get("messageContent"); }
    public String getPopupOption() { return get("popupOption"); }
    public String getPushData() { return get("pushData"); }
    public String getNoticeContent() { return get("noticeContent"); }
    public String getNoticeDetail() { return get("noticeDetail"); }
    public String getNoticeTitle() { return get("noticeTitle"); }
    public String getNoticeLink() { return get("noticeLink"); }
    public String getCurrentTime() { return get("currentTime"); }
    public String getDuration() { return get("duration"); }
    public String getExpireDate() { return get("expireDate"); }
    public String getTitle() { return get("title"); }
    public String getTitleColor() { return get("titleColor"); }
    public String getTitleSize() { return get("titleSize"); }
    public String getTitleStyle() { return get("titleStyle"); }
    public String getInfo() { return get("info"); }
    public String getInfoColor() { return get("infoColor"); }
    public String getInfoSize() { return get("infoSize"); }
    public String getInfoStyle() { return get("infoStyle"); }
    public String getLaunchType() { return get("launchType"); }
    public String getAppTarget() { return get("appTarget"); }
    public String getAppComponent() { return get("appComponent"); }
    public String getAppData() { return get("appData"); }
    public String getAppExtra() { return get("appExtra"); }
    public String getLinkType() { return get("linkType"); }
    public String getLinkUrl() { return get("linkUrl"); }
    public String getLinkExtra() { return get("linkExtra"); }
    public String getStatus() { return get("status"); }
    public byte getStateCode() { return getByte("stateCode"); }
    public String getCompareValue() { return get("compareValue"); }

    /** The pop-up is shown only to the number the push names. */
    public boolean needsVerification() {
        return !StringUtils.isEmpty(getCompareValue());
    }
}
