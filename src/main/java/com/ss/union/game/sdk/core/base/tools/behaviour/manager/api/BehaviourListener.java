/*
 * Told by a BehaviourManager when its log starts, is reset, or gains or loses an item.
 */
package com.ss.union.game.sdk.core.base.tools.behaviour.manager.api;

import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;

public interface BehaviourListener {
    void onStart();

    void onReset();

    void onItemAdded(BehaviourCheckLog item);

    void onItemRemoved(String key);
}
