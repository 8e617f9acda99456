package com.fr.data.core.db.tableObject;

/**
 * Stand-in for the engine's column size holder.
 */
public class ColumnSize {
    public ColumnSize(int size) {
    }
}
