/*
 * Implements the behaviour-manager interface with no effect, for when behaviour checking is off.
 * Every method ignores its input; the two item getters return a new empty list on each call. One
 * shared instance is created lazily through the holder class.
 */
package com.ss.union.game.sdk.behaviour.manager;

import com.ss.union.game.sdk.core.base.tools.behaviour.manager.api.BehaviourListener;
import com.ss.union.game.sdk.core.base.tools.behaviour.manager.api.BehaviourManager;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckModule;

import java.util.ArrayList;
import java.util.List;

class NoopBehaviourManager implements BehaviourManager {
    private static class InstanceHolder {
        private static final NoopBehaviourManager INSTANCE = new NoopBehaviourManager();
    }

    public static NoopBehaviourManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The private constructor keeps getInstance as the only way to obtain this manager.
     */
    private NoopBehaviourManager() {}

    @Override
    public void start() {}

    @Override
    public void reset() {}

    @Override
    public List<BehaviourCheckLog> getVisibleItems() {
        // A new list each time keeps callers that add to the result from sharing or affecting any
        // state.
        return new ArrayList<>();
    }


    @Override
    public List<BehaviourCheckLog> getAllItems() {
        return new ArrayList<>();
    }

    @Override
    public void dismissItem(String logKey) {}

    @Override
    public void addItem(BehaviourCheckLog item) {}

    @Override
    public void removeItem(String msgKey) {}

    @Override
    public void addMessageNotice(BehaviourCheckModule module, final String msg) {}

    @Override
    public void addMessage(BehaviourCheckModule module, final String msg) {}

    @Override
    public void addEventNotice(BehaviourCheckError e) {}

    @Override
    public void addEvent(BehaviourCheckError e) {}

    @Override
    public void addListener(BehaviourListener listener) {}

    @Override
    public void removeListener(BehaviourListener listener) {}
}
