/*
 * Room queries for the lists table. Its stream_count column is recomputed from the song rows
 * rather than counted up or down.
 */
package com.project.gugu.music.service.database.collect.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import java.util.List;

@Dao
public interface CreatedCollectListDao {

    /**
     * Ordered by id, so the two seeded lists come first.
     */
    @Query("SELECT * FROM created_collect_list ORDER BY id")
    List<CreatedCollectlistEntity> getAll();

    @Query("SELECT * FROM created_collect_list WHERE playlist_type = :type ORDER BY id")
    List<CreatedCollectlistEntity> getByType(String type);

    /**
     * Returns null when no list has the title.
     */
    @Query("SELECT * FROM created_collect_list WHERE title = :title")
    CreatedCollectlistEntity getItemByTitle(String title);

    /**
     * Returns null when there is no match. Callers that call a method on the result need the list
     * to exist.
     */
    @Query("SELECT * FROM created_collect_list WHERE title = :title AND user_id = :userId")
    CreatedCollectlistEntity getItemByTitleAndUser(String title, String userId);

    /**
     * Throws on a title that exists already (UNIQUE constraint on title).
     */
    @Insert
    long insert(CreatedCollectlistEntity entity);

    /**
     * Deletes by primary key, so the entity must carry the id of a stored row.
     */
    @Delete
    void delete(CreatedCollectlistEntity entity);

    /**
     * Recounting after each insert keeps the count right when a replace swaps one row for another.
     */
    @Query("UPDATE created_collect_list SET stream_count = (SELECT COUNT(*) FROM collect_list_item WHERE collect_id = :id) WHERE id = :id")
    void updateStreamCount(int id);
}
