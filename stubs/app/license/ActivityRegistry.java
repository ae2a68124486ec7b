// Stand-in for AndroidX's SavedStateRegistry: keeps the providers whose state goes into onSaveInstanceState.
package app.license;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityRegistry {

    public interface Provider {
        Bundle saveState();
    }

    public final Map<String, Provider> providers = new LinkedHashMap<>();

    public void registerProvider(String key, Provider provider) {
        providers.put(key, provider);
    }

    public void saveTo(Bundle outState) {
        for (Map.Entry<String, Provider> entry : providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }
}
