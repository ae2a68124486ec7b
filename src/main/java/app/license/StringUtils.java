package app.license;

/**
 * String helpers, handed on to the Kotlin standard library.
 */
public abstract class StringUtils {

    public static boolean isBlank(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    // contains
    public static boolean s(CharSequence text, CharSequence other) {
        return kotlin.text.StringsKt.contains(text, other, false);
    }

    // take
    public static String x(String text, int count) {
        return kotlin.text.StringsKt.take(text, count);
    }
}
