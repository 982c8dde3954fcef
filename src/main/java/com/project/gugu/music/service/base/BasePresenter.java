/*
 * Base for presenters: it holds the context, the attached view and a CompositeSubscription where
 * subclasses keep their Rx subscriptions. attachView must be called before any result reaches
 * getView, or getView returns null.
 */
package com.project.gugu.music.service.base;

import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.service.api.ApiManager;

import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V> {
    protected String TAG = getClass().getSimpleName();
    private Context mContext;
    private V mView;
    /**
     * Subscriptions added here can be ended together by unsubscribing this composite.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public BasePresenter(Context context) {
        mContext = context;
    }

    public void attachView(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public Context getContext() {
        return mContext;
    }

    public CompositeSubscription getmCompositeSubscription() {
        return mCompositeSubscription;
    }

    /**
     * Returns a new ApiManager on each call.
     */
    public ApiManager getManager() {
        return new ApiManager(mContext);
    }

    /**
     * Tells My music and the player window that the collect lists changed.
     */
    public void onCollectDataChange() {
        mContext.sendBroadcast(new Intent("action.update_collect"));
        mContext.sendBroadcast(new Intent("action.update_window"));
    }
}
