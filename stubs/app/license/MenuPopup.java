// Stand-in for AndroidX's MenuPopup: a popup menu the library pieces return as a ShowableListMenu.
package app.license;

public abstract class MenuPopup implements ShowableListMenu {
}
