// Stand-in for AndroidX's WindowInsetsCompat builder for API 20: the library pieces only construct it.
package app.license;

public class InsetsBuilderApi20 extends InsetsBuilder {

    public InsetsBuilderApi20(WindowInsetsCompat base) {
        super(base);
    }
}
