package com.fr.data.core.db.dml;

/**
 * Stand-in for the engine's table name holder.
 */
public class Table {
    private final String name;

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
