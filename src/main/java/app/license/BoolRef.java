package app.license;

public final class BoolRef {
    public boolean value;
}
