// Stand-in for AndroidX's WindowInsetsCompat builder: only the members the library pieces call.
package app.license;

import android.graphics.Insets;

import java.util.HashMap;
import java.util.Map;

public abstract class InsetsBuilder {

    private final WindowInsetsCompat base;
    private final Map<Integer, Insets> insets = new HashMap<>();

    public InsetsBuilder(WindowInsetsCompat base) {
        this.base = base;
    }

    public void setInsets(int typeMask, Insets value) {
        insets.put(typeMask, value);
    }

    // Types set on this builder take the set value; the rest keep the base's.
    public WindowInsetsCompat build() {
        Map<Integer, Insets> set = new HashMap<>(insets);
        return new WindowInsetsCompat(type -> set.containsKey(type) ? set.get(type) : base.impl.getInsets(type));
    }
}
