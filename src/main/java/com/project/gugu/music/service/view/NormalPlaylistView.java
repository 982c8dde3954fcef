/*
 * Callbacks for a loaded playlist page, the playlist being collected or uncollected, and a failed
 * request.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.NormalPlaylistModel;

public interface NormalPlaylistView extends BaseView {

    void onGetPlaylist(NormalPlaylistModel normalPlaylistModel);

    void onCollected();

    void onCancelCollect();

    void onError();
}
