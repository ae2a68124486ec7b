// Stand-in for the library's int-bounded state base: only the constructor the library pieces call.
package app.license;

public abstract class BoundedState {

    public BoundedState(int bound) {
    }
}
