// Stand-in for AndroidX's list menu presenter: only the members the library pieces call or read.
package app.license;

public class MenuPresenter {

    public MenuListAdapter adapter;

    public void onCloseMenu(BaseMenuBuilder menu, boolean allMenusAreClosing) {
    }
}
