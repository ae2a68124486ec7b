package app.license;

import java.util.List;

/**
 * Finds the next delimiter of a text; at one position the first delimiter in the list wins, so
 * "\r\n" is taken before "\n".
 */
public final class LineSplitOptions {
    public final List<String> delimiters;
    public final boolean ignoreCase;

    public LineSplitOptions(List<String> delimiters, boolean ignoreCase) {
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
    }

    /**
     * Returns {index, length} of the next delimiter at or after from, or null when there is none.
     */
    public int[] nextMatch(CharSequence input, int from) {
        for (int index = from; index < input.length(); index++) {
            for (String delimiter : delimiters) {
                if (kotlin.text.StringsKt.regionMatches(input, index, delimiter, 0, delimiter.length(), ignoreCase)) {
                    return new int[]{index, delimiter.length()};
                }
            }
        }
        return null;
    }
}
