/*
 * Base for screens that pair a view with a presenter. onCreate sets the layout from getLayoutId,
 * then asks the subclass for a presenter and, only if one comes back, for a view to attach.
 * onPostCreate calls getData, so loading starts after the subclass's own onCreate has finished. It
 * can also show or hide a banner and switch to full screen.
 */
package com.project.gugu.music.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;

import freemusic.mp3music.goplayer.R;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity {
    public static final String ACTION_CHANGE_LANGUAGE = "action.change_language";
    /**
     * The subclass's name, taken per instance.
     */
    protected String TAG = getClass().getSimpleName();
    private P presenter;

    protected abstract P creatPresenter();

    protected abstract V creatView();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = creatPresenter();
        // A null presenter means creatView is never called.
        if (presenter != null) {
            presenter.attachView(creatView());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the whole of the subclass's onCreate, including code after its super call, so
        // fields set there are ready.
        getData();
    }

    public P getPresenter() {
        return presenter;
    }

    public void getData() {
    }

    /**
     * Called when the player window collapses to (true) or leaves (false) the bottom bar.
     */
    public void onShowedBottomWindow(boolean show) {
    }

    public void setHideBanner(boolean hide) {
        // Layouts without this id are left as they are.
        View banner = findViewById(R.id.adView);
        if (banner != null) {
            banner.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
