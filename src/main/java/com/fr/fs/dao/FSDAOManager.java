/*
 * Creates DAO sessions for the platform's stores, and registers again the table mappers of every
 * plate named by PlateController.
 */
package com.fr.fs.dao;

import com.fr.data.dao.DAOSession;
import com.fr.fs.FSHelper;
import com.fr.fs.PlateController;

import java.util.Iterator;

public class FSDAOManager {

    public static DAOSession createSession() {
        // Each call returns a new session, so callers such as RoleDAO share nothing through it.
        return new DAOSession();
    }

    /** Registers the started plates' table mappers again. */
    public static void refreshManager() {
        Iterator<String> it = PlateController.plateNameIterator();
        while (it.hasNext()) {
            FSHelper.registerNecessaryMappers(PlateController.getPlateByName(it.next()).mappers4Register());
        }
    }
}
