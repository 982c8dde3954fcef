// Stand-in for the android-youtube-player library (not served): see the class comment.
package com.pierfrancescosoffritti.youtubeplayer.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Stand-in for the android-youtube-player library's utils.Utils (not served); holds only the call
 * the app makes: colouring the status bar.
 */
public class Utils {

    public static void setSystemBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
