package com.fr.fs.fun;

/**
 * A plugin's plate: FSModule starts the class under the mark, before the built-in plates or, when
 * isAppendToLast is true, after them.
 */
public interface PlateProvider {
    String mark();

    Class classForPlate();

    boolean isAppendToLast();
}
