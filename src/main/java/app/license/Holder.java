package app.license;

/**
 * A mutable slot for a view or a value that listeners share.
 */
public final class Holder {
    public Object value;
}
