package app.license;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerApi28 {

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
