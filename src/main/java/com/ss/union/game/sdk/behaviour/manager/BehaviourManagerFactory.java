/*
 * Returns the real behaviour-check manager when the game settings enable behaviour checking, and
 * otherwise a no-op manager; the setting is read again on every call.
 */
package com.ss.union.game.sdk.behaviour.manager;

import com.ss.union.game.sdk.internal.feature.config.SdkConfig.GameSettings;
import com.ss.union.game.sdk.core.base.tools.behaviour.manager.api.BehaviourManager;

public class BehaviourManagerFactory {
    public static BehaviourManager getManager() {
        if (GameSettings.isBehaviourCheckEnabled()) {
            return BehaviourManagerImpl.getInstance();
        }
        return NoopBehaviourManager.getInstance();
    }
}
