package com.project.gugu.music.ui.service.listener;

/**
 * The player window's requests to the service that holds it.
 */
public interface OnFullWindowPlayerListener {

    void onShowFloatWindow();

    void onShowed();

    void onHided();

    void onShowBottomWindow();

    void onBackHome();

    void onShowFullScreen();

    void onPlayModel();

    void onPlayLast();

    void onPlayOrPause();

    void onPlayNext();

    void onShowCollectWindow();
}
