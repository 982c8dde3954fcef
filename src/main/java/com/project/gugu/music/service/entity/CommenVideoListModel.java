/*
 * Gson reads one page of an FM list's songs into these classes, and each song can be turned into a
 * player entry.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * One page of the songs of an FM song list.
 */
public class CommenVideoListModel {
    /**
     * Null if the reply has no songs field.
     */
    private List<SongsBean> songs;

    public List<SongsBean> getSongs() {
        return songs;
    }

    public static class SongsBean {
        private String sid;
        private String title;
        private String channelTitle;
        /**
         * Both thumbnails may be missing. The conversion below falls back from high to medium, and
         * then to null.
         */
        private ThumbnailBean high;
        private ThumbnailBean medium;
        /**
         * Not filled from the conversion, and the conversion does not read it.
         */
        private String coverUrl;

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public ThumbnailBean getHigh() {
            return high;
        }

        public ThumbnailBean getMedium() {
            return medium;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        /**
         * The song as a player list entry; its cover is the high thumbnail, else the medium one.
         */
        public CurrentPlayListModel toCurrentPlayListModel() {
            // currentIndex keeps its default of -1 and playing stays false.
            CurrentPlayListModel model = new CurrentPlayListModel();
            model.setTitle(title);
            model.setChannelTitle(channelTitle);
            // The FM song id becomes the video id that the player uses.
            model.setVideoId(sid);
            // With high missing and medium present, the medium URL is used. With both missing, the
            // URL is null.
            model.setUrl(high != null ? high.getUrl() : medium != null ? medium.getUrl() : null);
            return model;
        }
    }

    public static class ThumbnailBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
