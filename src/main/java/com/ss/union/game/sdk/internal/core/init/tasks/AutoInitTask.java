package com.ss.union.game.sdk.internal.core.init.tasks;

import android.content.Context;

import com.ss.union.game.sdk.behaviour.regular.BehaviourRegularConfig;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.utils.task.TaskChain;

/**
 * Runs at app start: keeps the game's context and loads the behaviour-check rules, so that what
 * happens before and during the game's init call is checked against them.
 */
public class AutoInitTask extends TaskChain.Task {

    private final Context context;

    public AutoInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        super.execute();
        // The context goes in first: SdkConfig reads nothing and caches nothing until
        // ContextProvider has one, so anything loaded before this sees empty settings.
        ContextProvider.attach(context);
        BehaviourRegularConfig.init();
    }
}
