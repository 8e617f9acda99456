package com.fr.data.dao;

/**
 * Stand-in for the engine's relation table mapping: the name of the relation table.
 */
public class RelationFCMapper {
    private final String tableName;

    public RelationFCMapper(String tableName, Class[] classes) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
