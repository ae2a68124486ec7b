/*
 * Implements the platform's listener for key events that no view handled, with no state of its
 * own.
 */
package app.license;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener
    implements android.view.View.OnUnhandledKeyEventListener
{

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyevent)
    {
        throw null;
    }

    public UnhandledKeyListener()
    {
    }
}
