// Stand-in for AndroidX's menu interface: only the members the library pieces call.
package app.license;

import android.view.KeyEvent;

public interface BaseMenuBuilder {

    public void close(boolean closeAllMenus);

    public boolean performShortcut(int keyCode, KeyEvent event, int flags);
}
