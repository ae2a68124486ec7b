// Stand-in for AndroidX's ActionMenuItemView.PopupCallback: the library pieces only cast it.
package app.license;

public interface PopupCallback {
}
