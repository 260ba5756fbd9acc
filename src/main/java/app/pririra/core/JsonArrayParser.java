package app.pririra.core;

import android.content.Context;

import com.pririra.util.PririRaLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayParser {
    private static final String KEY_PRIMARY = CacheStrings.decode("");
    private static final String KEY_SECONDARY = FirebaseStrings.decode("");
    private Context context = null;
    private JSONArray jsonArray = null;
    private int count = 0;
    private String[] primaryValues = null;
    private String[] secondaryValues = null;

    public JsonArrayParser(Context context2, String str) {
        if (!StringChecks.isEmpty(str)) {
            this.context = context2;
            try {
                this.jsonArray = new JSONArray(str);

                loadEntries();

            } catch (Exception e) {
                e.printStackTrace();
                Context context3 = this.context;
                if (context3 != null) {
                    PririRaLog.ExceptionErrorInfo(
                            context3,
                            FirebaseStrings.decode("") + e.getMessage()
                    );
                }
                this.jsonArray = null;
            }
        }
    }

    private boolean loadEntries() {
        JSONArray jSONArray = this.jsonArray;
        if (jSONArray == null) {
            return false;
        }
        this.count = jSONArray.length();
        this.primaryValues = new String[this.count];
        this.secondaryValues = new String[this.count];
        for (int i = 0; i < this.count; i++) {
            try {
                JSONObject jSONObject = this.jsonArray.getJSONObject(i);
                this.primaryValues[i] = readString(jSONObject, CacheStrings.decode(""));
                this.secondaryValues[i] = readString(jSONObject, FirebaseStrings.decode(""));
            } catch (Exception e) {
                Context context2 = this.context;
                if (context2 != null) {
                    PririRaLog.ExceptionErrorInfo(
                            context2,
                            CacheStrings.decode("") + e.getMessage()
                    );
                }
            }
        }
        return true;
    }

    public int getCount() {
        return this.count;
    }

    public String getSecondaryValue(int i) {
        String[] strArr = this.secondaryValues;
        if (strArr == null) {
            return null;
        }
        return strArr[i];
    }

    public String getPrimaryValue(int i) {
        String[] strArr = this.primaryValues;
        if (strArr == null) {
            return null;
        }
        return strArr[i];
    }

    private String readString(JSONObject jSONObject, String str) {
        if (jSONObject == null) {
            return null;
        }
        if (!jSONObject.has(str)) {
            return null;
        }
        String str2 = null;
        try {
            return jSONObject.getString(str);
        } catch (Exception e) {
            if (this.context != null) {
                PririRaLog.ExceptionErrorInfo(
                        this.context,
                        FirebaseStrings.decode("") + e.getMessage()
                );
            }
            return str2;
        }
    }
}
