package com.ss.union.game.sdk.common.utils.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks one after another in the order they were added, then the finish task.
 */
public class TaskChain {

    private final List<Task> tasks = new ArrayList<>();
    private Task finishTask;

    public TaskChain addTask(Task task) {
        tasks.add(task);
        return this;
    }

    public TaskChain setFinishTask(Task task) {
        finishTask = task;
        return this;
    }

    /**
     * Runs synchronously on the calling thread. A task that throws stops the chain, and the finish
     * task does not run. Tasks stay in the list, so starting again runs them again.
     */
    public void start() {
        for (Task task : tasks) {
            task.execute();
        }
        if (finishTask != null) {
            finishTask.execute();
        }
    }

    public static class Task {
        /**
         * Does nothing unless a subclass overrides it.
         */
        public void execute() {
        }
    }
}
