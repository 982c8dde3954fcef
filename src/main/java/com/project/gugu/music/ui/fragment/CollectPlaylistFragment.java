/*
 * Fragment over one created list. newInstance stores the list's id in the arguments so it survives
 * re-creation.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;

/**
 * HistoryPlaylistFragment for the list of the argument "collectId".
 */
public class CollectPlaylistFragment extends HistoryPlaylistFragment {

    public static CollectPlaylistFragment newInstance(int collectId) {
        CollectPlaylistFragment fragment = new CollectPlaylistFragment();
        Bundle args = new Bundle();
        args.putInt("collectId", collectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void getData() {
        // getArguments() is null when the fragment is built without newInstance.
        getPresenter().getHistoryCollectItemlist(getArguments().getInt("collectId"));
    }
}
