/*
 * Entries come in whole through addItem, as a module with a message, or as a BehaviourCheckError.
 * They leave by key through removeItem or dismissItem. Listeners that want the changes are
 * registered with addListener.
 */
package com.ss.union.game.sdk.core.base.tools.behaviour.manager.api;

import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckModule;

import java.util.List;

/**
 * The behaviour-check log: what the SDK tells the game's developer, and who listens to it.
 */
public interface BehaviourManager {
    void start();

    void reset();

    List<BehaviourCheckLog> getVisibleItems();

    List<BehaviourCheckLog> getAllItems();

    void dismissItem(String logKey);

    void addItem(BehaviourCheckLog item);

    /**
     * BehaviourChecker.removeLog passes its key straight to this method.
     */
    void removeItem(String msgKey);

    void addMessageNotice(BehaviourCheckModule module, String msg);

    void addMessage(BehaviourCheckModule module, String msg);

    void addEventNotice(BehaviourCheckError e);

    void addEvent(BehaviourCheckError e);

    void addListener(BehaviourListener listener);

    void removeListener(BehaviourListener listener);
}
