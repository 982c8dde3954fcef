/*
 * Receives search results, split into video results and playlist results, or a failure signal that
 * carries no message.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;

public interface SearchView extends BaseView {

    void onSearchVideoForResult(SearchVideoResultModel searchVideoResultModel);

    void onSearchPlaylistForResult(SearchPlayListModel searchPlayListModel);

    void onError();
}
