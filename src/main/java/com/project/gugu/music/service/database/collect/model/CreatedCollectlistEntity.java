/*
 * Room row for one list. The id is generated on insert, and the title is unique across all lists.
 * stream_count mirrors the number of song rows whose collect_id equals this id.
 */
package com.project.gugu.music.service.database.collect.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * A user's list. playlist_type: "0" created (the favourites too), "1" YouTube, "2"/"3" playlist,
 * "-1" the history, which My music shows in no group.
 */
@Entity(tableName = "created_collect_list", indices = {@Index(value = "title", unique = true)})
public class CreatedCollectlistEntity {
    // Stays 0 until Room inserts the row and assigns an id. It is the value that song rows store
    // as collect_id.
    @PrimaryKey(autoGenerate = true)
    public int id;
    // A second list with the same title fails on insert with a constraint error.
    public String title;
    public String thumbnailURL;
    public String playlist_id;
    // Stored as a string, so queries compare it with values such as "0" and "-1", not with
    // numbers.
    public String playlist_type;
    // Set on insert and then rewritten by updateStreamCount after each song is saved.
    public long stream_count;
    // The two seeded lists hold AppDatabase.USER_ID.
    public String user_id;
    public String user_name;
    public String user_head_url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public String getPlaylist_type() {
        return playlist_type;
    }

    public void setPlaylist_type(String playlist_type) {
        this.playlist_type = playlist_type;
    }

    public long getStream_count() {
        return stream_count;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }
}
