/*
 * Formats dates: as whole seconds since the epoch and as a minute-precision string.
 */
package com.elvara.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static int getSecondTimestamp(Date date) {
        // Integer division drops the milliseconds: 1700000000999 ms gives 1700000000.
        return (int) (date.getTime() / 1000);
    }

    /** Date and minutes, e.g. 2026-12-18 09:05. */
    public static String getSimpleTimeStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
