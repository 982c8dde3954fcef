/*
 * Gson reads the FM backend's list of song lists into these classes, matching each field to the
 * JSON key of the same name.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * The FM backend's song lists.
 */
public class CommomPlaylistModel {
    /**
     * Null if the reply has no song_lists field.
     */
    private List<SongListsBean> song_lists;

    public List<SongListsBean> getSong_lists() {
        return song_lists;
    }

    public static class SongListsBean {
        private String id;
        private String name;
        private String cover;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }
}
