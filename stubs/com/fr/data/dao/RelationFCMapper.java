package com.fr.data.dao;

/**
 * Stand-in for the engine's relation table mapping: the relation table's name and the classes
 * whose ids each row joins.
 */
public class RelationFCMapper {
    private final String tableName;
    private final Class[] classes;

    public RelationFCMapper(String tableName, Class[] classes) {
        this.tableName = tableName;
        this.classes = classes;
    }

    public String getTableName() {
        return tableName;
    }

    public Class[] getClasses() {
        return classes;
    }
}
