// Stand-in for a menu provider held by AndroidX's Toolbar menu host: only the members the library pieces read.
package app.license;

public class Listener {

    public Target target;

    // What the provider's prepare-menu call goes to.
    public interface Target {

        public void onPrepareMenu();
    }
}
