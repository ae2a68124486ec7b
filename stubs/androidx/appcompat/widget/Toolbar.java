// Stand-in for AndroidX's Toolbar: only the members the library pieces read.
package androidx.appcompat.widget;

import app.license.ActionMenuHost;
import app.license.Listener;

import java.util.concurrent.CopyOnWriteArrayList;

public class Toolbar {

    // The menu view.
    public final MenuView a = new MenuView();
    // The menu host with its listeners.
    public final MenuHost G = new MenuHost();

    public static class MenuView {

        // The menu view's presenter.
        public ActionMenuHost t;
    }

    public static class MenuHost {

        // The registered listeners.
        public final CopyOnWriteArrayList<Listener> d = new CopyOnWriteArrayList<>();
    }
}
