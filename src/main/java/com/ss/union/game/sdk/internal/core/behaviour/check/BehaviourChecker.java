/*
 * One shared instance forwards each report to whichever manager BehaviourManagerFactory.getManager
 * returns at that call, so reports follow a change of manager.
 */
package com.ss.union.game.sdk.internal.core.behaviour.check;

import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError;
import com.ss.union.game.sdk.behaviour.manager.BehaviourManagerFactory;

/**
 * Reports into the behaviour-check log of the moment.
 */
public class BehaviourChecker {

    private static final BehaviourChecker INSTANCE = new BehaviourChecker();

    public static BehaviourChecker getInstance() {
        return INSTANCE;
    }

    public void reportError(BehaviourCheckError error) {
        // Errors go to addEvent, while warnings below go to addEventNotice.
        BehaviourManagerFactory.getManager().addEvent(error);
    }

    public void reportWarning(BehaviourCheckError error) {
        BehaviourManagerFactory.getManager().addEventNotice(error);
    }

    /**
     * Takes the log with this key out again.
     */
    public void removeLog(String logKey) {
        BehaviourManagerFactory.getManager().removeItem(logKey);
    }
}
