package app.license;

import java.util.List;

import kotlin.sequences.Sequence;

public abstract class SequenceUtils {

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return kotlin.sequences.SequencesKt.toList(sequence);
    }
}
