package app.license;

public final class KPair {
    public final Object a;
    public final Object b;

    public KPair(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
