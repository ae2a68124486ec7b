package app.license;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * The ranges of the parts of input between delimiters, from startIndex on; a limit above 0 caps
 * the number of parts.
 */
public final class LineSplitSequence implements Sequence<IntRange> {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final LineSplitOptions options;

    public LineSplitSequence(CharSequence input, int startIndex, int limit, LineSplitOptions options) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.options = options;
    }

    @Override
    public Iterator<IntRange> iterator() {
        List<IntRange> ranges = new ArrayList<>();
        int start = startIndex;
        int[] match = options.nextMatch(input, start);
        while (match != null && (limit <= 0 || ranges.size() + 1 < limit)) {
            ranges.add(new IntRange(start, match[0] - 1));
            start = match[0] + match[1];
            match = options.nextMatch(input, start);
        }
        ranges.add(new IntRange(start, input.length() - 1));
        return ranges.iterator();
    }
}
