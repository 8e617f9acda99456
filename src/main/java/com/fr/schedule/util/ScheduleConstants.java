package com.fr.schedule.util;

import java.util.Random;

/**
 * Constants of the schedule.
 */
public class ScheduleConstants {
    public static final Random RANDOM = new Random();
}
