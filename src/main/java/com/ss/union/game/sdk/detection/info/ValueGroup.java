/*
 * Pairs one key with its values and turns groups into JSON of the form {key: [values]}. Equality
 * and hashing use only the key, which is how the collectors spot an existing group in their lists.
 */
package com.ss.union.game.sdk.detection.info;

import android.support.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A key with its distinct values, kept in insertion order.
 */
public class ValueGroup {
    public String key;
    /**
     * The set ignores a repeated value, keeping its first position.
     */
    private Set<String> values = new LinkedHashSet<>();

    public ValueGroup(String key) {
        this.key = key;
    }

    public void addValue(String value) {
        values.add(value);
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            JSONArray values = new JSONArray(this.values);
            object.put(key, values);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ValueGroup)) return false;
        // A null key never equals another group, only the same reference.
        if (key == null) return false;
        return key.equals(((ValueGroup) obj).key);
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + key.hashCode();
        return hash;
    }

    /**
     * Returns "" when empty, otherwise the earliest added value.
     */
    public String firstValue() {
        if (values.size() == 0) return "";
        return values.iterator().next();
    }

    /**
     * Each group becomes one object in the array; if a conversion throws, the array holds only the
     * groups added before it.
     */
    public static JSONArray toJsonArray(List<ValueGroup> valueGroups) {
        JSONArray array = new JSONArray();
        try {
            for (ValueGroup group : valueGroups) {
                array.put(group.toJson());
            }
        } catch (Throwable t) {

        }
        return array;
    }

}
