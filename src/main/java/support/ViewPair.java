package support;

public final class ViewPair {
    public final Object first;
    public final Object second;

    public ViewPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
