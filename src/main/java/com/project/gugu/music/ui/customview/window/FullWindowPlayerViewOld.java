/*
 * Runs a full-height overlay window that hosts the shared YouTube player view and mirrors playback
 * from the application's service binder. init() builds and attaches the window hidden. show()
 * moves the player view in, copies the binder's playlist and animates the panel up, and hide()
 * animates it down and detaches the player. Buttons, the Back key and the Home broadcast are
 * turned into OnFullWindowPlayerListener calls. Binder callbacks (state, duration, current second,
 * video info) drive the slider, time labels, title and a cover-derived background color. Favorite
 * status is looked up through FullWindowPresenter on worker threads and comes back through
 * onIsExist. mListener is used without null checks, so setmOnWindowPlayerListener must run before
 * show, hide or any click.
 */
package com.project.gugu.music.ui.customview.window;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.FullWindowPresenter;
import com.project.gugu.music.service.view.FullWindowView;
import com.project.gugu.music.ui.adapter.CurrentPlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.customview.IconButton;
import com.project.gugu.music.ui.decoration.MyItemDecoration;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.receiver.UpdateCollectReceiver;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.ui.service.listener.OnFullWindowPlayerListener;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.PreferencesUtils;
import com.rey.material.widget.Slider;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import freemusic.mp3music.goplayer.R;

/**
 * The visible UI is mParentView, which init() adds to the WindowManager. This object mainly serves
 * as the listener for clicks, slider moves and touches, playlist clicks and playback callbacks.
 */
public class FullWindowPlayerViewOld extends View implements View.OnClickListener, OnVideoStateListener, Slider.OnPositionChangeListener,
        View.OnTouchListener, BaseAdapter.OnItemClickListener<CurrentPlayListModel>, FullWindowView, OnUpdateCollectListener {

    private Context mContext;

    private WindowManager mWinManager;

    private ViewGroup mParentView;

    private ViewGroup mPlayerPopupLayout;

    private WindowManager.LayoutParams params;

    private OnFullWindowPlayerListener mListener;

    /**
     * Stays -1 until setLayoutTypeOne (1) or setLayoutTypeTwo (2) runs. On Back, 1 opens the
     * bottom window and any other value, -1 included, opens the float window.
     */
    private int WINDOW_TYPE = -1;

    /**
     * Set true when init() attaches the window and again in show(), cleared at the end of the hide
     * animation. Both animation-end handlers act only while it is true.
     */
    private boolean isAddView = false;

    /**
     * Last answer delivered to onIsExist. The like button uses it to choose between removing and
     * adding the current song.
     */
    private boolean isExist = false;

    /**
     * True from ACTION_DOWN to ACTION_UP or ACTION_CANCEL on the slider.
     */
    private boolean isFromUserTouch = false;

    /**
     * Registered only by setLayoutTypeTwo and unregistered in hide(), so Home reacts only in
     * layout two.
     */
    private HomeKeyReceiver mHomeListenerReceiver = new HomeKeyReceiver();

    private IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    private CollectDialog dialog;

    private UpdateCollectReceiver mReceiver;

    private FrameLayout fullPlayerLayout;

    private ImageView imgHide;

    private ImageView imgClose;

    private ImageView imgHome;

    private ImageView imgFull;

    private ImageView imgPlayModel;

    private ImageView imgLast;

    private ImageView imgNext;

    private ImageView imgPlayPause;

    private ImageView imgAdd;

    private ImageView imgLike;

    private RelativeLayout layoutTypeOne;

    private RelativeLayout layoutTypeTwo;

    /**
     * Set true while the show animation runs and by the Back handler once it has started a
     * transition. Back is ignored while it is true, and both animation ends clear it.
     */
    private boolean isHiding = false;

    private boolean isShowFullScreen = false;

    private Slider slider;

    private TextView textVideoDuration;

    private TextView textVideoCurrentTime;

    private SwipeMenuRecyclerView playlistRecycleView;

    private FullWindowPresenter mPresenter;

    private View statusBar;

    private LinearLayout coverColorLayout;

    private TextView textTitle;

    private TextView textChannelTitle;

    private OnItemStateChangedListener mOnItemStateChangedListener = new ItemStateChangedListener();

    private CurrentPlayListModel model = null;

    private OnItemMoveListener onItemMoveListener = new ItemMoveListener();

    /**
     * The same list instance is handed to the adapter. It must be changed in place (clear, addAll,
     * swap) rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<CurrentPlayListModel> playList = new ArrayList<>();

    private CurrentPlaylistAdapter playlistAdapter;

    /**
     * Playback fraction for the slider, as second / videoDuration. For example, 30 s into a 120 s
     * video gives 0.25.
     */
    private float postion = 0;

    private float videoDuration = 0f;

    private String videoId = "";

    private IconButton iconButton;

    /**
     * Last state from onVideoState. State 1 shows the pause icon, and state 2 makes a user seek
     * also call onPlayOrPause.
     */
    private int videoState = -1;

    /**
     * Adapter position of the playing item. It is set by onVideoInfo and shifted by drag
     * reordering so it keeps pointing at the same song.
     */
    private int currentIndex = -1;

    /**
     * Kept so a quality change can restart the current video at the same point.
     */
    private float currentSecond = 0;

    private LinearLayout linearLayoutWarning;

    private TextView textViewOk;

    /**
     * Registers with the application's binder only when one exists, and does so before init().
     */
    public FullWindowPlayerViewOld(Context context, WindowManager windowManager) {
        super(context);
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setFullListener(this);
        }
        mContext = context;
        mWinManager = windowManager;
        mPresenter = new FullWindowPresenter(context);
        mPresenter.attachView(this);
        init();
    }

    /**
     * Here the binder is given explicitly and registration happens after init() has built the
     * views.
     */
    public FullWindowPlayerViewOld(Context context, WindowManager windowManager, WindowPlayerService.MyBinder binder) {
        super(context);
        mContext = context;
        mWinManager = windowManager;
        mPresenter = new FullWindowPresenter(context);
        mPresenter.attachView(this);
        init();
        binder.setFullListener(this);
    }

    /**
     * The parent starts INVISIBLE and the popup GONE, so the window is attached at once but shows
     * nothing until show().
     */
    private void init() {
        mParentView = new FrameLayout(mContext);
        mParentView.setVisibility(View.INVISIBLE);
        mPlayerPopupLayout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_full_window, null);
        mPlayerPopupLayout.setVisibility(View.GONE);
        fullPlayerLayout = mPlayerPopupLayout.findViewById(R.id.full_video_layout);
        imgHide = mPlayerPopupLayout.findViewById(R.id.img_hide);
        imgClose = mPlayerPopupLayout.findViewById(R.id.img_close);
        imgHome = mPlayerPopupLayout.findViewById(R.id.img_home);
        imgFull = mPlayerPopupLayout.findViewById(R.id.img_full_screen);
        imgPlayModel = mPlayerPopupLayout.findViewById(R.id.img_play_model);
        imgLast = mPlayerPopupLayout.findViewById(R.id.img_last);
        imgNext = mPlayerPopupLayout.findViewById(R.id.img_next);
        imgPlayPause = mPlayerPopupLayout.findViewById(R.id.img_play_pause);
        imgAdd = mPlayerPopupLayout.findViewById(R.id.img_add);
        imgLike = mPlayerPopupLayout.findViewById(R.id.img_like);
        layoutTypeOne = mPlayerPopupLayout.findViewById(R.id.layout_type1);
        layoutTypeTwo = mPlayerPopupLayout.findViewById(R.id.layout_type2);
        slider = mPlayerPopupLayout.findViewById(R.id.slider);
        textVideoDuration = mPlayerPopupLayout.findViewById(R.id.video_duration);
        textVideoCurrentTime = mPlayerPopupLayout.findViewById(R.id.video_current_time);
        playlistRecycleView = mPlayerPopupLayout.findViewById(R.id.playlist_recycler_view);
        statusBar = mPlayerPopupLayout.findViewById(R.id.status_bar);
        coverColorLayout = mPlayerPopupLayout.findViewById(R.id.cover_color_layout);
        textTitle = mPlayerPopupLayout.findViewById(R.id.text_title);
        textChannelTitle = mPlayerPopupLayout.findViewById(R.id.text_channel_title);
        iconButton = mPlayerPopupLayout.findViewById(R.id.btn_data);
        playlistRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        playlistRecycleView.addItemDecoration(new MyItemDecoration());
        linearLayoutWarning = mPlayerPopupLayout.findViewById(R.id.linearLayoutWarning);
        textViewOk = mPlayerPopupLayout.findViewById(R.id.textViewOk);
        playlistAdapter = new CurrentPlaylistAdapter(mContext, playList, playlistRecycleView);
        playlistRecycleView.setAdapter(playlistAdapter);

        playlistAdapter.setOnItemClickListener(this);

        imgHide.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgFull.setOnClickListener(this);
        imgPlayModel.setOnClickListener(this);
        imgLast.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgPlayPause.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        imgLike.setOnClickListener(this);
        iconButton.setOnClickListener(this);
        slider.setOnPositionChangeListener(this);
        slider.setOnTouchListener(this);

        // The display height becomes the window height, so with bottom gravity the overlay covers
        // the whole screen.
        Display display = mWinManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int screenHeight = screenSize.y;
        // The status bar spacer can only be adjusted after its first layout gives it a height.
        statusBar.getViewTreeObserver().addOnGlobalLayoutListener(new StatusBarLayoutListener());

        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);


        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays. API 23–25 uses
        // TYPE_PHONE, and older versions use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {//以下
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = screenHeight;

        // The window is added once, here. show and hide only toggle visibility and reparent the
        // player view.
        mWinManager.addView(mParentView, params);
        mParentView.addView(mPlayerPopupLayout);
        isAddView = true;

        // The parent needs focus in touch mode to receive Back and volume key events through
        // VolumeKeyListener.
        mParentView.setFocusableInTouchMode(true);
        //给布局添加键盘监听事件
        mParentView.setOnKeyListener(new VolumeKeyListener());


        dialog = new CollectDialog(getContext(), true);

        //注册广播，用于更新收藏列表
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.update_window");
        mReceiver = new UpdateCollectReceiver(this);
        getContext().registerReceiver(mReceiver, intentFilter);

    }

    /**
     * Shows the icon for the stored mode 1, 2 or 3. When nothing is stored (-1), or for any other
     * value, the current icon is left as it is.
     */
    private void getPlayModel() {
        int playModel = PreferencesUtils.getInt(getContext(), "playModel", -1);
        if (playModel != -1) {
            switch (playModel) {
                case 1:
                    imgPlayModel.setImageResource(R.mipmap.icon_single_loop);
                    break;
                case 2:
                    imgPlayModel.setImageResource(R.mipmap.icon_list_loop);
                    break;
                case 3:
                    imgPlayModel.setImageResource(R.mipmap.icon_random);
                    break;
            }
        }
    }

    /**
     * Cycles the stored mode 1→2→3→1 and updates the icon, for example 2 becomes 3 with the random
     * icon. It then broadcasts "action.update_fm_playmodel". When nothing is stored, nothing is
     * written or broadcast.
     */
    private void setPlayModel() {
        int playModel = PreferencesUtils.getInt(getContext(), "playModel", -1);
        if (playModel != -1) {
            switch (playModel) {
                case 1:
                    PreferencesUtils.putInt(getContext(), "playModel", 2);
                    imgPlayModel.setImageResource(R.mipmap.icon_list_loop);
                    break;
                case 2:
                    PreferencesUtils.putInt(getContext(), "playModel", 3);
                    imgPlayModel.setImageResource(R.mipmap.icon_random);
                    break;
                case 3:
                    PreferencesUtils.putInt(getContext(), "playModel", 1);
                    imgPlayModel.setImageResource(R.mipmap.icon_single_loop);
                    break;
            }
            Intent intent = new Intent();
            intent.setAction("action.update_fm_playmodel");
            getContext().sendBroadcast(intent);
        }
    }

    public void setmOnWindowPlayerListener(OnFullWindowPlayerListener listener) {
        mListener = listener;
    }

    public void setLayoutTypeOne() {
        layoutTypeOne.setVisibility(VISIBLE);
        layoutTypeTwo.setVisibility(GONE);
        WINDOW_TYPE = 1;
    }

    /**
     * Besides switching the layout, this starts Home-key listening. Any registration exception is
     * ignored.
     */
    public void setLayoutTypeTwo() {
        layoutTypeOne.setVisibility(GONE);
        layoutTypeTwo.setVisibility(VISIBLE);
        WINDOW_TYPE = 2;

        if (mHomeListenerReceiver != null) {
            try {
                getContext().registerReceiver(mHomeListenerReceiver, mHomeFilter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Order matters: icons and playlist are refreshed first, then the window is made visible. The
     * player view is moved in and the title and cover are set, and the appear animation is
     * attached last. When that animation ends, ShowAnimationListener reports onShowed and
     * re-enables the buttons.
     */
    public void show(final YouTubePlayerView youTubePlayerView) {

        getPlayModel();

        //是否流量开关
        setSaveDataBtn();

        // Binder second updates are turned on here and off again in hide().
        playList.clear();
        if (MyApplication.getInstance().getBinder() != null) {
            //开始更新当前播放进度
            MyApplication.getInstance().getBinder().setCanUpdateWindowCurrentSecond(true);
            //将后台的播放队列添加到内存播放队列
            playList.addAll(MyApplication.getInstance().getBinder().getPlaylist());
        }
        //刷新播放列表
        playlistAdapter.notifyDataSetChanged();

        isHiding = true;
        mParentView.setVisibility(View.VISIBLE);

        // A View can have only one parent, so it is detached before addView. Without this, addView
        // would throw IllegalStateException. Note that every other child of the old parent is
        // removed too.
        ViewGroup viewParent = (ViewGroup) youTubePlayerView.getParent();
        if (viewParent != null) {
            viewParent.removeAllViews();
        }
        // Index 0 draws the player beneath the other children of fullPlayerLayout.
        fullPlayerLayout.addView(youTubePlayerView, 0);

        // An item counts as current when its currentIndex is not -1, and the cover is loaded from
        // the item at that stored index. After onItemClick(2), only item 2 holds 2, so item 2
        // supplies both the title and the cover.
        if (playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).getCurrentIndex() != -1) {
                    textTitle.setText(playList.get(i).getTitle());
                    textChannelTitle.setText(playList.get(i).getChannelTitle());
                    Glide.with(getContext()).load(playList.get(playList.get(i).getCurrentIndex()).getUrl())
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new BitmapTarget());
                }
            }
        }

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.appear_up);
        anim.setAnimationListener(new ShowAnimationListener());

        if (!isAddView) {
            isAddView = true;
        }

        // After addView into a FrameLayout the view carries FrameLayout.LayoutParams, which makes
        // this cast valid.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        youTubePlayerView.setLayoutParams(layoutParams);
        mPlayerPopupLayout.setVisibility(View.VISIBLE);
        mPlayerPopupLayout.setAnimation(anim);
    }

    /**
     * Stops second updates and slides the panel down. The player view is detached only when the
     * animation ends, after which onHided is reported.
     */
    public void hide(final YouTubePlayerView youTubePlayerView) {

        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setCanUpdateWindowCurrentSecond(false);
        }

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.disppear_down);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The isAddView guard makes the end handler act once per hide.
                if (isAddView) {
                    mParentView.setVisibility(View.INVISIBLE);
                    fullPlayerLayout.removeView(youTubePlayerView);
                    mListener.onHided();
                    isAddView = false;
                    isHiding = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPlayerPopupLayout.setVisibility(View.INVISIBLE);
        mPlayerPopupLayout.startAnimation(anim);

        // Unregistering a receiver that was never registered throws IllegalArgumentException. That
        // happens whenever layout two was not used, and the exception is ignored.
        try {
            getContext().unregisterReceiver(mHomeListenerReceiver);
        } catch (Exception e) {
        }

    }

    private void setBackgroundColor(Bitmap bitmap) {
        // Palette builds the palette asynchronously and delivers it to PaletteListener.
        Palette.from(bitmap).generate(new PaletteListener());
    }

    class BitmapTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            setBackgroundColor(resource);
        }

    }

    /**
     * Animates the cover background from its current color to the vibrant swatch over 800 ms. It
     * does so only when both the dark muted and vibrant swatches exist. ArgbEvaluator blends each
     * channel separately, since interpolating the packed int directly would pass through unrelated
     * colors. The cast requires the background to be a ColorDrawable.
     */
    class PaletteListener implements Palette.PaletteAsyncListener {
        @Override
        public void onGenerated(@NonNull Palette palette) {
            if (palette.getDarkMutedSwatch() != null)
                if (palette.getVibrantSwatch() != null) {
                    int startColor = ((ColorDrawable) coverColorLayout.getBackground()).getColor();
                    int endColor = palette.getVibrantSwatch().getRgb();
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(coverColorLayout, "backgroundColor",
                            startColor, endColor);
                    objectAnimator.setDuration(800);
                    objectAnimator.setEvaluator(new ArgbEvaluator());
                    objectAnimator.start();
                }
        }
    }

    /**
     * Converts 25 dp to pixels and rounds up. At density 2.75 that is 68.75, which becomes 69.
     */
    private int getStatusBarHeight() {
        return (int) Math.ceil(25 * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Hide, close and home disable themselves so repeated taps during the transition do nothing.
     * ShowAnimationListener makes them clickable again at the next show.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_hide:
                mListener.onShowBottomWindow();
                imgHide.setClickable(false);
                break;
            case R.id.img_close:
                mListener.onShowFloatWindow();
                imgClose.setClickable(false);
                break;
            case R.id.img_add:
                dialog.show();
                // The dialog receives the last item whose currentIndex is not -1.
                for (int i = 0; i < playList.size(); i++) {
                    if (playList.get(i).getCurrentIndex() != -1) {
                        dialog.setCurrentPlayListModel(playList.get(i));
                    }
                }
                mListener.onShowCollectWindow();
                break;
            case R.id.img_home:
                mListener.onBackHome();
                imgHome.setClickable(false);
                break;
            case R.id.img_full_screen:
                mListener.onShowFullScreen();
                break;
            case R.id.img_last:
                mListener.onPlayLast();
                break;
            case R.id.img_next:
                mListener.onPlayNext();
                break;
            case R.id.img_play_pause:
                mListener.onPlayOrPause();
                break;
            case R.id.img_play_model:
                setPlayModel();
                mListener.onPlayModel();
                break;
            case R.id.img_like:
                // Does nothing until onVideoInfo has supplied a video. The presenter call runs off
                // the UI thread.
                if (videoId.equals("") || model == null) {
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (isExist) {
                            mPresenter.removeSongFromFavorite(videoId);
                        } else {
                            mPresenter.addSongToFavorite(model);
                        }
                    }
                }.start();
                break;
            case R.id.btn_data:
                // Flips "save_data" and redraws the button. It then asks the binder to reload the
                // current video at currentSecond so the new quality picks up where playback was.
                if (PreferencesUtils.getBoolean(getContext(), "save_data", false)) {
                    PreferencesUtils.putBoolean(getContext(), "save_data", false);
                } else {
                    PreferencesUtils.putBoolean(getContext(), "save_data", true);
                }
                setSaveDataBtn();
                if (MyApplication.getInstance().getBinder() != null) {
                    MyApplication.getInstance().getBinder().changeQuality(videoId, currentSecond);
                }
                AnalyticsHelper.eventClickSaveData(getContext());
                break;
        }
    }

    private void setSaveDataBtn() {
        if (PreferencesUtils.getBoolean(getContext(), "save_data", false)) {
            iconButton.setSelected(true);
            iconButton.setColor(getResources().getColor(R.color.white));
        } else {
            iconButton.setSelected(false);
            iconButton.setColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * State 1 marks every item as playing and shows the pause icon. Any other state clears the
     * flag and shows the play icon. Only the row at currentIndex is redrawn.
     */
    @Override
    public void onVideoState(int state) {
        videoState = state;
        if (videoState == 1) {
            for (int i = 0; i < playList.size(); i++) {
                playList.get(i).setPlaying(true);
            }
            playlistAdapter.notifyItemChanged(currentIndex);
            imgPlayPause.setImageResource(R.mipmap.icon_pause);
        } else {
            for (int i = 0; i < playList.size(); i++) {
                playList.get(i).setPlaying(false);
            }
            playlistAdapter.notifyItemChanged(currentIndex);
            imgPlayPause.setImageResource(R.mipmap.icon_play);
        }
    }

    @Override
    public void onVideoDuration(float duration) {
        videoDuration = duration;
        // Posting runs the update on the view's UI thread. The slider is enabled once a duration
        // is known.
        textVideoDuration.post(new Runnable() {
            @Override
            public void run() {
                textVideoDuration.setText(CommonUtil.floatToTime(videoDuration));
                if (!slider.isEnabled()) {
                    slider.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onVideoCurrentSecond(final float second) {
        currentSecond = second;
        // A zero duration yields 0 instead of dividing by zero. For example, 45 s of 180 s gives
        // 0.25.
        postion = videoDuration > 0 ? second / videoDuration : 0;
        slider.post(new Runnable() {
            @Override
            public void run() {
                // While the user is dragging, progress updates leave the thumb alone so it does
                // not jump under the finger.
                if (!isFromUserTouch) {
                    slider.setPosition(postion, false);
                }
            }
        });
        textVideoCurrentTime.post(new Runnable() {
            @Override
            public void run() {
                textVideoCurrentTime.setText(CommonUtil.floatToTime(second));
            }
        });
    }

    @Override
    public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        // Only user moves seek, and programmatic setPosition calls are ignored. The seek second is
        // truncated, so 0.5 × 215.4 = 107.7 becomes 107. The label updates immediately, and in
        // state 2 playback is also toggled.
        if (fromUser) {
            if (MyApplication.getInstance().getBinder() != null) {
                MyApplication.getInstance().getBinder().videoSkipToSecond((int) (videoDuration * newPos));
                textVideoCurrentTime.setText(CommonUtil.floatToTime(videoDuration * newPos));
                if (videoState == 2) {
                    mListener.onPlayOrPause();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isFromUserTouch = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isFromUserTouch = false;
                break;
        }
        // Returning false lets the slider still handle the touch itself.
        return false;
    }

    /**
     * Only the clicked item keeps its own position as currentIndex, and every other item gets -1.
     * show() and the add button rely on that marker. The binder then loads the chosen video.
     */
    @Override
    public void onItemClick(ViewGroup viewGroup, View view, CurrentPlayListModel currentPlayListModel, int position) {
        for (int i = 0; i < playList.size(); i++) {
            if (i != position) {
                playList.get(i).setCurrentIndex(-1);
            } else {
                playList.get(i).setCurrentIndex(position);
            }
        }
        playlistAdapter.notifyDataSetChanged();
        //开始即刻加载服务器数据
        MyApplication.getInstance().getBinder().loadPlaylistVideo(position);
    }

    @Override
    public boolean onItemLongClick(ViewGroup viewGroup, View view, CurrentPlayListModel currentPlayListModel, int position) {
        return false;
    }

    /**
     * Remembers the drag start and, when the drag ends, moves currentIndex to follow the playing
     * song. With currentIndex 3, moving 1 to 5 gives 2, and moving 6 to 2 gives 4. Dragging the
     * current item itself from 3 to 0 gives 0. The new index is sent to the binder.
     */
    class ItemStateChangedListener implements OnItemStateChangedListener {

        int fromPosition = -1;

        int toPosition = -1;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            switch (actionState) {
                case OnItemStateChangedListener.ACTION_STATE_IDLE:
                    toPosition = viewHolder.getAdapterPosition();
                    Log.d("FullWindowPlayerView", "onSelectedChanged: fromPosition = " + fromPosition + " -- toPosition = " + toPosition);
                    if (fromPosition != -1 && toPosition != -1) {
                        if (fromPosition == currentIndex) {
                            currentIndex = toPosition;
                        } else if (fromPosition < currentIndex) {
                            if (toPosition >= currentIndex) {
                                currentIndex = currentIndex - 1;
                            }
                        } else if (fromPosition > currentIndex) {
                            if (toPosition <= currentIndex) {
                                currentIndex = currentIndex + 1;
                            }
                        }
                        MyApplication.getInstance().getBinder().setCurrentIndex(currentIndex);
                    }
                    break;
                case OnItemStateChangedListener.ACTION_STATE_SWIPE:
                    break;
                case OnItemStateChangedListener.ACTION_STATE_DRAG:
                    fromPosition = viewHolder.getAdapterPosition();
                    break;
            }
        }
    }

    /**
     * Rejects moves between different view types. Otherwise it swaps the two positions in both the
     * local list and the binder's playlist, so the service plays in the displayed order.
     */
    class ItemMoveListener implements OnItemMoveListener {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int fromViewType = srcHolder.getItemViewType();
            int toViewType = targetHolder.getItemViewType();
            if (fromViewType != toViewType) {
                return false;
            }
            int fromAdapterPosition = srcHolder.getAdapterPosition();
            int toAdapterPosition = targetHolder.getAdapterPosition();
            Collections.swap(playList, fromAdapterPosition, toAdapterPosition);
            Collections.swap(MyApplication.getInstance().getBinder().getPlaylist(), fromAdapterPosition, toAdapterPosition);
            playlistAdapter.notifyItemMoved(fromAdapterPosition, toAdapterPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
        }

    }

    /**
     * currentIndex is updated on every call. Title, cover and the favorite lookup are refreshed
     * only when the video id changes, so repeated callbacks for the same video do not reload them.
     */
    @Override
    public void onVideoInfo(final CurrentPlayListModel model, boolean fromFm) {
        if (model != null) {
            currentIndex = model.getCurrentIndex();
            if (!videoId.equals(model.getVideoId())) {
                videoId = model.getVideoId();
                this.model = model;
                playlistAdapter.notifyDataSetChanged();
                textTitle.setText(model.getTitle());
                textChannelTitle.setText(model.getChannelTitle());
                Glide.with(getContext()).load(model.getUrl())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                setBackgroundColor(resource);
                            }
                        });
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        mPresenter.getSongExist(model.getVideoId());
                    }
                }.start();
            }
        }
    }

    /**
     * Stores the flag and posts the icon change to the UI thread, since the answer may arrive from
     * a worker thread.
     */
    @Override
    public void onIsExist(boolean isExisted) {
        isExist = isExisted;
        if (isExisted) {
            imgLike.post(new Runnable() {
                @Override
                public void run() {
                    imgLike.setImageResource(R.mipmap.icon_like_choose);
                    imgLike.setColorFilter(getResources().getColor(R.color.colorSubTheme));
                }
            });
        } else {
            imgLike.post(new Runnable() {
                @Override
                public void run() {
                    imgLike.setImageResource(R.mipmap.icon_like_default);
                    imgLike.setColorFilter(getResources().getColor(R.color.white));
                }
            });
        }
    }

    /**
     * Re-checks the favorite status of the current video after a collection change, but only once
     * a video is known.
     */
    @Override
    public void onUpdateCollect() {
        if (!videoId.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mPresenter.getSongExist(videoId);
                }
            }.start();
        }
    }

    /**
     * The OK button hides the warning again.
     */
    public void showWarningView() {
        linearLayoutWarning.setVisibility(View.VISIBLE);
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutWarning.setVisibility(View.GONE);
            }
        });
    }

    public void hideWarningView() {
        linearLayoutWarning.setVisibility(View.GONE);
    }

    /**
     * Removes itself first so it runs only once, because setLayoutParams triggers another layout.
     * The top margin is 25 dp − height − 20. At density 3 with a height of 60 that gives 75 − 60 −
     * 20 = −5.
     */
    class StatusBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            statusBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(statusBar.getLayoutParams());
            layoutParams.setMargins(0, getStatusBarHeight() - statusBar.getHeight() - 20, 0, 0);
            statusBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Consumes every key by returning true. Back acts on key up and only when no transition is
     * running. Volume keys act on key down, adjusting the music stream and showing the system
     * volume UI.
     */
    class VolumeKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (!isHiding) {
                            if (WINDOW_TYPE == 1) {
                                isHiding = true;
                                mListener.onShowBottomWindow();
                            } else {
                                isHiding = true;
                                mListener.onShowFloatWindow();
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI);
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Runs when the appear animation ends. It reports onShowed, re-enables hide, close and home,
     * and allows Back again.
     */
    class ShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isAddView) {
                mListener.onShowed();
                imgHide.setClickable(true);
                imgClose.setClickable(true);
                imgHome.setClickable(true);
                isHiding = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when the reason extra is "homekey", switching to
     * the float window. Other reasons and missing reasons are ignored.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        mListener.onShowFloatWindow();
                    }
                }
            }
        }
    }

}
