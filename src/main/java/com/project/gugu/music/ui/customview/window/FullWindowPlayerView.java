/*
 * Runs a full-screen player panel as a system overlay window that the host service shows and hides
 * around an existing YouTubePlayerView. The constructor calls init, which inflates the layout,
 * wires every button and the seek slider, adds an invisible bottom-aligned window as tall as the
 * display and registers an "action.update_window" receiver. After that, show and hide only move
 * the player in or out and run the appear or disappear animations. The binder feeds state,
 * duration, position and video info through the OnVideoStateListener callbacks, and button clicks
 * go out to OnFullWindowPlayerListener. Favorite lookups run on background threads through
 * FullWindowPresenter, and their results come back through onIsExist.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import android.widget.ImageButton;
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
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.customview.IconButton;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.receiver.UpdateCollectReceiver;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.ui.service.listener.OnFullWindowPlayerListener;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.PreferencesUtils;
import com.rey.material.widget.Slider;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import freemusic.mp3music.goplayer.R;

public class FullWindowPlayerView extends View implements View.OnClickListener, OnVideoStateListener
        , Slider.OnPositionChangeListener, View.OnTouchListener, BaseAdapter.OnItemClickListener<CurrentPlayListModel>
        , FullWindowView, OnUpdateCollectListener {

    /**
     * Built in init and used once to add mParentView to the window manager; show declares a local
     * FrameLayout params that hides this field inside that method.
     */
    private WindowManager.LayoutParams params;
    /**
     * Called directly from clicks, key events, the Home receiver and animation ends, so it must be
     * set before the panel is shown or touched.
     */
    private OnFullWindowPlayerListener mListener;
    private ImageView imgHide;
    private ImageView imgFull;
    private ImageView imgClose;
    private ImageView imgHome;
    private ImageView imgPlayPause;

    // -1 until a layout type is set, then 1 or 2
    private int WINDOW_TYPE = -1;
    /**
     * Spacer whose top margin is set once, after the first layout pass, in init.
     */
    private View statusBar;

    /**
     * Playlist index of the item now playing, taken from onVideoInfo and shifted when items are
     * dragged; -1 until the first info arrives.
     */
    private int currentIndex = -1;
    /**
     * Last value from onVideoState: 1 shows the pause icon, and 2 makes a user seek also call
     * onPlayOrPause.
     */
    private int videoState = -1;
    /**
     * Empty until onVideoInfo; it lets repeated info for the same video be skipped and guards the
     * like button and favorite refresh.
     */
    private String videoId = "";
    /**
     * Last reported playback second, passed to changeQuality so playback resumes at the same
     * point.
     */
    private float currentSecond = 0.0f;
    private WindowManager mWinManager;
    private FrameLayout full_video_layout;
    private ViewGroup mPlayerPopupLayout, mParentView;
    private Context mContext;
    private Slider slider;
    private TextView video_current_time, video_duration;
    /**
     * Set in init and show, cleared when the hide animation ends; both animation-end handlers act
     * only while it is true.
     */
    private boolean isAddView = false;
    /**
     * True between ACTION_DOWN and ACTION_UP or CANCEL on the slider, so progress updates do not
     * move the thumb under the finger.
     */
    private boolean isFromUserTouch = false;
    /**
     * True from show until its animation ends, and after Back starts a transition; Back is ignored
     * while it is set, so one transition fires per press.
     */
    private boolean isHiding = false;
    private boolean isShowFullScreen = false;
    private TextView text_title, text_channel_title;
    private LinearLayout cover_color_layout;
    private RelativeLayout layout_type1, layout_type2;
    /**
     * Refilled from the binder's playlist on each show; addAll copies references, so setPlaying
     * and setCurrentIndex act on the same item objects.
     */
    private List<CurrentPlayListModel> playList = new ArrayList<>();
    /**
     * Playback fraction from 0 to 1; 30 seconds of a 120-second video gives 0.25.
     */
    private float postion = 0.0f;
    private float videoDuration = 0.0f;
    private TextView textViewOk;

    /**
     * Matches the broadcast sent when system dialogs close; this includes a Home press, which
     * carries the reason "homekey".
     */
    private IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * Registered only in setLayoutTypeTwo and unregistered in hide, so a Home press switches to
     * the float window only in layout type two.
     */
    private BroadcastReceiver mHomeListenerReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if ((action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))) {
                if ((reason != null) && (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))) {
                    mListener.onShowFloatWindow();
                }
            }
        }
    };
    private ImageButton imgPlayModel, imgNext, imgLast;
    private IconButton iconButton;
    private ImageButton imgAdd;
    private ImageView imgLike;
    private UpdateCollectReceiver mReceiver;
    private boolean isExist = false;
    private FullWindowPresenter mPresenter;
    private LinearLayout linearLayoutWarning;

    /**
     * Keeps currentIndex on the same playing item after a drag ends. With current 3, dragging 1 to
     * 5 shifts items 2..5 down one, so current becomes 2; dragging 6 to 1 shifts 1..5 up one, so
     * current becomes 4.
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        int fromPosition = -1;
        int toPosition = -1;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // The drag start is recorded when the item is picked up.
                fromPosition = viewHolder.getAdapterPosition();
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // At idle the holder's adapter position is where the item was dropped.
                toPosition = viewHolder.getAdapterPosition();
                Log.d("FullWindowPlayerView", "onSelectedChanged: " + "fromPosition = " + fromPosition + " -- toPosition = " + toPosition);
                // Skips the update unless both a drag start and an end position are known.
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

                    // Sends the adjusted index to the binder so its current item matches the
                    // reordered list.
                    MyApplication.getInstance().getBinder().setCurrentIndex(currentIndex);

                }

            }
        }
    };
    private CurrentPlayListModel model = null;

    /**
     * Swaps both the local list and the binder's list at each step of a drag so they stay in the
     * same order; moves between different view types are refused.
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // Each call moves one step, so a long drag becomes a chain of adjacent swaps in both
            // lists.
            Collections.swap(playList, fromPosition, toPosition);
            Collections.swap(MyApplication.getInstance().getBinder().getPlaylist(), fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        }
    };

    public void setmOnWindowPlayerListener(OnFullWindowPlayerListener listener) {
        mListener = listener;
    }

    /**
     * In type one, Back returns to the bottom window instead of the float window.
     */
    public void setLayoutTypeOne() {
        layout_type1.setVisibility(VISIBLE);
        layout_type2.setVisibility(GONE);

        WINDOW_TYPE = 1;
    }

    /**
     * Type two makes Back open the float window and also listens for the Home key; if registration
     * throws, the method returns quietly.
     */
    public void setLayoutTypeTwo() {
        layout_type1.setVisibility(GONE);
        layout_type2.setVisibility(VISIBLE);

        WINDOW_TYPE = 2;

        if (mHomeListenerReceiver != null){
            try {
                getContext().registerReceiver(mHomeListenerReceiver, mHomeFilter);
            } catch (Exception ex){
                return;
            }
        }

    }

    /**
     * Refreshes the play-mode and save-data icons from preferences, copies the playlist, moves the
     * player in and starts the appear animation; the window itself was already added by init.
     */
    public void show(final YouTubePlayerView player) {
        getPlayModel();
        setSaveDataBtn();
        playList.clear();
        if (MyApplication.getInstance().getBinder() != null) {
            // Turns on the binder flag that hide turns off, matching the visible period of this
            // panel.
            MyApplication.getInstance().getBinder().setCanUpdateWindowCurrentSecond(true);
            playList.addAll(MyApplication.getInstance().getBinder().getPlaylist());

        }
        // Blocks Back until the appear animation ends and clears this flag.
        isHiding = true;
        mParentView.setVisibility(VISIBLE);
        // A view can have only one parent, so the player is detached first; removeAllViews empties
        // that whole former parent, not just the player.
        ViewGroup vg = (ViewGroup) player.getParent();
        if (vg != null) {
            vg.removeAllViews();
        }

        // Index 0 puts the video beneath any other children of full_video_layout.
        full_video_layout.addView(player, 0);

        if (playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                // Any item whose stored index is not -1 counts as playing, matching onItemClick,
                // which marks only the clicked item. Its stored index is used as a list position
                // for the cover: an item holding 2 loads the cover of item 2.
                if (playList.get(i).getCurrentIndex() != -1) {
                    text_title.setText(playList.get(i).getTitle());
                    text_channel_title.setText(playList.get(i).getChannelTitle());
                    Glide.with(getContext()).load(playList.get(playList.get(i).getCurrentIndex()).getUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            setBackgroundColor(resource);
                        }
                    });
                }
            }
        }

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.appear_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skipped if hide finished first and cleared isAddView.
                if (isAddView) {
                    mListener.onShowed();
                    // Re-enables the three buttons that onClick disables, so each may fire once
                    // per showing.
                    imgHide.setClickable(true);
                    imgClose.setClickable(true);
                    imgHome.setClickable(true);
                    isHiding = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (!isAddView) {
            isAddView = true;
        }
        // After addView into a FrameLayout the player holds FrameLayout params, so the cast holds;
        // it is set to full width and its own height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        player.setLayoutParams(params);
        mPlayerPopupLayout.setVisibility(VISIBLE);
        // setAnimation starts the animation when the layout is next drawn, which follows the
        // visibility change just above it.
        mPlayerPopupLayout.setAnimation(animation);

    }

    /**
     * Turns off the binder flag, animates the panel down, then makes the window invisible, removes
     * the player and notifies the listener.
     */
    public void hide(final YouTubePlayerView player) {
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setCanUpdateWindowCurrentSecond(false);
        }
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.disppear_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAddView) {
                    // The window stays added and only becomes invisible, so the next show needs no
                    // addView on the window manager.
                    mParentView.setVisibility(INVISIBLE);
                    // Frees the player so another window can take it as a child.
                    full_video_layout.removeView(player);
                    mListener.onHided();

                    isAddView = false;
                    isHiding = false;

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPlayerPopupLayout.setVisibility(INVISIBLE);
        mPlayerPopupLayout.startAnimation(animation);

        // Unregistering a receiver that is not registered throws, as after layout type one, so the
        // exception is caught.
        try {
            getContext().unregisterReceiver(mHomeListenerReceiver);
        } catch (Exception ex) {
            return;
        }

    }

    /**
     * Palette works asynchronously; when the image has both a dark muted and a vibrant swatch, the
     * background fades over 800 ms from its current ColorDrawable color to the vibrant color.
     */
    private void setBackgroundColor(Bitmap resource) {
        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                if (palette != null) {
                    if (palette.getDarkMutedSwatch() != null && palette.getVibrantSwatch() != null && cover_color_layout.getBackground() != null) {
                        // The cast requires the background to be a ColorDrawable; ArgbEvaluator
                        // blends the channels so the fade does not pass through unrelated colors.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(cover_color_layout, "backgroundColor", ((ColorDrawable) cover_color_layout.getBackground()).getColor(), palette.getVibrantSwatch().getRgb());
                        objectAnimator.setDuration(800);
                        objectAnimator.setEvaluator(new ArgbEvaluator());
                        objectAnimator.start();
                    }
                }
            }
        });
    }

    private int getStatusBarHeight() {
        // Uses a fixed 25 dp estimate; at density 3.0 this gives 75 px.
        return (int) Math.ceil(25 * mContext.getResources().getDisplayMetrics().density);
    }


    /**
     * Registers with the application binder if one exists, then creates the presenter and builds
     * the window.
     */
    public FullWindowPlayerView(Context context, WindowManager wm) {
        super(context);
        if (MyApplication.getInstance().getBinder() != null){
            MyApplication.getInstance().getBinder().setFullListener(this);
        }
        mContext = context;
        mWinManager = wm;
        mPresenter = new FullWindowPresenter(mContext);
        mPresenter.attachView(this);
        init();

    }

    /**
     * Takes the binder directly and registers with it after init has built the views.
     */
    public FullWindowPlayerView(Context context, WindowManager wm, WindowPlayerService.MyBinder binder) {
        super(context);
        mContext = context;
        mWinManager = wm;
        mPresenter = new FullWindowPresenter(mContext);
        mPresenter.attachView(this);
        init();
        binder.setFullListener(this);
    }

    /**
     * Views must be found before listeners are set, and the window is added at the end with
     * mParentView still invisible.
     */
    private void init() {
        mParentView = new FrameLayout(mContext);
        mParentView.setVisibility(INVISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the root of layout_full_window_new to be a LinearLayout.
        mPlayerPopupLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_full_window_new, null);
        mPlayerPopupLayout.setVisibility(GONE);

        full_video_layout = mPlayerPopupLayout.findViewById(R.id.full_video_layout);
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

        layout_type1 = mPlayerPopupLayout.findViewById(R.id.layout_type1);
        layout_type2 = mPlayerPopupLayout.findViewById(R.id.layout_type2);

        slider = mPlayerPopupLayout.findViewById(R.id.slider);
        video_duration = mPlayerPopupLayout.findViewById(R.id.video_duration);
        video_current_time = mPlayerPopupLayout.findViewById(R.id.video_current_time);
        statusBar = mPlayerPopupLayout.findViewById(R.id.status_bar);
        cover_color_layout = mPlayerPopupLayout.findViewById(R.id.cover_color_layout);
        text_title = mPlayerPopupLayout.findViewById(R.id.text_title);
        text_channel_title = mPlayerPopupLayout.findViewById(R.id.text_channel_title);
        iconButton = mPlayerPopupLayout.findViewById(R.id.btn_data);
        linearLayoutWarning = mPlayerPopupLayout.findViewById(R.id.linearLayoutWarning);
        textViewOk = mPlayerPopupLayout.findViewById(R.id.textViewOk);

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

        Display display = mWinManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The full display height becomes the window height.
        int height = size.y;

        statusBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the margin is set only once.
                statusBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(statusBar.getLayoutParams());
                // Top margin equals the estimated status bar height minus the spacer height minus
                // 20; for 75, 30 and 20 px that is 25 px, and the result can be negative.
                layoutParams.setMargins(0, getStatusBarHeight() - statusBar.getHeight() - 20, 0, 0);
                statusBar.setLayoutParams(layoutParams);
            }
        });

        // The type given here is replaced just below based on the SDK level.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);

        // Android O and later use TYPE_APPLICATION_OVERLAY, M to N use TYPE_PHONE, and older
        // versions use TYPE_TOAST.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST;
        // Bottom gravity with the full display height makes the window fill the screen from the
        // bottom edge.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        mWinManager.addView(mParentView, params);
        mParentView.addView(mPlayerPopupLayout);
        // The window is now attached, so the animation-end handlers may act before any show.
        isAddView = true;
        // Focusable in touch mode lets the key listener receive Back and volume keys.
        mParentView.setFocusableInTouchMode(true);
        mParentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true for every key, so no key reaches anything behind this window while
                // it has focus.
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back acts on release only, so one press starts one transition.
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
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // Volume changes on ACTION_DOWN, so key repeat while held lowers or raises
                        // it step by step.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        }
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        }
                        return true;
                }
                return true;

            }
        });

        // One dialog is created here and reused each time img_add is pressed.
        dialog = new CollectDialog(getContext(), true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.update_window");
        mReceiver = new UpdateCollectReceiver(this);
        // The receiver gets this view as its OnUpdateCollectListener.
        getContext().registerReceiver(mReceiver, filter);
    }


    private CollectDialog dialog;

    /**
     * Maps the stored "playModel" of 1, 2 or 3 to an icon; -1 or any other value leaves the icon
     * as it is.
     */
    private void getPlayModel(){
        int model = PreferencesUtils.getInt(getContext(), "playModel", -1);
        if (model != -1){
            switch (model){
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
    };

    /**
     * Cycles 1 to 2 to 3 to 1, stores the new value, updates the icon and broadcasts
     * "action.update_fm_playmodel"; when nothing is stored, nothing changes and no broadcast is
     * sent.
     */
    private void setPlayModel(){
        int model = PreferencesUtils.getInt(getContext(), "playModel", -1);
        if (model != -1){
            switch (model){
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

            Intent i = new Intent();
            i.setAction("action.update_fm_playmodel");
            getContext().sendBroadcast(i);
        }
    };

    /**
     * Hide, close and home disable themselves until the next show animation ends, so a double tap
     * sends one request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_hide: {
                mListener.onShowBottomWindow();
                imgHide.setClickable(false);
                break;
            }
            case R.id.img_close: {
                mListener.onShowFloatWindow();
                imgClose.setClickable(false);
                break;
            }
            case R.id.img_home: {
                mListener.onBackHome();
                imgHome.setClickable(false);
                break;
            }
            case R.id.img_full_screen: {
                mListener.onShowFullScreen();
                break;
            }
            case R.id.img_play_model: {
                setPlayModel();
                mListener.onPlayModel();
                break;
            }
            case R.id.img_last: {
                mListener.onPlayLast();
                break;
            }
            case R.id.img_play_pause: {
                mListener.onPlayOrPause();
                break;
            }
            case R.id.img_next: {
                mListener.onPlayNext();
                break;
            }
            case R.id.img_add:{
                dialog.show();
                // If more than one item is marked, the last marked item is the one given to the
                // dialog.
                for (int i=0; i<playList.size(); i++){
                    if (playList.get(i).getCurrentIndex() != -1){
                        dialog.setCurrentPlayListModel(playList.get(i));
                    }
                }
                mListener.onShowCollectWindow();
                break;
            }
            case R.id.img_like: {
                // Needs a video from onVideoInfo; isExist from the last onIsExist decides whether
                // the song is removed or added, on a new thread off the UI thread.
                if (!videoId.equals("") && model != null){
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            if (isExist){
                                mPresenter.removeSongFromFavorite(videoId);
                            }else {
                                mPresenter.addSongToFavorite(model);
                            }
                        }
                    }.start();
                }
                break;
            }
            case R.id.btn_data: {
                // Flips the "save_data" preference, refreshes the button, then asks the binder to
                // reload the current video at currentSecond.
                boolean isSave = PreferencesUtils.getBoolean(getContext(), "save_data", false);
                if (isSave){
                    PreferencesUtils.putBoolean(getContext(), "save_data", false);
                }else {
                    PreferencesUtils.putBoolean(getContext(), "save_data", true);
                }
                setSaveDataBtn();

                if (MyApplication.getInstance().getBinder() != null){
                    MyApplication.getInstance().getBinder().changeQuality(videoId, currentSecond);
                }

                AnalyticsHelper.eventClickSaveData(getContext());
                break;
            }
        }
    }

    /**
     * Selection follows the "save_data" preference; the color is white in both cases.
     */
    private void setSaveDataBtn() {
        boolean isSave = PreferencesUtils.getBoolean(getContext(), "save_data", false);
        if (isSave){
            iconButton.setSelected(true);
            iconButton.setColor(getResources().getColor(R.color.white));
        }else {
            iconButton.setSelected(false);
            iconButton.setColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onVideoState(int state) {
        // Only state 1 counts as playing; every other value marks all items paused and shows the
        // play icon.
        videoState = state;
        if (videoState == 1) {
            for (int i = 0; i < playList.size(); i++) {
                playList.get(i).setPlaying(true);
            }
            imgPlayPause.setImageResource(R.mipmap.icon_pause);
        } else {
            for (int i = 0; i < playList.size(); i++) {
                playList.get(i).setPlaying(false);
            }
            imgPlayPause.setImageResource(R.mipmap.icon_play);
        }
    }


    @Override
    public void onVideoDuration(float second) {
        videoDuration = second;

        video_duration.post(new Runnable() {
            @Override
            public void run() {
                video_duration.setText(CommonUtil.floatToTime(videoDuration));
                if (!slider.isEnabled()){
                    slider.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onVideoCurrentSecond(final float second) {
        currentSecond = second;
        // Guards against a zero duration; 45 seconds of 180 gives a position of 0.25.
        postion = videoDuration > 0 ? second / videoDuration : 0;
        slider.post(new Runnable() {
            @Override
            public void run() {
                // Skips moving the thumb while the user is dragging it.
                if (!isFromUserTouch) {
                    slider.setPosition(postion, false);
                }
            }
        });

        video_current_time.post(new Runnable() {
            @Override
            public void run() {
                video_current_time.setText(CommonUtil.floatToTime(second));
            }
        });

    }

    @Override
    public void onVideoInfo(final CurrentPlayListModel model, boolean fromFm) {
        if (model != null) {
            currentIndex = model.getCurrentIndex();
            if (!videoId.equals(model.getVideoId())){
                videoId = model.getVideoId();
                this.model = model;
                text_title.setText(model.getTitle());
                text_channel_title.setText(model.getChannelTitle());
                Glide.with(getContext()).load(model.getUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setBackgroundColor(resource);
                    }
                });
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // The lookup runs on a new thread off the UI thread.
                        mPresenter.getSongExist(model.getVideoId());
                    }
                }.start();
            }
        }
    }

    @Override
    public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        if (fromUser) {
            if (MyApplication.getInstance().getBinder() != null) {
                MyApplication.getInstance().getBinder().videoSkipToSecond((int) (videoDuration * newPos));
                video_current_time.setText(CommonUtil.floatToTime(videoDuration * newPos));
                if (videoState == 2) {
                    mListener.onPlayOrPause();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isFromUserTouch = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isFromUserTouch = false;
                break;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, CurrentPlayListModel item, int position) {
        for (int i = 0; i < playList.size(); i++) {
            if (i != position) {
                playList.get(i).setCurrentIndex(-1);

            } else {
                playList.get(i).setCurrentIndex(position);

            }
        }
        MyApplication.getInstance().getBinder().loadPlaylistVideo(position);
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, CurrentPlayListModel item, int position) {
        return false;
    }

    @Override
    public void onIsExist(boolean isExist) {
        this.isExist = isExist;
        if (isExist){
            imgLike.post(new Runnable() {
                @Override
                public void run() {
                    imgLike.setImageResource(R.mipmap.icon_like_choose);
                    imgLike.setColorFilter(getResources().getColor(R.color.colorSubTheme));
                }
            });
        }else {
            imgLike.post(new Runnable() {
                @Override
                public void run() {
                    imgLike.setImageResource(R.mipmap.icon_like_default);
                    imgLike.setColorFilter(getResources().getColor(R.color.white));
                }
            });
        }
    }

    @Override
    public void onUpdateCollect() {
        if (!videoId.equals("")){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    mPresenter.getSongExist(videoId);
                }
            }.start();
        }
    }

    /**
     * Shows the warning panel; its OK button hides it again.
     */
    public void showWarningView() {
        linearLayoutWarning.setVisibility(VISIBLE);
        textViewOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayoutWarning.setVisibility(GONE);
            }
        });
    }

    public void hideWarningView(){
        linearLayoutWarning.setVisibility(GONE);
    }

}
