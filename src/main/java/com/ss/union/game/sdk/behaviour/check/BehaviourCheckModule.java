/*
 * The modules a behaviour check belongs to; prefix is used in cache keys, rule lookups and JSON.
 */
package com.ss.union.game.sdk.behaviour.check;

/**
 * 行为校验的模块
 */
public enum BehaviourCheckModule {
    INIT(""),
    AD(""),
    NO_ACCOUNT_PAY("");
    public String prefix;

    private BehaviourCheckModule(String prefix) {
        this.prefix = prefix;
    }
}
