/*
 * Receives whether the playing song is in the favourites list.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;

public interface FullWindowView extends BaseView {

    void onIsExist(boolean isExist);
}
