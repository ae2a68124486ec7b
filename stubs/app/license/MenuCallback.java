// Stand-in for AndroidX's MenuBuilder.Callback mode half: only the members the library pieces implement.
package app.license;

public interface MenuCallback {

    public void onMenuModeChange(MenuBuilder menu);
}
