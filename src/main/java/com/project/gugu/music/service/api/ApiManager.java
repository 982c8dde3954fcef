package com.project.gugu.music.service.api;

import android.content.Context;

import com.project.gugu.music.utils.PreferencesUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's network calls: the FM song-list backend and the YouTube Data API. Their base URLs are
 * settings (a string resource, overridden by the preference of the same name).
 */
public class ApiManager {
    private Context mContext;

    public ApiManager(Context context) {
        mContext = context;
    }

    public rx.Observable<com.project.gugu.music.service.entity.SearchVideoResultModel> getSearchVideoResult(java.util.Map<String, String> params) {
        return create(YoutubeApi.class, "youtube_base_url", freemusic.mp3music.goplayer.R.string.youtube_base_url).getSearchVideoResult(params);
    }

    public rx.Observable<com.project.gugu.music.service.entity.SearchPlayListModel> getSearchPlaylistResult(java.util.Map<String, String> params) {
        return create(YoutubeApi.class, "youtube_base_url", freemusic.mp3music.goplayer.R.string.youtube_base_url).getSearchPlaylistResult(params);
    }

    public rx.Observable<com.project.gugu.music.service.entity.NormalPlaylistModel> getNormalPlaylist(java.util.Map<String, String> params) {
        return create(YoutubeApi.class, "youtube_base_url", freemusic.mp3music.goplayer.R.string.youtube_base_url).getNormalPlaylist(params);
    }

    public rx.Observable<com.project.gugu.music.service.entity.CommomPlaylistModel> getFmSongLists() {
        return create(FmService.class, "fm_base_url", freemusic.mp3music.goplayer.R.string.fm_base_url).getSongLists();
    }

    public rx.Observable<com.project.gugu.music.service.entity.CommenVideoListModel> getFmSongs(String id, int page, int size) {
        return create(FmService.class, "fm_base_url", freemusic.mp3music.goplayer.R.string.fm_base_url).getSongs(id, page, size);
    }

    private <T> T create(Class<T> api, String urlSetting, int defaultUrl) {
        return new Retrofit.Builder()
                .baseUrl(PreferencesUtils.getString(mContext, urlSetting, mContext.getString(defaultUrl)))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(api);
    }
}
