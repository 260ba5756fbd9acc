// Stand-in for the hybrid runtime's bridge dispatcher (outside code): the page calls a public bridge method by name.
package m.client.android.library.core.bridge;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WNInterfaceManager {
	private InterfaceJavascript interfaceJS;

	public InterfaceJavascript getInterfaceJS() {
		return interfaceJS;
	}

	public void setInterfaceJS(InterfaceJavascript interfaceJS) {
		this.interfaceJS = interfaceJS;
	}

	/** Calls the bridge's public method of that name whose parameters take the arguments; returns its answer as text. */
	@JavascriptInterface
	public String call(String method, String jsonArgs) throws JSONException {
		JSONArray args = jsonArgs == null || jsonArgs.isEmpty() ? new JSONArray() : new JSONArray(jsonArgs);
		for (Method m : interfaceJS.getClass().getMethods()) {
			if (!m.getName().equals(method) || m.getParameterCount() != args.length()) {
				continue;
			}
			Object[] values = convert(m.getParameterTypes(), args);
			if (values == null) {
				continue;
			}
			try {
				Object result = m.invoke(interfaceJS, values);
				return result == null ? null : String.valueOf(result);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
			}
		}
		throw new IllegalArgumentException("no bridge method " + method + "/" + args.length());
	}

	private static Object[] convert(Class<?>[] types, JSONArray args) throws JSONException {
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object arg = args.isNull(i) ? null : args.get(i);
			Class<?> t = types[i];
			if (t == String.class) {
				values[i] = arg == null ? null : String.valueOf(arg);
			} else if (t == int.class || t == Integer.class) {
				values[i] = args.getInt(i);
			} else if (t == long.class || t == Long.class) {
				values[i] = args.getLong(i);
			} else if (t == boolean.class || t == Boolean.class) {
				values[i] = args.getBoolean(i);
			} else if (t == double.class || t == Double.class) {
				values[i] = args.getDouble(i);
			} else if (t == JSONObject.class) {
				values[i] = arg instanceof JSONObject ? arg : new JSONObject(String.valueOf(arg));
			} else if (t == JSONArray.class) {
				values[i] = arg instanceof JSONArray ? arg : new JSONArray(String.valueOf(arg));
			} else {
				return null;
			}
		}
		return values;
	}
}
