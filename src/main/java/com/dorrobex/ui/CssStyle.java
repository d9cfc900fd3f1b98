package com.dorrobex.ui;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * A style's properties in their order, and the base path that its relative urls start from.
 */
public class CssStyle {

    /**
     * Keeps the order properties were put in; putting an existing key replaces its value but keeps
     * its place.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    private final String basePath;

    public CssStyle(String basePath) {
        this.basePath = basePath;
    }

    public Collection<String> keys() {
        // The map's live key view: removing a key from it removes the property.
        return values.keySet();
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        // A value that is not a string comes back through toString, e.g. the Integer 10 as "10".
        return value == null ? null : value.toString();
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * An empty style with the same base path.
     */
    public CssStyle newStyle() {
        return new CssStyle(basePath);
    }
}
