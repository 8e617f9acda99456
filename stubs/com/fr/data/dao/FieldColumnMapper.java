package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Stand-in for the engine's field-to-column mapping; the in-memory DAOSession needs none of it.
 */
public class FieldColumnMapper {
    public FieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
    }
}
