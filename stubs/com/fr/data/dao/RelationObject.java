package com.fr.data.dao;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the engine's relation row: the ids it joins, each read by the class it belongs to.
 */
public class RelationObject {
    private final Map<Class, Object> values = new LinkedHashMap<Class, Object>();

    public RelationObject put(Class c, Object value) {
        values.put(c, value);
        return this;
    }

    public Object getValue(Class c) {
        return values.get(c);
    }

    public boolean equals(Object o) {
        return o instanceof RelationObject && values.equals(((RelationObject) o).values);
    }

    public int hashCode() {
        return values.hashCode();
    }
}
