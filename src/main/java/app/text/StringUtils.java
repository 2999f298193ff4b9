/*
 * Thin wrappers over StringBuilder and string concatenation. The helpers that return a builder
 * each start a new one from their first argument. The String-returning helpers that take a builder
 * append to it in place, so the caller's builder also holds the result afterwards.
 */
package app.text;

/**
 * String building helpers used for log lines, file paths and request URLs.
 */
public class StringUtils {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return builder(start);
    }

    public static StringBuilder appendSuffix(String text, String suffix) {
        return builder(text).append(suffix);
    }

    public static StringBuilder joinWith(String first, String second) {
        return builder(first).append(second);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String buildPath(StringBuilder builder, String first, String second) {
        return concat(builder, first, second);
    }

    public static String buildUrl(String base, String path) {
        return base + path;
    }
}
