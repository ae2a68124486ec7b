// Stand-in for AndroidX's AlertDialog: a platform Dialog, whose dismiss() and getWindow() the library pieces call.
package app.license;

import android.app.Dialog;
import android.content.Context;

public class AlertDialogRef extends Dialog {

    public AlertDialogRef(Context context) {
        super(context);
    }
}
