// Stand-in for a menu listener entry held by AndroidX's Toolbar: only the members the library pieces read.
package app.license;

public class Listener {

    public Target a;

    // What the listener tells that the toolbar menu closed.
    public interface Target {

        public void s();
    }
}
