package com.fr.fs;

import com.fr.data.dao.DAOSession;
import com.fr.data.dao.ObjectTableMapper;

public class FSHelper {

    /** Registers a plate's table mappers with the DAO session. */
    public static void registerNecessaryMappers(ObjectTableMapper[] mappers) {
        // A plate with no mappers may pass null; this does nothing then.
        if (mappers == null) {
            return;
        }
        for (ObjectTableMapper mapper : mappers) {
            DAOSession.registerMapper(mapper);
        }
    }
}
