/*
 * Turns a UTC timestamp with milliseconds, in the ISO-8601 'T' and 'Z' form, into a short readable
 * date string.
 */
package in.telvonix.sudditv.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DataUtil {
    /**
     * Returns "" for null or empty input and when parsing fails; otherwise the result is "<i>"
     * followed by the short weekday, a comma, the short month, the unpadded day, a comma and the
     * four-digit year.
     */
    public static String getDate(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            // The literal 'Z' marks UTC, so the time is parsed in UTC and shown in the device zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = sdf.parse(dateTime);
                // Calendar.getInstance uses the device's default zone, so near midnight the shown
                // day can differ from the UTC day in the input.
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Locale.US keeps English weekday and month names whatever the device language.
                String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
                String month = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
                int dayMonth = cal.get(Calendar.DAY_OF_MONTH);
                int year = cal.get(Calendar.YEAR);
                StringBuilder builder = new StringBuilder();
                builder.append("<i>").append(day).append(", "). append(month).append(" ").append(dayMonth).append(", ").append(year);
                return builder.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return "";
    }
}
