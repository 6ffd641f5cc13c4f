/*
 * A singleton facade. Errors are handed to BehaviourChecker, while successes become message
 * notices in the factory's current manager.
 */
package com.ss.union.game.sdk.module.core.check.behaviour;

import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckModule;
import com.ss.union.game.sdk.behaviour.manager.BehaviourManagerFactory;
import com.ss.union.game.sdk.internal.core.behaviour.check.BehaviourChecker;

/**
 * The modules' name for BehaviourChecker.
 */
public class BehaviourCheckManager {

    /**
     * Created eagerly, so every getInstance call returns this same object.
     */
    private static final BehaviourCheckManager INSTANCE = new BehaviourCheckManager();

    public static BehaviourCheckManager getInstance() {
        return INSTANCE;
    }

    public void reportError(BehaviourCheckError error) {
        BehaviourChecker.getInstance().reportError(error);
    }

    public void reportSuccess(BehaviourCheckModule module, String message) {
        // Unlike reportError, this skips BehaviourChecker and adds a notice straight to the
        // manager. The tests read it back as a GUIDE-level entry.
        BehaviourManagerFactory.getManager().addMessageNotice(module, message);
    }
}
