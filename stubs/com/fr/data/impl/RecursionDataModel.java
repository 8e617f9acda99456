package com.fr.data.impl;

import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;

/**
 * Stand-in for the engine's tree data model: rows with a mark and a parent-mark column.
 */
public class RecursionDataModel implements DataModel {
    private final DataModel rows;
    private final int markField;
    private final int parentMarkField;

    public RecursionDataModel(DataModel rows, int markField, int parentMarkField) {
        this.rows = rows;
        this.markField = markField;
        this.parentMarkField = parentMarkField;
    }

    public int getMarkField() {
        return markField;
    }

    public int getParentMarkField() {
        return parentMarkField;
    }

    /** The parent's mark of a row; "" for a root row. */
    public String getParentValue(int row) {
        return GeneralUtils.objectToString(rows.getValueAt(row, parentMarkField));
    }

    public int getRowCount() {
        return rows.getRowCount();
    }

    public Object getValueAt(int row, int column) {
        return rows.getValueAt(row, column);
    }
}
