/*
 * One entry of the player's current list: song details, its cover URL, its position and whether it
 * is playing.
 */
package com.project.gugu.music.service.entity;

public class CurrentPlayListModel {
    private String title;
    private String channelTitle;
    /**
     * Holds a YouTube video id, or an FM song's sid when the entry comes from
     * CommenVideoListModel.
     */
    private String videoId;
    private String url;
    /**
     * -1 until a position is set.
     */
    private int currentIndex = -1;
    /**
     * False by default.
     */
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
