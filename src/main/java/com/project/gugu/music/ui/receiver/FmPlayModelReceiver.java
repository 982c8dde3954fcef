package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes "action.update_fm_playmodel" (the player window changed the play mode) to its listener.
 */
public class FmPlayModelReceiver extends BroadcastReceiver {
    private FmPlayModelListener mListener;

    public FmPlayModelReceiver(FmPlayModelListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onChange();
    }

    public interface FmPlayModelListener {
        void onChange();
    }
}
