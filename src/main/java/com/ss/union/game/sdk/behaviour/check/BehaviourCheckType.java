/*
 * Top-level check categories. The name is used in rule lookups and error cache keys and is written
 * as type in JSON, with description written as typeDesc.
 */
package com.ss.union.game.sdk.behaviour.check;

/**
 * 顶级错误类型，以子类型形式存在动态子错误中
 */
public enum BehaviourCheckType {
    BEHAVIOR("behavior", ""),
    PARAM("param", ""),
    API("api", ""),
    CONFIGURATION("configuration", ""),
    MODULE("module", "");

    public String name;
    public String description;

    BehaviourCheckType(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
