package app.license;

/**
 * The outcome of a coroutine step: its value, or a ResultFailure.
 */
public final class ResultHolder {
    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
