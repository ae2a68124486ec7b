package app.license;

import android.media.ToneGenerator;

/**
 * 1: releases the tone generator once its tone has played.
 */
public final class DeferredTask implements Runnable {
    public final ToneGenerator toneGenerator;
    public final int task;

    public DeferredTask(ToneGenerator toneGenerator, int task) {
        this.toneGenerator = toneGenerator;
        this.task = task;
    }

    @Override
    public void run() {
        toneGenerator.release();
    }
}
