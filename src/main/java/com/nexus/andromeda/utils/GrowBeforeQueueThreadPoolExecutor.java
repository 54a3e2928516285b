package com.nexus.andromeda.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor that starts new threads, up to the maximum pool size, before it queues a
 * task. A plain ThreadPoolExecutor with an unbounded queue never runs more than its core threads,
 * which is not enough for tasks that block for a long time (one per manager connection).
 *
 * <p>It counts the tasks handed in and not yet finished, and raises the core pool size to that
 * count (never above the maximum), so every such task gets a thread. When tasks finish, the core
 * size drops back and the extra threads end after the keep-alive time.
 */
public class GrowBeforeQueueThreadPoolExecutor extends ThreadPoolExecutor {

    /** The core size given at construction; the core size never drops below it. */
    private final int baseCorePoolSize;

    /** Tasks handed to execute() that have not finished yet. Guarded by this. */
    private int tasksNotFinished = 0;

    public GrowBeforeQueueThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.baseCorePoolSize = corePoolSize;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (this) {
            tasksNotFinished++;
            adjustCorePoolSize();
        }
        try {
            super.execute(command);
        } catch (RuntimeException e) {
            // A rejected task never runs, so afterExecute will not count it down.
            synchronized (this) {
                tasksNotFinished--;
                adjustCorePoolSize();
            }
            throw e;
        }
    }

    @Override
    protected void afterExecute(Runnable task, Throwable thrown) {
        super.afterExecute(task, thrown);
        synchronized (this) {
            tasksNotFinished--;
            adjustCorePoolSize();
        }
    }

    /** Core size = tasks not finished, bounded by the base core size and the maximum size. */
    private void adjustCorePoolSize() {
        int wanted = Math.min(Math.max(baseCorePoolSize, tasksNotFinished), getMaximumPoolSize());
        if (wanted != getCorePoolSize()) {
            setCorePoolSize(wanted);
        }
    }
}
