/*
 * Room queries for the songs of one list, keyed by collect_id and videoId.
 */
package com.project.gugu.music.service.database.collect.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;

import java.util.List;

@Dao
public interface CollectListItemDao {

    /**
     * The newest first.
     */
    @Query("SELECT * FROM collect_list_item WHERE collect_id = :collectId ORDER BY id DESC")
    List<CollectListItemEntity> getItems(int collectId);

    /**
     * The unique index on (collect_id, videoId) keeps the result at 0 or 1.
     */
    @Query("SELECT COUNT(*) FROM collect_list_item WHERE collect_id = :collectId AND videoId = :videoId")
    int countItem(int collectId, String videoId);

    /**
     * If the same song is already in the list, the old row is deleted and a new row with a new id
     * is inserted. The method returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(CollectListItemEntity entity);

    /**
     * Removes nothing and raises no error when no row matches.
     */
    @Query("DELETE FROM collect_list_item WHERE collect_id = :collectId AND videoId = :videoId")
    void deleteItem(int collectId, String videoId);
}
