package com.fr.script;

import com.fr.base.ParameterMapNameSpace;

/**
 * Stand-in for the engine's calculator: resolves names in the thread's saved parameters.
 */
public class Calculator {
    private static final ThreadLocal<ParameterMapNameSpace> THREAD_SAVED = new ThreadLocal<ParameterMapNameSpace>();

    public static Calculator createCalculator() {
        return new Calculator();
    }

    public static void putThreadSavedNameSpace(ParameterMapNameSpace nameSpace) {
        THREAD_SAVED.set(nameSpace);
    }

    public Object resolveVariable(String name) {
        ParameterMapNameSpace nameSpace = THREAD_SAVED.get();
        return nameSpace == null ? null : nameSpace.getVariable(name);
    }
}
