package bankpay;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson deserializer that turns any JSON tree into plain Java values: null, Boolean, String,
 * Integer, Long or Double, a HashMap for objects and an ArrayList for arrays. Nested elements are
 * passed back to the context as Object.class, so registering it for Object applies it at every
 * depth.
 */
public class ObjectDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonNull()) {
            return null;
        } else if (json.isJsonPrimitive()) {
            return parsePrimitive(json.getAsJsonPrimitive());
        } else if (json.isJsonArray()) {
            return parseArray(json.getAsJsonArray(), context);
        } else {
            return parseObject(json.getAsJsonObject(), context);
        }
    }

    private Object parsePrimitive(JsonPrimitive prim) {
        if (prim.isBoolean()) {
            return prim.getAsBoolean();
        } else if (prim.isString()) {
            return prim.getAsString();
        } else {
            //Check if a number that should be long is just 1.0
            BigDecimal bigDec = prim.getAsBigDecimal();
            try {
                bigDec.toBigIntegerExact();
                try {
                    return bigDec.intValueExact();
                } catch (ArithmeticException e) {
                    Logger2.logDebug(e.getMessage());
                }
                return bigDec.longValue();
            } catch (ArithmeticException e) {
                Logger2.logDebug(e.getMessage());
            }

            return bigDec.doubleValue();
        }
    }

    private Object parseObject(JsonObject obj, JsonDeserializationContext context) {
        // HashMap does not keep the JSON key order.
        Map<String, Object> contents = new HashMap<String, Object>();

        for (Map.Entry<String, JsonElement> prop : obj.entrySet()) {
            contents.put(prop.getKey(), context.deserialize(prop.getValue(), Object.class));
        }

        return contents;
    }

    private Object parseArray(JsonArray array, JsonDeserializationContext context) {
        List<Object> contents = new ArrayList<Object>();
        for (int i = 0; i < array.size(); i++) {
            contents.add(context.deserialize(array.get(i), Object.class));
        }
        return contents;
    }
}
