package app.license;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands a field's text to the callback after each change.
 */
public final class TextWatcherAdapter implements TextWatcher {
    public final Callback callback;

    public TextWatcherAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        callback.invoke(String.valueOf(text));
    }
}
