package com.fr.data.dao;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the engine's DAO session: one in-memory store for the whole process, objects kept
 * by class and id, relation rows kept by relation table name. An object whose id is -1 is new and
 * gets the next free id of its class on save; any other id is stored as it is.
 */
public class DAOSession {
    private static final Map<Class, TreeMap<Long, Object>> OBJECTS = new HashMap<Class, TreeMap<Long, Object>>();
    private static final Map<String, Set<RelationObject>> RELATIONS = new HashMap<String, Set<RelationObject>>();
    private static final Map<Class, ObjectTableMapper> MAPPERS = new HashMap<Class, ObjectTableMapper>();

    /**
     * Registers the table of a class; the in-memory store keeps the mapper by class.
     */
    public static void registerMapper(ObjectTableMapper mapper) {
        synchronized (OBJECTS) {
            MAPPERS.put(mapper.getObjectClass(), mapper);
        }
    }

    private static TreeMap<Long, Object> table(Class c) {
        TreeMap<Long, Object> table = OBJECTS.get(c);
        if (table == null) {
            table = new TreeMap<Long, Object>();
            OBJECTS.put(c, table);
        }
        return table;
    }

    private static long idOf(Object o) throws Exception {
        return ((Number) o.getClass().getMethod("getId").invoke(o)).longValue();
    }

    public <T> T load(Class<T> c, long id) {
        synchronized (OBJECTS) {
            return (T) table(c).get(id);
        }
    }

    public boolean saveOrUpdate(Object o) {
        synchronized (OBJECTS) {
            try {
                TreeMap<Long, Object> table = table(o.getClass());
                long id = idOf(o);
                if (id == -1) {
                    id = Math.max(table.isEmpty() ? 0 : table.lastKey(), 0) + 1;
                    o.getClass().getMethod("setId", long.class).invoke(o, id);
                }
                table.put(id, o);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public boolean deleteByPrimaryKey(Class c, long id) {
        synchronized (OBJECTS) {
            return table(c).remove(id) != null;
        }
    }

    public <T> List<T> list(Class<T> c) {
        synchronized (OBJECTS) {
            return new ArrayList<T>((java.util.Collection<T>) table(c).values());
        }
    }

    /**
     * The objects of the class whose fields hold every given value.
     */
    public <T> List<T> listByFieldValues(Class<T> c, Map<String, Object> fieldValues) {
        List<T> result = new ArrayList<T>();
        for (T o : list(c)) {
            boolean matches = true;
            for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
                try {
                    matches &= ComparatorUtils.equals(StableUtils.getPrivateFieldValue(o, entry.getKey()), entry.getValue());
                } catch (Exception e) {
                    matches = false;
                }
            }
            if (matches) {
                result.add(o);
            }
        }
        return result;
    }

    public boolean saveRelation(String relationTable, RelationObject row) {
        synchronized (OBJECTS) {
            Set<RelationObject> rows = RELATIONS.get(relationTable);
            if (rows == null) {
                rows = new LinkedHashSet<RelationObject>();
                RELATIONS.put(relationTable, rows);
            }
            return rows.add(row);
        }
    }

    public boolean deleteRelation(String relationTable, RelationObject row) {
        synchronized (OBJECTS) {
            Set<RelationObject> rows = RELATIONS.get(relationTable);
            return rows != null && rows.remove(row);
        }
    }

    public List<RelationObject> listRelations(String relationTable) {
        synchronized (OBJECTS) {
            Set<RelationObject> rows = RELATIONS.get(relationTable);
            return rows == null ? new ArrayList<RelationObject>() : new ArrayList<RelationObject>(rows);
        }
    }
}
