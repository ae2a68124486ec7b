// Stand-in for the presenter of AndroidX's ActionMenuView: only the members the library pieces call.
package app.license;

public interface ActionMenuHost {

    public boolean isOverflowMenuShowing();
}
