// Stand-in for AndroidX's ActionMenuPresenter: only the members the library pieces call or read.
package app.license;

public class ActionMenuPresenter {

    public Runnable postedOpenRunnable;
    public MenuPopupHelper actionButtonPopup;
    public MenuPopupHelper overflowPopup;

    // The stand-in has no overflow menu of its own to show or hide.
    public void showOverflowMenu() {
    }

    public void hideOverflowMenu() {
    }
}
