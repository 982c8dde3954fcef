/*
 * Forwards every broadcast it receives to the listener given at construction, without reading the
 * intent's action or extras. Which broadcasts arrive depends on the filter it is registered with.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;

public class UpdateCollectReceiver extends BroadcastReceiver {

    private OnUpdateCollectListener mListener;

    public UpdateCollectReceiver(OnUpdateCollectListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onUpdateCollect();
    }
}
