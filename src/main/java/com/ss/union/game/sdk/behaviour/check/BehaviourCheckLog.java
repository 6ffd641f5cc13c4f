/*
 * Wraps a plain message or a BehaviourCheckError as a timestamped log entry with a level, and
 * turns entries into JSON. The normal and guide factories take a module and text. The warning and
 * error factories take the module from the error and return null for a null error, which is what
 * create yields when checking is off.
 */
package com.ss.union.game.sdk.behaviour.check;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行为校验日志，可以是普通信息、引导、警告或错误。
 */
public class BehaviourCheckLog {
    public final BehaviourCheckModule module;
    public final LogLevel level;
    public final String message;

    public final long timestamp;
    public final BehaviourCheckError error;
    public final String key;

    /**
     * The timestamp is taken at construction. The key is the module prefix plus the message for
     * plain entries, or the prefix plus the error's code and detail otherwise, so entries for the
     * same error share a key.
     */
    private BehaviourCheckLog(BehaviourCheckModule module, LogLevel level, String message, BehaviourCheckError error) {

        this.module = module;
        this.level = level;
        this.message = message;
        this.error = error;
        this.timestamp = System.currentTimeMillis();
        if (error == null) {
            key = module.prefix + message;
        } else {
            key = module.prefix + error.code + error.detail;
        }
    }

    public static BehaviourCheckLog normal(BehaviourCheckModule module, String message) {
        return new BehaviourCheckLog(module, LogLevel.NORMAL, message, null);
    }

    public static BehaviourCheckLog guide(BehaviourCheckModule module, String message) {
        return new BehaviourCheckLog(module, LogLevel.GUIDE, message, null);
    }

    public static BehaviourCheckLog warning(BehaviourCheckError error) {
        if (error == null) {
            return null;
        }
        return new BehaviourCheckLog(error.module, LogLevel.WARNING, "", error);
    }

    public static BehaviourCheckLog error(BehaviourCheckError error) {
        if (error == null) {
            return null;
        }
        return new BehaviourCheckLog(error.module, LogLevel.ERROR, "", error);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("", key);
            json.put("module", this.module.prefix);
            json.put("level", this.level);
            json.put("msg", this.message);
            json.put("err", this.error == null ? null : this.error.toJson());
            json.put("timestamp", this.timestamp);
        } catch (Throwable e) {

        }
        return json;
    }

    /**
     * Any exception, such as from a null list or a null element, stops the loop and is swallowed,
     * returning only the entries added so far.
     */
    public static JSONArray toJsonArray(List<BehaviourCheckLog> logs) {
        JSONArray array = new JSONArray();
        try {
            for (BehaviourCheckLog log : logs) {
                array.put(log.toJson());
            }
        } catch (Throwable e) {

        }
        return array;
    }


    public enum LogLevel {
        NORMAL, GUIDE, ERROR, WARNING
    }
}
