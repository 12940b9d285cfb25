/*
 * Wraps a task so that, when it runs, its entry in the executor's refs map, keyed by the task's
 * hash code as a string, is dropped first.
 */
package com.cmic.sso.sdk.d;

/**
 * A task posted through MainHandlerExecutor: forgets its reference there, then runs it.
 */
final class ResultBuilder implements Runnable {
    private final TaskExecutor.MainThreadExecutor.MainHandlerExecutor executor;
    private final Runnable task;

    ResultBuilder(TaskExecutor.MainThreadExecutor.MainHandlerExecutor executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        executor.refs.remove(Integer.toString(task.hashCode()));
        // The removal comes before the run, so refs is cleared even if the task throws.
        task.run();
    }
}
