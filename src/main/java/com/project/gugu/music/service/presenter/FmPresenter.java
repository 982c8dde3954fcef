/*
 * Loads FM data through ApiManager. Each request runs on the IO scheduler, and its result is
 * delivered on the main thread. The subscriptions are kept in the base class's composite. A reply
 * goes to onGetTab or onGetVideolist on the view, and any failure is logged and reported to the
 * view's onError.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.view.FmView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the FM backend's song lists and one page of a list's songs; the results reach the view on
 * the main thread.
 */
public class FmPresenter extends BasePresenter<FmView> {

    public FmPresenter(Context context) {
        super(context);
    }

    public void getTab() {
        load(getManager().getFmSongLists(), new FmSubscriber<CommomPlaylistModel>() {
            @Override
            public void onNext(CommomPlaylistModel model) {
                getView().onGetTab(model);
            }
        });
    }

    /**
     * The page and page size go to the backend unchanged.
     */
    public void getVideoList(String id, int page, int pageSize) {
        load(getManager().getFmSongs(id, page, pageSize), new FmSubscriber<CommenVideoListModel>() {
            @Override
            public void onNext(CommenVideoListModel model) {
                getView().onGetVideolist(model);
            }
        });
    }

    private <T> void load(Observable<T> observable, Subscriber<T> subscriber) {
        // Adding the subscription to the composite lets one unsubscribe there cancel the request,
        // so no result arrives later.
        getmCompositeSubscription().add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /**
     * An inner class, so it reaches the presenter's view and TAG. Each caller only supplies
     * onNext.
     */
    abstract class FmSubscriber<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // The error is logged with the presenter's class name. The view only learns that the
            // load failed, not why.
            Log.e(TAG, "onError: " + e);
            getView().onError();
        }
    }
}
