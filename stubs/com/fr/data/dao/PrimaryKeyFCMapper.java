package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Stand-in for the engine's primary key column mapping.
 */
public class PrimaryKeyFCMapper extends FieldColumnMapper {
    public PrimaryKeyFCMapper(String fieldName, int sqlType, ColumnSize columnSize, boolean nullable, boolean autoIncrement) {
        this(fieldName, sqlType, fieldName, columnSize, nullable, autoIncrement);
    }

    public PrimaryKeyFCMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable,
                              boolean autoIncrement) {
        // The autoIncrement flag is ignored by this stub; ids come instead from DAOSession, which
        // gives the next free id to an object saved with id -1.
        super(fieldName, sqlType, columnName, columnSize, nullable);
    }
}
