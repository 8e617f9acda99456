package com.fr.schedule.util;

import com.fr.general.FRLogger;
import com.fr.general.Inter;

/** Schedule log texts; the keys are locale keys. */
public class ScheduleLogUtils {

    public static void error(Throwable e) {
        // The Throwable is passed along, so its stack trace is logged even when its message is
        // null.
        FRLogger.getLogger().error(e.getMessage(), e);
    }

    /** The key's text and the value, as "text:value". */
    public static String combineByColon(String key, Object value) {
        // A null value appears as "null". A key whose text is "Task" with the value 3 gives
        // "Task:3".
        return Inter.getLocText(key) + ":" + value;
    }

    /** The key's text and the value in brackets, as "[text:value]". */
    public static String combineByBrackets(String key, Object value) {
        return "[" + combineByColon(key, value) + "]";
    }
}
