// Stand-in for AndroidX's action menu popup callback: only the members the library pieces read.
package app.license;

public class ActionMenuPopupCallback implements PopupCallback {

    public ActionMenuPresenter presenter;
}
