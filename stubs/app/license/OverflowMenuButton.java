// Stand-in for AndroidX's overflow menu button: only the members the library pieces read.
package app.license;

import android.content.Context;
import android.widget.ImageView;

public class OverflowMenuButton extends ImageView {

    public ActionMenuPresenter presenter;

    public OverflowMenuButton(Context context) {
        super(context);
    }
}
