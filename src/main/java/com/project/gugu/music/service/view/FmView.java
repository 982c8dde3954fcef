/*
 * Callbacks for FM data: a page of songs, the tab playlists, or a failed load that carries no
 * details.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;

public interface FmView extends BaseView {

    void onGetVideolist(CommenVideoListModel model);

    void onGetTab(CommomPlaylistModel model);

    void onError();
}
