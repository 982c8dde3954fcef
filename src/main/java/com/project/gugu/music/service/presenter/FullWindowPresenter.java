/*
 * Adds the playing song to the user's favourites list, removes it, or reports whether it is there.
 * The database is used directly, and answers go to the attached FullWindowView. Each operation
 * first looks up the favourites list id through a new CollectPresenter keyed by the favourite
 * title and user id.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.view.FullWindowView;

/**
 * Likes and unlikes the playing song, synchronously on the caller's (worker) thread.
 */
public class FullWindowPresenter extends BasePresenter<FullWindowView> {

    public FullWindowPresenter(Context context) {
        super(context);
    }

    /**
     * Looked up again on every call, so removeSongFromFavorite runs the lookup twice.
     */
    private int favoriteId() {
        return new CollectPresenter(getContext()).getHistoryCollectId(AppDatabase.FAVORITE_TITLE, AppDatabase.USER_ID);
    }

    public void addSongToFavorite(CurrentPlayListModel model) {
        new CollectPresenter(getContext()).saveItemList(model.getTitle(), model.getChannelTitle(), model.getVideoId(),
                model.getUrl(), "", "", 0L, favoriteId());
    }

    public void removeSongFromFavorite(String videoId) {
        AppDatabase db = AppDatabase.getInstance(getContext());
        db.collectListItemDao().deleteItem(favoriteId(), videoId);
        // Runs after deleteItem, so any count it stores is taken with the row already gone.
        db.createdCollectListDao().updateStreamCount(favoriteId());
        onCollectDataChange();
    }

    public void getSongExist(String videoId) {
        // A count of 1 or more gives true and 0 gives false, so duplicate rows still read as one
        // favourite.
        getView().onIsExist(AppDatabase.getInstance(getContext()).collectListItemDao().countItem(favoriteId(), videoId) > 0);
    }
}
