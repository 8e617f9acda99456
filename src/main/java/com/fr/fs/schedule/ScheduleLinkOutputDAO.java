/*
 * Singleton lookup of ScheduleLinkOutput rows by output id, using a new schedule DAO session on
 * each call.
 */
package com.fr.fs.schedule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleLinkOutputDAO {
    private static final ScheduleLinkOutputDAO INSTANCE = new ScheduleLinkOutputDAO();

    public static ScheduleLinkOutputDAO getInstance() {
        return INSTANCE;
    }

    /** The links of the output, oldest first. */
    public List<ScheduleLinkOutput> findByOutputId(long outputId) {
        Map<String, Object> fieldValues = new HashMap<String, Object>();
        // The key must match the "outputId" field of ScheduleLinkOutput, and the long is boxed to
        // a Long as the value to compare.
        fieldValues.put("outputId", outputId);
        return ScheduleContext.createDAOSession().listByFieldValues(ScheduleLinkOutput.class, fieldValues);
    }
}
