/*
 * Holds one Random shared across the schedule code, created when the class loads.
 */
package com.fr.schedule.util;

import java.util.Random;

public class ScheduleConstants {
    public static final Random RANDOM = new Random();
}
