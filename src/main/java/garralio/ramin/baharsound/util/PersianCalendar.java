package garralio.ramin.baharsound.util;

/**
 * Gregorian to Persian (Solar Hijri) dates, by day counts from each calendar's epoch.
 */
public class PersianCalendar {

    private static final int[] GREGORIAN_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * Returns the Persian date of the Gregorian year, month (1-12) and day as year/month/day.
     */
    public static String toPersianDateString(int year, int month, int day) {
        int gy = year - 1600;
        int gm = month - 1;
        long days = 365L * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400
                + GREGORIAN_DAYS_BEFORE_MONTH[gm] + day - 1;
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        if (gm > 1 && leap) {
            days++;
        }
        long jdays = days - 79;
        long cycles = jdays / 12053;
        jdays %= 12053;
        long jy = 979 + 33 * cycles + 4 * (jdays / 1461);
        jdays %= 1461;
        if (jdays >= 366) {
            jy += (jdays - 1) / 365;
            jdays = (jdays - 1) % 365;
        }
        int jm;
        long jd;
        if (jdays < 186) {
            jm = (int) (jdays / 31) + 1;
            jd = jdays % 31 + 1;
        } else {
            jm = (int) ((jdays - 186) / 30) + 7;
            jd = (jdays - 186) % 30 + 1;
        }
        return jy + "/" + jm + "/" + jd;
    }
}
