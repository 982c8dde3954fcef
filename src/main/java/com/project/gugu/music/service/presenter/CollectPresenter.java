/*
 * Works on the lists and songs through the shared AppDatabase. Changes are reported to the
 * attached view and, after each successful write, to other screens through the broadcasts in
 * BasePresenter.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.view.CollectView;

/**
 * The user's lists and their songs, read and written on the caller's thread.
 */
public class CollectPresenter extends BasePresenter<CollectView> {

    public CollectPresenter(Context context) {
        super(context);
    }

    /**
     * Fetches the shared instance on each call. The same object comes back as long as the
     * application context is the same.
     */
    private AppDatabase db() {
        return AppDatabase.getInstance(getContext());
    }

    public void getAllCollectlist() {
        // Lists arrive ordered by id, so the two seeded lists come first.
        getView().getCreateollectList(db().createdCollectListDao().getAll());
    }

    public void getHistoryCount(String title, String userId) {
        // The view gets null when no list matches the title and user.
        getView().getHistory(db().createdCollectListDao().getItemByTitleAndUser(title, userId));
    }

    /**
     * A title that exists already answers Error with the database's UNIQUE-constraint message.
     */
    public void saveCollectList(String title, String playlist_id, String thumbnailURL, String user_id,
                                long stream_count, String user_name, String playlist_type) {
        CreatedCollectlistEntity entity = new CreatedCollectlistEntity();
        entity.title = title;
        entity.playlist_id = playlist_id;
        entity.thumbnailURL = thumbnailURL;
        entity.user_id = user_id;
        entity.stream_count = stream_count;
        entity.user_name = user_name;
        entity.playlist_type = playlist_type;
        // The try covers only the insert, so a failed insert skips both the refresh and the
        // broadcasts.
        try {
            db().createdCollectListDao().insert(entity);
        } catch (SQLiteConstraintException e) {
            getView().Error(e.getMessage());
            return;
        }
        // The refresh comes first, so this view already has the new list when the broadcasts reach
        // other screens.
        getAllCollectlist();
        onCollectDataChange();
    }

    /**
     * Needs no view. No screen passes a description, date or duration, so those are not kept.
     */
    public void saveItemList(String title, String channelTitle, String videoId, String thumbnailURL,
                             String description, String publishedAt, long duration, long collectId) {
        CollectListItemEntity item = new CollectListItemEntity();
        item.title = title;
        item.channelTitle = channelTitle;
        item.videoId = videoId;
        item.thumbnailURL = thumbnailURL;
        // The long id is cut to int to match the column; list ids are expected to fit in an int.
        item.collect_id = (int) collectId;
        // A song that is already in the list replaces its old row. Its count stays the same, and
        // it moves to the top of getItems.
        db().collectListItemDao().insert(item);
        // The recount must follow the insert so that it includes the new row.
        db().createdCollectListDao().updateStreamCount(item.collect_id);
        onCollectDataChange();
    }

    public int getHistoryCollectId(String title, String userId) {
        // Expects the list to exist. The seeded history list under AppDatabase.HISTORY_TITLE and
        // USER_ID does exist from the moment the database is created.
        return db().createdCollectListDao().getItemByTitleAndUser(title, userId).getId();
    }

    public void getHistoryCollectItemlist(int collectId) {
        // The songs are delivered newest first.
        getView().getCollectItemList(db().collectListItemDao().getItems(collectId));
    }
}
