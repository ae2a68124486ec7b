package app.license;

import android.view.View;

public final class HideToastTask implements Runnable {
    public final int id;
    public final View view;

    public HideToastTask(int id, View view) {
        this.id = id;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
