// Stand-in for AndroidX's Fade: only the constructor the library pieces call.
package app.license;

public class Fade extends Transition {

    public Fade(int fadingMode) {
    }
}
