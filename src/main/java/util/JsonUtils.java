/*
 * Turns a JsonMap into compact JSON text, such as {"key":"value"}.
 */
package util;

public final class JsonUtils {
    public static String toJson(JsonMap map) {
        return map.toJsonObject().toString();
    }
}
