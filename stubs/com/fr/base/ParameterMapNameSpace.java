package com.fr.base;

import java.util.Map;

/**
 * Stand-in for the engine's name space over a parameter map.
 */
public class ParameterMapNameSpace {
    private final Map map;

    private ParameterMapNameSpace(Map map) {
        this.map = map;
    }

    public static ParameterMapNameSpace create(Map map) {
        return new ParameterMapNameSpace(map);
    }

    public Object getVariable(String name) {
        return map == null ? null : map.get(name);
    }
}
