// Stand-in for AndroidX's WindowInsetsCompat builder for API 29: the library pieces only construct it.
package app.license;

public class InsetsBuilderApi29 extends InsetsBuilder {

    public InsetsBuilderApi29(WindowInsetsCompat base) {
        super(base);
    }
}
