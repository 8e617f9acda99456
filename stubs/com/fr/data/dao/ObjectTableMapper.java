package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

/**
 * Stand-in for the engine's object-to-table mapping; the in-memory DAOSession needs none of it.
 */
public class ObjectTableMapper {
    public ObjectTableMapper(Class objectClass, Table table, FieldColumnMapper[] fieldColumnMappers) {
    }

    public ObjectTableMapper(Class objectClass, Table table, FieldColumnMapper[] fieldColumnMappers, int version) {
    }
}
