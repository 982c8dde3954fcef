/*
 * Loads pages of a YouTube playlist's items and saves or removes user-collected playlists in the
 * local database, reporting each outcome to a NormalPlaylistView. getPlaylist builds the query
 * parameters, picks an API key and sends the request through the manager inherited from
 * BasePresenter, and PlaylistSubscriber delivers the result on the main thread. saveCollectList
 * and deleteCollectlist run DAO writes as RxJava 2 Completables on an io thread, then call back
 * the view and onCollectDataChange on the main thread. The network call uses RxJava 1 and is added
 * to the shared composite subscription, while the database calls are not.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.view.NormalPlaylistView;

import freemusic.mp3music.goplayer.R;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NormalPlaylistPresenter extends BasePresenter<NormalPlaylistView> {


    //Youtube Api Key
    private String playlistKey = null;

    public NormalPlaylistPresenter(Context context) {
        super(context);
        // The key starts as the default key resource; getPlaylist may replace it with a key from
        // the rotation array, and the replacement stays in place for later calls.
        playlistKey = context.getString(R.string.defaultYoutubeAPIKey);
    }


    public void getPlaylist(String id, String pageToken) {

        // The rotation array is read only when the application holds a Google API key model;
        // otherwise the current key is reused unchanged.
        if (MyApplication.getInstance().getGoogleApiKeyModel() != null) {
            // The index is read before countPlaylistKeyIndex is called, so this request uses the
            // index as it stood on entry.
            int startIndex = MyApplication.getInstance().getPlaylistKeyIndex();
            if (getContext().getResources().getStringArray(R.array.playlistItemsKeys).length > 0) {
                playlistKey = getContext().getResources().getStringArray(R.array.playlistItemsKeys)[startIndex];
            }
            MyApplication.getInstance().countPlaylistKeyIndex();

        }
        Map<String, String> params = new HashMap<>();
        // Each request asks for up to 25 items with snippet and contentDetails parts, and
        // pageToken selects which page is returned.
        params.put("part", "snippet,contentDetails");
        params.put("maxResults", "25");
        params.put("playlistId", id);
        params.put("pageToken", pageToken);
        params.put("key", playlistKey);
        Log.d("jdoe"," playlist Key set : " + (playlistKey != null));
        // Adding the subscription to the composite lets BasePresenter unsubscribe it. The request
        // runs on io and the result is observed on the main thread.
        getmCompositeSubscription().add(
                getManager().getNormalPlaylist(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PlaylistSubscriber())
        );

    }



    /**
     * Unlike save and delete, this DAO query runs on the caller's thread and returns whatever the
     * DAO yields for the title.
     */
    public CreatedCollectlistEntity getCollectItemByTitle(String title) {
        return AppDatabase.getInstance(getContext())
                .createdCollectListDao()
                .getItemByTitle(title);
    }

    public void saveCollectList(CreatedCollectlistEntity createdCollectlistEntity) {
        final CreatedCollectListDao createdCollectListDao = AppDatabase.getInstance(getContext())
                .createdCollectListDao();
        // A one-element array lets the anonymous observer store the Disposable from onSubscribe
        // and reach it again in onError.
        final Disposable[] disposable = new Disposable[1];
        // The analytics event is logged before the insert runs, so it is sent even when the insert
        // later fails.
        AnalyticsHelper.eventCollectPlaylist(FirebaseAnalytics.getInstance(getContext()),createdCollectlistEntity.getTitle());
        Completable
                .fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        // A signed-in user's uid, display name and photo URL are stamped onto the
                        // entity; without a user, only user_id is set, to "tryout".
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                        if (user != null) {
                            createdCollectlistEntity.setUser_id(user.getUid());
                            createdCollectlistEntity.setUser_name(user.getDisplayName());
                            createdCollectlistEntity.setUser_head_url(user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                        } else {
                            createdCollectlistEntity.setUser_id("tryout");
                        }
                        createdCollectListDao.insert(createdCollectlistEntity);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        getView().onCollected();
                        // onCollectDataChange follows the view callback after each successful
                        // insert, as it does after a delete.
                        onCollectDataChange();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Collectlist: " + e);
                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                            disposable[0].dispose();
                        }
                        getView().onError();
                    }
                })
        ;

    }

    public void deleteCollectlist(final CreatedCollectlistEntity createdCollectlistEntity) {
        final CreatedCollectListDao createdCollectListDao = AppDatabase.getInstance(getContext())
                .createdCollectListDao();
        Completable
                .fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        createdCollectListDao.delete(createdCollectlistEntity);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CollectDeleteObserver())
        ;

    }

    /**
     * The playlist model goes through filterNullObject before it reaches the view. onCompleted
     * does nothing, and an error only logs and notifies the view.
     */
    class PlaylistSubscriber extends Subscriber<NormalPlaylistModel> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError: " + e);
            getView().onError();
        }

        @Override
        public void onNext(NormalPlaylistModel normalPlaylistModel) {
            normalPlaylistModel.filterNullObject();
            getView().onGetPlaylist(normalPlaylistModel);
        }
    }

    class CollectDeleteObserver implements CompletableObserver{

        /**
         * The delete's Disposable is not kept, so this write cannot be cancelled from here.
         */
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onComplete() {
            getView().onCancelCollect();
            onCollectDataChange();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "Collectlist: " + e);
            getView().onError();
        }
    }


}
