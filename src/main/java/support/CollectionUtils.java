package support;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Collection helpers, handed on to the Kotlin standard library.
 */
public abstract class CollectionUtils {

    public static <T> List<T> listOf(T[] items) {
        return kotlin.collections.CollectionsKt.listOf(items);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        return kotlin.collections.CollectionsKt.toSet(items);
    }

    public static <T, A extends Appendable> A joinTo(Iterable<? extends T> items, A buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform) {
        return kotlin.collections.CollectionsKt.joinTo(items, buffer, separator, prefix, postfix, limit, truncated, transform);
    }
}
