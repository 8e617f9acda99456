package com.fr.stable;

import java.util.Arrays;

/**
 * Stand-in for the engine's array helpers; the result keeps the first array's runtime type.
 */
public class ArrayUtils {

    public static Object[] addAll(Object[] first, Object[] second) {
        Object[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static Object[] add(Object[] array, Object element) {
        Object[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = element;
        return result;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
