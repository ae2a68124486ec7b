package app.license;

/**
 * Receives a new value: a switch's state, a tab's index or a field's text.
 */
public interface Callback {
    void invoke(Object value);
}
