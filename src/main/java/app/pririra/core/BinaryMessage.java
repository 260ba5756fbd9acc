package app.pririra.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * A message of the binary session (JSON): its type and result, the session ids and the text
 * style of the service to show.
 */
public class BinaryMessage {
    private final JSONObject data;
    private final String clientId;

    public BinaryMessage(Context context, String json, String clientId) throws Exception {
        this.data = new JSONObject(json);
        this.clientId = clientId;
    }

    private String field(String name) {
        return data.has(name) ? data.optString(name, null) : null;
    }

    public String getClientId() { return clientId; }
    public String getType() { return field("type"); }
    public String getResult() { return field("result"); }
    public String getCount() { return field("count"); }
    public String getSubtype() { return field("subtype"); }
    public String getDetail() { return field("detail"); }
    public String getSessionId() { return field("sessionId"); }
    public String getSecondaryId() { return field("secondaryId"); }
    public String getScale() { return field("scale"); }
    public String getTitle() { return field("title"); }
    public String getColor() { return field("color"); }
    public String getFontSize() { return field("fontSize"); }
    public String getBoldFont() { return field("boldFont"); }
    public int getGravity() { return data.optInt("gravity", 0); }

    @Override
    public String toString() {
        return data.toString();
    }
}
