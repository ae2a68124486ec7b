// Stand-in for Kotlin's Function0: only the member the library pieces call.
package app.license;

public interface LazyInitializer {

    public Object invoke();
}
