package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the engine's date formats.
 */
public class DateUtils {

    public static String getDate2AllIncludeSSS(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
    }
}
