/*
 * Callback that takes a view and its insets and returns the insets to apply.
 */
package app.license;

import android.view.View;

public interface WindowInsetsListener
{
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowinsetscompat);
}
