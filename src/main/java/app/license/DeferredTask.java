package app.license;

import android.media.ToneGenerator;

/**
 * 1: releases the tone generator once its tone has played.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final int task;

    public DeferredTask(Object target, int task) {
        this.target = target;
        this.task = task;
    }

    @Override
    public void run() {
        ((ToneGenerator) target).release();
    }
}
