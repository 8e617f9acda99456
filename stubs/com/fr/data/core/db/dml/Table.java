package com.fr.data.core.db.dml;

/**
 * Stand-in for the engine's table name holder.
 */
public class Table {
    public Table(String name) {
    }
}
