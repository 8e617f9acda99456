package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

/**
 * Stand-in for the engine's object-to-table mapping: a plain holder of what it is given.
 */
public class ObjectTableMapper {
    private final Class objectClass;
    private final Table table;
    private final FieldColumnMapper[] fieldColumnMappers;
    private final int version;

    public ObjectTableMapper(Class objectClass, Table table, FieldColumnMapper[] fieldColumnMappers) {
        this(objectClass, table, fieldColumnMappers, 0);
    }

    public ObjectTableMapper(Class objectClass, Table table, FieldColumnMapper[] fieldColumnMappers, int version) {
        this.objectClass = objectClass;
        this.table = table;
        this.fieldColumnMappers = fieldColumnMappers;
        this.version = version;
    }

    public Class getObjectClass() {
        return objectClass;
    }

    public Table getTable() {
        return table;
    }
}
