package com.fr.data.dao;

/**
 * Stand-in for the engine's column value conversion.
 */
public interface FCValueMapper {
    Object value2Field(Object value);

    Object field2Value(Object field);
}
