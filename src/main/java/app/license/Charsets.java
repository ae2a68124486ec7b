package app.license;

import java.nio.charset.Charset;

public abstract class Charsets {

    public static final Charset a = kotlin.text.Charsets.UTF_8;
}
