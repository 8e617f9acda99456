package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Stand-in for the engine's mapping of a field that is stored as the id of another object.
 */
public class CompatiableIDFCMapper extends FieldColumnMapper {
    public CompatiableIDFCMapper(Class referenceClass, String fieldName, int sqlType, String columnName, ColumnSize columnSize,
                                 boolean nullable) {
        super(fieldName, sqlType, columnName, columnSize, nullable);
    }
}
