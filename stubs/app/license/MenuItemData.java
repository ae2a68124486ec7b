// Stand-in for AndroidX's menu item implementation: the library pieces only pass it around.
package app.license;

public class MenuItemData {
}
