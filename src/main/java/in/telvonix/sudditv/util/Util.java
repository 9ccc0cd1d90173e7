/*
 * Formats a UTC server timestamp, checks connectivity, and checks whether the device clock falls
 * inside a fixed window.
 */
package in.telvonix.sudditv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Util {
    public static String getPublicTvDateFormat(String date) {
        // Parses the UTC timestamp and hands the Date to getSuddiTvDateFormat, which formats it in
        // the device zone; null, empty or unparsable input gives "".
        if (!TextUtils.isEmpty(date)) {
            // The literal 'Z' marks UTC, so the time is read in UTC and shown in the device zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date1 = sdf.parse(date);
                return getSuddiTvDateFormat(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getSuddiTvDateFormat(Date date) {
        // The pattern gives short weekday, short month, two-digit day and four-digit year; names
        // follow the device's default locale, unlike DataUtil.getDate, which fixes Locale.US and
        // does not pad the day.
        SimpleDateFormat sdf = new SimpleDateFormat("E, MMM dd, yyyy");
        return sdf.format(date);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A network that is still connecting counts as available; no active network gives false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    public static boolean isExpired() {
        // True when now is before the window's start or after its end. Both bounds are set on
        // Calendars taken from the current time, so milliseconds are not reset. The end bound is
        // midnight at the start of its day, so the rest of that day already counts as expired.
        boolean expired = false;
        Date deviceData = Calendar.getInstance().getTime();

        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, 2017);
        c.set(Calendar.MONTH, Calendar.OCTOBER);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date startDate = c.getTime();

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.DAY_OF_MONTH, 30);
        c2.set(Calendar.YEAR, 2017);
        c2.set(Calendar.MONTH, Calendar.OCTOBER);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        Date endDate = c2.getTime();

        if (deviceData.getTime() < startDate.getTime() || deviceData.getTime() > endDate.getTime())
            expired = true;

        return expired;
    }


}
