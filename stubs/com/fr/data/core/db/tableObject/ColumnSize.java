package com.fr.data.core.db.tableObject;

/**
 * Stand-in for the engine's column size holder.
 */
public class ColumnSize {
    private final int size;

    public ColumnSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
