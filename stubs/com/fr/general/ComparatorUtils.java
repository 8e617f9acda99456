package com.fr.general;

/**
 * Stand-in for the engine's null-safe equality; boxed whole numbers compare by value.
 */
public class ComparatorUtils {

    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Number && b instanceof Number && !(a instanceof Double || a instanceof Float)
                && !(b instanceof Double || b instanceof Float)) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }
}
