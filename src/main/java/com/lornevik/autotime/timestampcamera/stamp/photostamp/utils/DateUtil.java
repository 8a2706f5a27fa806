/*
 * Builds a list of date-format choices, each showing the current time in that pattern, and formats
 * timestamps with SimpleDateFormat. getDateFormatList passes each pattern to
 * getDisplayFormatString, which renders it through the static format(String) and then appends the
 * pattern itself. The static format methods need no instance, while the list and the
 * ordinal-suffix helper are instance methods. Each format call reads the clock separately, so
 * entries in one list can differ by a few milliseconds.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateUtil {

    /**
     * hh is the 12-hour hour and a is the AM/PM marker, and the month name comes from the default
     * locale; unlike the later "MMM dd, yyyy" entries, there is no space after the comma.
     */
    public static final String DEFAULT_TIME_FORMAT = "MMM dd,yyyy hh:mm:ss a";
    /**
     * EEE is the abbreviated day-of-week name, MMM the abbreviated month name, and yyyy the
     * four-digit year.
     */
    public static final String EEE_MMM_DD_YYYY = "EEE, MMM dd, yyyy";
    /**
     * get format string of list
     */
    private List<String> dateFormatList = new ArrayList<>();

    /**
     * The position of each entry is fixed by the order of the add calls below, so inserting or
     * reordering lines changes which pattern sits at a given index.
     */
    public List<String> getDateFormatList() {
        // Assigning a fresh list instead of clearing the old one keeps repeated calls from
        // accumulating duplicates and leaves any list returned earlier untouched.
        dateFormatList = new ArrayList<>();
        dateFormatList.add(getDisplayFormatString(DEFAULT_TIME_FORMAT));
        dateFormatList.add(getDisplayFormatString("dd/MM/yy"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("dd/MM/yyyy"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd/MM/yyyy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("MM/dd/yy"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("MM/dd/yyyy"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MM/dd/yyyy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("yyyy/MM/dd"));
        dateFormatList.add(getDisplayFormatString("yyyy/MM/dd HH:mm"));
        dateFormatList.add(getDisplayFormatString("yyyy/MM/dd HH:mm a"));

        // The only pattern with no separators, and the only one without time variants, so its
        // group is a single entry.
        dateFormatList.add(getDisplayFormatString("yyyyMMdd"));

        dateFormatList.add(getDisplayFormatString("dd.MM.yy"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("dd.MM.yyyy"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd.MM.yyyy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("MM.dd.yy"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("MM.dd.yyyy"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MM.dd.yyyy HH:mm a"));

        // MMM renders the abbreviated month name in the default locale, and MMMM (used further
        // down) renders the full name.
        dateFormatList.add(getDisplayFormatString("dd/MMM/yyyy"));
        dateFormatList.add(getDisplayFormatString("dd/MMM/yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd/MMM/yyyy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("dd MMM, yyyy"));
        dateFormatList.add(getDisplayFormatString("dd MMM, yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd MMM, yyyy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("dd MMMM, yyyy"));
        dateFormatList.add(getDisplayFormatString("dd MMMM, yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("dd MMMM, yyyy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("MMM dd, yyyy"));
        dateFormatList.add(getDisplayFormatString("MMM dd, yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MMM dd, yyyy HH:mm a"));

        dateFormatList.add(getDisplayFormatString("MMMM dd, yyyy"));
        dateFormatList.add(getDisplayFormatString("MMMM dd, yyyy HH:mm"));
        dateFormatList.add(getDisplayFormatString("MMMM dd, yyyy HH:mm a"));
        return dateFormatList;

    }

    /**
     * @return the current date in the given format, a line break and the format itself
     */
    public String getDisplayFormatString(String format) {
        // For "dd/MM/yy" this yields the current date in that pattern, then "\n", then "dd/MM/yy".
        // None of the patterns contain a newline, so splitting on the first "\n" recovers both the
        // preview and the pattern.
        return format(format) + "\n" + format;
    }

    /**
     * @return get date and time with format
     */
    public static String format(String format) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. It
        // uses the default locale and time zone, and an invalid pattern makes this constructor
        // throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * @return get date and time with format
     */
    public static String format(final long dateTime, String format) {
        // dateTime is in milliseconds since the epoch, the same unit System.currentTimeMillis
        // returns.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(dateTime));
    }

    /**
     * getdate suffix
     *
     * @param date get day
     *
     * @return get date sufix
     */
    public String getDateSuffix(int date) {
        // Only 1, 21 and 31 take "st", 2 and 22 take "nd", and 3 and 23 take "rd". So 11, 12 and
        // 13 fall to "th", as do out-of-range values such as 0 or 32.
        switch (date) {
            case 1:
            case 21:
            case 31:
                return "st";
            case 2:
            case 22:
                return "nd";
            case 3:
            case 23:
                return "rd";
            default:
                return "th";
        }
    }
}
