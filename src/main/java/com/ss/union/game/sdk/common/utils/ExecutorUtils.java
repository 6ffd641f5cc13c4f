package com.ss.union.game.sdk.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {

    /**
     * A cached pool reuses idle threads and starts a new one whenever none is free, with no upper
     * bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs the runnable off the calling thread.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
