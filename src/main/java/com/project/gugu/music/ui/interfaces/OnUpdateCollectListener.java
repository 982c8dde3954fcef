/*
 * Argument-less callback that UpdateCollectReceiver invokes for each broadcast it receives.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnUpdateCollectListener {

    void onUpdateCollect();
}
