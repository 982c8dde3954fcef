package com.project.gugu.music.service.database.collect.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * A song of the list collect_id; saving it there again replaces it (it moves to the top).
 */
@Entity(tableName = "collect_list_item", indices = {@Index(value = {"collect_id", "videoId"}, unique = true)})
public class CollectListItemEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int collect_id;
    public String title;
    public String channelTitle;
    public String videoId;
    public String thumbnailURL;

    public String getTitle() {
        return title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }
}
