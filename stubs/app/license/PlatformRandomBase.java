// Stand-in for Kotlin's platform Random base: only the members the library pieces override.
package app.license;

import java.util.Random;

public abstract class PlatformRandomBase {

    // A random int in [from, until).
    public abstract int c(int from, int until);

    // The java.util.Random to draw from.
    public abstract Random d();
}
