package com.project.gugu.music.ui.interfaces;

import com.project.gugu.music.service.entity.CurrentPlayListModel;

/**
 * What the player service reports to the FM screen and to the player window. State 1 is playing,
 * 2 paused. Calls may arrive on any thread.
 */
public interface OnVideoStateListener {

    void onVideoState(int state);

    void onVideoDuration(float second);

    void onVideoCurrentSecond(float second);

    void onVideoInfo(CurrentPlayListModel model, boolean fromFm);
}
