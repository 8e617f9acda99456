package com.fr.fs.fun;

/** A plugin's plate, started before the built-in plates or, when isAppendToLast, after them. */
public interface PlateProvider {
    String mark();

    /**
     * The plate's class itself, not an instance of it.
     */
    Class classForPlate();

    boolean isAppendToLast();
}
