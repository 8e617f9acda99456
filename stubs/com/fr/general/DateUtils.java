package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the engine's date formats.
 */
public class DateUtils {

    /**
     * The date with every field down to the millisecond, digits only (yyyyMMddHHmmssSSS), so it
     * fits in a file name.
     */
    public static String getDate2AllIncludeSSS(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
    }
}
