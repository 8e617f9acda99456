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
 * Stand-in for the engine's DAO session, in memory for the process; id -1 gets the next free id.
 */
public class DAOSession {
    private static final Map<Class, TreeMap<Long, Object>> OBJECTS = new HashMap<Class, TreeMap<Long, Object>>();
    private static final Map<String, Set<RelationObject>> RELATIONS = new HashMap<String, Set<RelationObject>>();

    /** The in-memory store needs no table mapping. */
    public static void registerMapper(ObjectTableMapper mapper) {
    }

    private static TreeMap<Long, Object> table(Class c) {
        return OBJECTS.computeIfAbsent(c, k -> new TreeMap<Long, Object>());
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
                long id = ((Number) o.getClass().getMethod("getId").invoke(o)).longValue();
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
            return RELATIONS.computeIfAbsent(relationTable, k -> new LinkedHashSet<RelationObject>()).add(row);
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
