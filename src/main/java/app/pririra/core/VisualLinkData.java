package app.pririra.core;

import android.content.Context;

import com.pririra.service.callquest.visualLink.VLView;
import com.pririra.util.PririRaLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisualLinkData {
	
	private static final String LOG_TAG = TokenHolder.decode("");
	private static final String ERROR_PREFIX = ErrorKeys.decode("");
	private Context 	context;

	private JSONArray 	items;
	private int 		count;
	private String[] 	titles;
	private String[] 	values;
	public final VLView view;

	public VisualLinkData(VLView view, Context context, String json) {
		this.view = view;
		this.context = null;
		items = null;
		count = 0;
		titles = null;
		values = null;

		if (StringUtils.isEmpty(json)) {
			return;
		}

		if (context == null) {
			return;
		}

		this.context = context;

		try {
			items = new JSONArray(json);
			parseItems();
		} catch (Exception e) {
			e.printStackTrace();
			if (this.context != null) {
				PririRaLog.ExceptionErrorInfo(this.context, ErrorKeys.decode("") + e.getMessage());
			}
			items = null;
		}
	}

	public String getValue(int index) {
		if (index > count - 1) {
			return null;
		}
		if (values == null) {
			return null;
		}
		return values[index];
	}

	public String getTitle(int index) {
		if (index > count - 1) {
			return null;
		}
		if (titles == null) {
			return null;
		}
		return titles[index];
	}

	private void parseItems() {
		if (items == null) {
			return;
		}
		count = items.length();
		titles = new String[count];
		values = new String[count];

		for (int i = 0; i < count; i++) {
			try {
				JSONObject item = items.getJSONObject(i);
				titles[i] = getStringField(item, TokenHolder.decode(""));
				values[i] = getStringField(item, ErrorKeys.decode(""));
			} catch (Exception e) {
				if (context != null) {
					PririRaLog.ExceptionErrorInfo(context, TokenHolder.decode("") + e.getMessage());
				}
			}
		}
	}

	public int getCount() {
		return count;
	}

	private String getStringField(JSONObject obj, String key) {
		if (obj == null) {
			return null;
		}
		if (!obj.has(key)) {
			return null;
		}
		try {
			return obj.getString(key);
		} catch (Exception e) {
			if (context != null) {
				PririRaLog.ExceptionErrorInfo(context, TokenHolder.decode("") + e.getMessage());
			}
			return null;
		}
	}
}
