/*
 * Thin wrappers that pass JSON text to ObjectMapper for model, list or map binding, plus a
 * case-insensitive single-key lookup on a JSON object.
 */
package com.obdetec.mrd.tools;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * data is turned into text with toString before binding, so null data throws
     * NullPointerException.
     */
    public static <T> T bindData(Object data, Class<T> tClass) {
        return ObjectMapper.bindModel(data.toString(), tClass);
    }

    public static <T> List<T> bindDataList(Object data, Class<T> tClass) {
        return ObjectMapper.bindModelList(data.toString(), tClass);
    }

    public static Map bindDataToModel(String mess) {
        return ObjectMapper.bindDataToMap(mess);
    }

    /**
     * Get the value of json data according to key (case-insensitive)
     */
    public static String getValue(String obj, String k) {
        if (obj != null && k != null) {
            String v = null;
            // Only text that begins with '{' and ends with '}' is parsed; an array, padded text or
            // anything else returns null.
            if (obj.startsWith("{") && obj.endsWith("}")) {
                try {
                    JSONObject json = new JSONObject(obj);
                    Iterator it = json.keys();

                    while(it.hasNext()) {
                        String key = it.next().toString();
                        // The first key the iterator yields that matches ignoring case wins; for
                        // example, {"Name":"a"} with k "name" gives "a". Nested values come back
                        // as their JSON text.
                        if (key.equalsIgnoreCase(k)) {
                            v = json.get(key).toString();
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is logged through Tools, and null is returned.
                    Tools.getInstance().printLog(e);
                }
            }

            return v;
        } else {
            return null;
        }
    }
}
