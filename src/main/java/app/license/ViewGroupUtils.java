/*
 * Exposes a view group's clip-to-padding flag through one static call.
 */
package app.license;

import android.view.ViewGroup;

public abstract class ViewGroupUtils {

    public static boolean isClipToPadding(ViewGroup viewGroup) {
        return viewGroup.getClipToPadding();
    }
}
