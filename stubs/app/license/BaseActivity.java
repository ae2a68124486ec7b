// Stand-in for the AndroidX activity base (ComponentActivity/AppCompatActivity): saved-state providers, context listeners and a lifecycle coroutine scope.
package app.license;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public class BaseActivity extends Activity {

    public static final class StateController {
        public final ActivityRegistry registry = new ActivityRegistry();
    }

    public final StateController stateController = new StateController();
    public final List<ContextAvailableListener> contextListeners = new ArrayList<>();
    // Main-thread scope, cancelled in onDestroy
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();

    public final void addContextListener(ContextAvailableListener listener) {
        contextListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (ContextAvailableListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateController.registry.saveTo(outState);
    }

    @Override
    protected void onDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}
