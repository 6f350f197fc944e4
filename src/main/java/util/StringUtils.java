/*
 * True only for a non-null string with at least one character; a string of only spaces counts.
 */
package util;

public final class StringUtils {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
