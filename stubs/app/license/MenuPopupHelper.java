// Stand-in for AndroidX's MenuPopupHelper: only the members the library pieces call.
package app.license;

public class MenuPopupHelper {

    public MenuPopup popup;

    public MenuPopup getPopup() {
        return popup;
    }
}
