package app.license;

public final class IndexHolder {
    public int index;
}
