/*
 * Declares the YouTube endpoints as Retrofit calls, each taking its whole query as a map.
 */
package com.project.gugu.music.service.api;

import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The YouTube Data API v3 calls the app makes.
 */
public interface YoutubeApi {

    /**
     * Both search calls hit the same path. The type parameter in the map decides whether videos or
     * playlists come back, and it must match the model expected.
     */
    @GET("search")
    Observable<SearchVideoResultModel> getSearchVideoResult(@QueryMap Map<String, String> params);

    @GET("search")
    Observable<SearchPlayListModel> getSearchPlaylistResult(@QueryMap Map<String, String> params);

    /**
     * Pages are chosen through the pageToken value in the map.
     */
    @GET("playlistItems")
    Observable<NormalPlaylistModel> getNormalPlaylist(@QueryMap Map<String, String> params);
}
