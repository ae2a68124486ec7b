// Stand-in for AndroidX's MenuBuilder.ItemInvoker: only the members the library pieces call.
package app.license;

public interface ItemInvoker {

    public boolean invokeItem(MenuItemData item);
}
