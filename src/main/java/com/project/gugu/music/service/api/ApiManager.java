/*
 * Builds a new Retrofit client for each call and reads the base URL each time, so a changed URL
 * preference applies to the next request. Gson maps each JSON reply to its model, and the RxJava
 * adapter returns Observables. Those Observables send their request only when they are subscribed.
 */
package com.project.gugu.music.service.api;

import android.content.Context;

import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.utils.PreferencesUtils;

import java.util.Map;

import freemusic.mp3music.goplayer.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * The app's network calls: the FM song-list backend and the YouTube Data API. Their base URLs are
 * settings (a string resource, overridden by the preference of the same name).
 */
public class ApiManager {
    private Context mContext;

    public ApiManager(Context context) {
        mContext = context;
    }

    public Observable<SearchVideoResultModel> getSearchVideoResult(Map<String, String> params) {
        // The params map becomes the query string unchanged, so the caller supplies every YouTube
        // parameter, key included.
        return youtube().getSearchVideoResult(params);
    }

    public Observable<SearchPlayListModel> getSearchPlaylistResult(Map<String, String> params) {
        return youtube().getSearchPlaylistResult(params);
    }

    public Observable<NormalPlaylistModel> getNormalPlaylist(Map<String, String> params) {
        return youtube().getNormalPlaylist(params);
    }

    public Observable<CommomPlaylistModel> getFmSongLists() {
        return fm().getSongLists();
    }

    /**
     * Page and size are passed through as query values, with no check made here.
     */
    public Observable<CommenVideoListModel> getFmSongs(String id, int page, int size) {
        return fm().getSongs(id, page, size);
    }

    private YoutubeApi youtube() {
        return create(YoutubeApi.class, "youtube_base_url", R.string.youtube_base_url);
    }

    private FmService fm() {
        return create(FmService.class, "fm_base_url", R.string.fm_base_url);
    }

    /**
     * Retrofit rejects a base URL that does not end in "/". The URL comes from the preference when
     * one is set, and from the string resource otherwise.
     */
    private <T> T create(Class<T> api, String urlSetting, int defaultUrl) {
        return new Retrofit.Builder()
                .baseUrl(PreferencesUtils.getString(mContext, urlSetting, mContext.getString(defaultUrl)))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(api);
    }
}
