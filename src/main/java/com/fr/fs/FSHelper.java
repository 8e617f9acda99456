package com.fr.fs;

import com.fr.data.dao.DAOSession;
import com.fr.data.dao.ObjectTableMapper;

/**
 * Platform helpers.
 */
public class FSHelper {

    /**
     * Registers the table mappers of a plate with the DAO session.
     */
    public static void registerNecessaryMappers(ObjectTableMapper[] mappers) {
        if (mappers == null) {
            return;
        }
        for (ObjectTableMapper mapper : mappers) {
            DAOSession.registerMapper(mapper);
        }
    }
}
