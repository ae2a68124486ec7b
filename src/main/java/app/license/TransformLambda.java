package app.license;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

/**
 * Cuts the part of text that a range covers.
 */
public final class TransformLambda implements Function1<IntRange, String> {
    public final int id;
    public final CharSequence text;

    public TransformLambda(int id, CharSequence text) {
        this.id = id;
        this.text = text;
    }

    @Override
    public String invoke(IntRange range) {
        return kotlin.text.StringsKt.substring(text, range);
    }
}
