package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Stand-in for the engine's field-to-column mapping: a plain holder of what it is given.
 */
public class FieldColumnMapper {
    private final String fieldName;
    private final int sqlType;
    private final String columnName;
    private final ColumnSize columnSize;
    private final boolean nullable;

    public FieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
        this.fieldName = fieldName;
        this.sqlType = sqlType;
        this.columnName = columnName;
        this.columnSize = columnSize;
        this.nullable = nullable;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getColumnName() {
        return columnName;
    }
}
