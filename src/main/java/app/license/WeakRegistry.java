/*
 * Holds one shared synchronized map whose keys are weakly held, so an entry vanishes once its key
 * is otherwise unreachable.
 */
package app.license;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakRegistry {

    /**
     * Iterating the map's views still needs a block synchronized on the map itself.
     */
    public static final Map registry = Collections.synchronizedMap(new WeakHashMap<>());
}
