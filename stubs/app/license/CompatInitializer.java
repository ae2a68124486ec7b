// Stand-in for AppCompat's saved-state provider: the app keeps no AppCompat state, so it saves an empty bundle.
package app.license;

import android.os.Bundle;

public final class CompatInitializer implements ActivityRegistry.Provider {
    public final BaseActivity activity;

    public CompatInitializer(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
