package com.fr.general.data;

/**
 * Stand-in for the engine's data model: the rows of a table data, read by row and column.
 */
public interface DataModel {

    int getRowCount();

    /** Null for an empty cell or a column the row does not have. */
    Object getValueAt(int row, int column);
}
