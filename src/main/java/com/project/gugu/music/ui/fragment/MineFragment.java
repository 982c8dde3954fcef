/*
 * An empty support Fragment with no view of its own.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.app.Fragment;

public class MineFragment extends Fragment {
}
