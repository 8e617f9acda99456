package com.fr.fs.schedule;

import com.fr.data.dao.DAOSession;

/**
 * The schedule's access to the platform's store.
 */
public class ScheduleContext {

    public static DAOSession createDAOSession() {
        return new DAOSession();
    }
}
