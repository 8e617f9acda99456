package com.fr.base;

/**
 * Stand-in for the engine's report parameter: a name with its value.
 */
public class Parameter {
    private final String name;
    private final Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
