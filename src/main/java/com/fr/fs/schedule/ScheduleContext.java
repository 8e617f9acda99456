/*
 * Gives each caller a new DAOSession for schedule data, as ScheduleLinkOutputDAO uses it.
 */
package com.fr.fs.schedule;

import com.fr.data.dao.DAOSession;

public class ScheduleContext {

    public static DAOSession createDAOSession() {
        return new DAOSession();
    }
}
