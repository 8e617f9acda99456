package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Stand-in for the engine's plain column mapping, with an optional value conversion.
 */
public class CommonFieldColumnMapper extends FieldColumnMapper {
    public CommonFieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
        this(fieldName, sqlType, columnName, columnSize, nullable, null);
    }

    public CommonFieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable,
                                   FCValueMapper valueMapper) {
        // The value mapper is dropped by this stub, so no conversion between field and column
        // values is kept or applied, unlike the engine's mapper, which converts through it.
        super(fieldName, sqlType, columnName, columnSize, nullable);
    }
}
