/*
 * Insertion-ordered key and value map that converts to a JSONObject; putting an existing key
 * replaces its value but keeps its position.
 */
package util;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public JSONObject toJsonObject() {
        return new JSONObject(values);
    }
}
