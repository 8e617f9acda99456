package com.fr.fs.dao;

import com.fr.data.dao.DAOSession;
import com.fr.fs.FSHelper;
import com.fr.fs.PlateController;

import java.util.Iterator;

/**
 * Access to the platform's DAO session.
 */
public class FSDAOManager {

    public static DAOSession createSession() {
        return new DAOSession();
    }

    /**
     * Registers the table mappers of the started plates again, after the plates changed.
     */
    public static void refreshManager() {
        Iterator<String> it = PlateController.plateNameIterator();
        while (it.hasNext()) {
            FSHelper.registerNecessaryMappers(PlateController.getPlateByName(it.next()).mappers4Register());
        }
    }
}
