package com.project.gugu.music.service.api;

import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The FM song-list backend: its song lists, and one page of a list's songs.
 */
public interface FmService {

    @GET("song_lists")
    Observable<CommomPlaylistModel> getSongLists();

    @GET("songs")
    Observable<CommenVideoListModel> getSongs(@Query("id") String id, @Query("page") int page, @Query("size") int size);
}
