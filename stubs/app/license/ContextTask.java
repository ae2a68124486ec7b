// Stand-in for the library's delayed context task: only what BackgroundTask constructs and posts.
package app.license;

import android.content.Context;

public class ContextTask implements Runnable {

    public ContextTask(Context context, int kind) {
    }

    // The stand-in has no delayed work to do.
    @Override
    public void run() {
    }
}
