package app.license;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs queued tasks one at a time, in order, on a background thread.
 */
public final class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public final Executor threads = Executors.newCachedThreadPool();
    public Runnable active;

    @Override
    public synchronized void execute(Runnable task) {
        tasks.offer(new BackgroundTask(this, 0, task));
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            threads.execute(active);
        }
    }
}
