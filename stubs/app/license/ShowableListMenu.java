// Stand-in for AndroidX's ShowableListMenu: only the members the library pieces call.
package app.license;

public interface ShowableListMenu {

    public boolean isShowing();
}
