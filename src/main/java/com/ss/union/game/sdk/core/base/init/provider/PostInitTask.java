/*
 * Marks itself done through the base TaskChain.Task execute, then hands a PostInitRunnable holding
 * this task to ExecutorUtils.execute.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import com.ss.union.game.sdk.common.utils.ExecutorUtils;
import com.ss.union.game.sdk.common.utils.task.TaskChain;

class PostInitTask extends TaskChain.Task {

    @Override
    public void execute() {
        super.execute();
        ExecutorUtils.execute(new PostInitRunnable(this));
    }
}
