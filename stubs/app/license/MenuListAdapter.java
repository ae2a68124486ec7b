// Stand-in for AndroidX's menu list adapter: only the members the library pieces call.
package app.license;

public class MenuListAdapter {

    public MenuListAdapter(MenuPresenter presenter) {
    }

    // The stand-in lists no items.
    public MenuItemData getItem(int position) {
        return null;
    }
}
