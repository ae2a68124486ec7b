// Stand-in for AndroidX's Toolbar: only the members the library pieces read.
package androidx.appcompat.widget;

import app.license.ActionMenuHost;
import app.license.Listener;

import java.util.concurrent.CopyOnWriteArrayList;

public class Toolbar {

    public final MenuView menuView = new MenuView();
    public final MenuHost menuHostHelper = new MenuHost();

    public static class MenuView {

        public ActionMenuHost presenter;
    }

    public static class MenuHost {

        public final CopyOnWriteArrayList<Listener> menuProviders = new CopyOnWriteArrayList<>();
    }
}
