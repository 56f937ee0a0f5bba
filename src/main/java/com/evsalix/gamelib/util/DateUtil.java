/*
 * Formats and compares dates with a new SimpleDateFormat on each call, in the default locale and
 * time zone, so no formatter instance is shared between threads.
 */
package com.evsalix.gamelib.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    // 毫秒时间戳 -> yyyy-MM-dd
    public static String formatDate(long time) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(new Date(time));
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * @param day yyyy-MM-dd; an empty value (nothing stored) is not today
     */
    public static boolean isToday(String day) throws ParseException {
        if (TextUtils.isEmpty(day)) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        // parse throws ParseException when the text does not start with a yyyy-MM-dd date; any
        // text after a valid date is ignored.
        then.setTime(new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(day));
        Calendar now = Calendar.getInstance();
        // Comparing the year and the day of year ignores the time of day, so any moment of the
        // same calendar day matches.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
