/*
 * Turns a float count of seconds into mm:ss text, so 125.9 gives 02:05.
 */
package com.project.gugu.music.utils;

import java.util.Locale;

public class CommonUtil {
    /**
     * 秒数转为 mm:ss
     */
    public static String floatToTime(float seconds) {
        int total = (int) seconds;
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }
}
