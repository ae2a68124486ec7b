package app.license;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * The source sequence with transform applied to each element.
 */
public final class ConcatSequence<T, R> implements Sequence<R> {
    public final Sequence<T> source;
    public final Function1<? super T, R> transform;

    public ConcatSequence(Sequence<T> source, Function1<? super T, R> transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public Iterator<R> iterator() {
        return kotlin.sequences.SequencesKt.map(source, transform).iterator();
    }
}
