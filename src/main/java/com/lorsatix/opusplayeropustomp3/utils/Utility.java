package com.lorsatix.opusplayeropustomp3.utils;

import java.util.Locale;

public class Utility {
    /**
     * A count of milliseconds as minutes:seconds, e.g. 65000 gives "01:05".
     */
    public static String getTimeDisplay(long millis) {
        // Integer division drops the leftover milliseconds, and minutes never wrap into hours:
        // 3725000 gives "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
