// Stand-in for AndroidX's MenuPresenter.Callback: only the members the library pieces implement.
package app.license;

public interface MenuViewCallback {

    public void onCloseMenu(BaseMenuBuilder menu, boolean allMenusAreClosing);

    public boolean onSubMenuSelected(BaseMenuBuilder subMenu);
}
