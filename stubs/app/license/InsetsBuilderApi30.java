// Stand-in for AndroidX's WindowInsetsCompat builder for API 30: the library pieces only construct it.
package app.license;

public class InsetsBuilderApi30 extends InsetsBuilder {

    public InsetsBuilderApi30(WindowInsetsCompat base) {
        super(base);
    }
}
