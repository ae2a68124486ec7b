package app.license;

import java.util.List;

public abstract class ListUtils {

    public static int lastIndex(List<?> list) {
        return kotlin.collections.CollectionsKt.getLastIndex(list);
    }
}
