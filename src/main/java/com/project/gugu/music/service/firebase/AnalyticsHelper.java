/*
 * Static helpers that log named Firebase Analytics events. Only collect_playlist carries a
 * parameter, the list title.
 */
package com.project.gugu.music.service.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    /**
     * The caller supplies the FirebaseAnalytics instance.
     */
    public static void eventClickFmPlayOrPauseButtom(FirebaseAnalytics firebaseAnalytics) {
        firebaseAnalytics.logEvent("click_fm_play_or_pause", null);
    }

    public static void eventClickSaveData(Context context) {
        // Gets the instance from the context on each call.
        FirebaseAnalytics.getInstance(context).logEvent("click_save_data", null);
    }

    public static void eventCollectPlaylist(FirebaseAnalytics firebaseAnalytics, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        firebaseAnalytics.logEvent("collect_playlist", bundle);
    }
}
