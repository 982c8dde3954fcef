package com.project.gugu.music.ui.fragment;

import android.content.Intent;

import com.project.gugu.music.ui.activity.CommonActivity;

/**
 * Tab 0, Home: the FM screen, and the way to the search screen.
 */
public class DiscoveryFragment extends FmFragment {

    public void checkMoreSingers() {
        startActivity(new Intent(getActivity(), CommonActivity.class).putExtra("fragmentType", 3));
    }
}
