/*
 * Runs an FM-style player screen that shows one song list per tab in a horizontal carousel and
 * hands that list to the app-wide player binder. Loading is a chain: getData asks the presenter
 * for tabs, onGetTab builds the tab strip and calls getVideosData for the first tab, and
 * onGetVideolist fills mDatas and mirrors it into playlist through setPlaylist. The carousel, the
 * prev/next buttons and the player callbacks share currentIndex, so one index addresses mDatas,
 * playlist and the player queue at once. Player callbacks update the play/pause icon and seek bar
 * only while isFromFm is true.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.presenter.FmPresenter;
import com.project.gugu.music.service.view.FmView;
import com.project.gugu.music.ui.adapter.FmAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.FmSeekBarView;
import com.project.gugu.music.ui.customview.MyViewPager;
import com.project.gugu.music.ui.customview.ScaleTransitionPagerTitleView;
import com.project.gugu.music.ui.dialog.BottomDialog;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.dialog.bean.Item;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;
import com.project.gugu.music.ui.interfaces.OnItemClickListener;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.receiver.FmPlayModelReceiver;
import com.project.gugu.music.utils.PreferencesUtils;
import com.project.gugu.music.utils.ScreenUtil;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import freemusic.mp3music.goplayer.R;

import me.bakumon.statuslayoutmanager.library.OnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Acts as the FM listener for the player binder, the carousel's scroll listener and the seek bar's
 * listener, so all three feed the same index and playback fields.
 */
public class FmFragment extends BaseFragment<FmView, FmPresenter> implements DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>, OnVideoStateListener, FmSeekBarView.OnPositionChangeListener {
  @BindView(R.id.discrete_scroll_view)
  DiscreteScrollView mDiscreteScrollView;

  @BindView(R.id.img_play_pause)
  ImageView imgPlayPause;

  @BindView(R.id.img_play_model)
  ImageView imgPlayModel;

  @BindView(R.id.tv_title)
  TextView textTitle;

  @BindView(R.id.seek_bar)
  FmSeekBarView fmSeekBarView;

  @BindView(R.id.magic_indicator)
  MagicIndicator indicator;

  @BindView(R.id.view_pager)
  MyViewPager viewPager;

  private FmAdapter mAdapter;

  private CollectDialog dialog;
  private BottomDialog bottomDialog;

  /**
   * Position in both mDatas and playlist that is currently centered or playing; it changes on
   * prev/next, on carousel scroll end and when the player reports another FM track.
   */
  private int currentIndex = 0;
  /**
   * Set by onVideoInfo; it gates the state, duration and progress callbacks and decides whether
   * the play button toggles playback or loads the FM list.
   */
  private boolean isFromFm = false;
  /**
   * True while the user drags the seek bar, so progress callbacks don't move the thumb under the
   * finger; the next state change clears it.
   */
  private boolean isFromUserTouch = false;
  /**
   * Becomes true once the player reports an FM track; while it is true, every new page from
   * onGetVideolist is pushed to the player at once.
   */
  private boolean isLoaded = false;
  private int videoState;
  /**
   * Starts at -1 so the first reported state always counts as a change in onVideoState.
   */
  private int lastState = -1;
  private FmPlayModelReceiver mReceiver;

  private List<CommenVideoListModel.SongsBean> mDatas = new ArrayList<>();
  private List<CommomPlaylistModel.SongListsBean> mTabList = new ArrayList<>();

  private CollectPresenter presenter;



  /**
   * Playback progress as a fraction of videoDuration, for example 45 s of 180 s gives 0.25.
   */
  private float postion = 0;
  /**
   * Adapter position at scroll start; onScrollEnd compares against it to ignore drags that settle
   * on the same item.
   */
  private int startPosition = 0;
  /**
   * Selected tab, reused by retry clicks and by the load-more request in onScrollEnd.
   */
  private int tabIndex = 0;
  /**
   * Duration in seconds from onVideoDuration; it converts between seek-bar fractions and seconds
   * in both directions.
   */
  private float videoDuration = 0;
  /**
   * Id of the last FM track the player reported, used to detect a track change in onVideoInfo.
   */
  private String videoId = "";


  @OnClick({R.id.img_play_pause, R.id.img_last, R.id.img_play_model, R.id.img_next, R.id.img_add})
  public void onClick(View view) {
    /**
     * 选择播放方式
     * 单曲循环
     * 列表循环
     * 随机播放
     */
    switch (view.getId()) {
      case R.id.img_play_model:
        // The stored mode is advanced first, so the binder receives the new value, not the old
        // one.
        setPlayModel();
        if (null != MyApplication.getInstance().getBinder()) {
          MyApplication.getInstance().getBinder().setPlayModel(PreferencesUtils.getInt(getContext(), "playModel", -1));
        }
        break;
      case R.id.img_last:
        // Stops at the first item; the pre-decrement updates currentIndex before the carousel
        // starts moving.
        if (currentIndex != 0) {
          mDiscreteScrollView.smoothScrollToPosition(--currentIndex);
        }
        break;
      case R.id.img_next:
        // Stops at the last item; the pre-increment updates currentIndex before scrolling.
        if (currentIndex != mDatas.size() - 1) {
          mDiscreteScrollView.smoothScrollToPosition(++currentIndex);
        }
        break;
      case R.id.img_add:
        // The collect dialog saves playlist.get(currentIndex), so it opens only when playlist has
        // items.
        if (playlist.size() > 0) {
          dialog.show();
        }
        break;
      case R.id.img_play_pause:
        AnalyticsHelper.eventClickFmPlayOrPauseButtom(mFirebaseAnalytics);
        if (null != MyApplication.getInstance().getBinder()) {
          // The player service may connect after init(), so the FM listener is set again here.
          MyApplication.getInstance().getBinder().setFmListener(this);
          // If the player already has a queue, an FM queue is just toggled, while any other queue
          // is replaced by the FM list at currentIndex.
          if (MyApplication.getInstance().getBinder().getPlaylist().size() != 0) {
            if (isFromFm) {
              MyApplication.getInstance().getBinder().playOrPause();
            } else {
              MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
            }

          } else {
            // With an empty player queue, loading waits for checkFloatPermission; onActivityResult
            // repeats this branch after the overlay permission screen.
            if (checkFloatPermission()) {
              if (playlist.size() > 0) {
                MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
              }
            }
          }
        }

        break;
    }
  }

  @Override
  public void init() {
    showSuccessLayout();
    //初始化playmodel
    getPlayModel();
    setStateBar(true);
    setupStatusLayoutManager(mDiscreteScrollView);
    presenter = new CollectPresenter(getContext());
    //收藏Dialog
    dialog = new CollectDialog(getContext());
    dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
      @Override
      public void onItemClick(long itemId) {
        // Saves the song at currentIndex into the collection chosen in the dialog, passed as
        // itemId; the remaining fields go in empty or zero.
        presenter.saveItemList(
                playlist.get(currentIndex).getTitle(),
                playlist.get(currentIndex).getChannelTitle(),
                playlist.get(currentIndex).getVideoId(),
                playlist.get(currentIndex).getUrl(),
                "", "", 0L, itemId);
      }
    });
    //弹框列表
    bottomDialog = new BottomDialog(getContext())
            .orientation(1).inflateMenu(R.menu.menu_fm, new OnItemClickListener() {
              @Override
              public void click(Item item) {
                // Every menu item in the bottom dialog leads to the same collect dialog.
                dialog.show();
              }
            });

    // Registers for player callbacks only if the service is already bound; the play button
    // registers again in case it binds later.
    if (null != MyApplication.getInstance().getBinder()) {
      MyApplication.getInstance().getBinder().setFmListener(this);
    }
    mDiscreteScrollView.setOrientation(DSVOrientation.HORIZONTAL);
    mDiscreteScrollView.addScrollStateChangeListener(this);
    mDiscreteScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
      @Override
      public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Keeps the title in step with the centered carousel item.
        textTitle.setText(mDatas.get(adapterPosition).getTitle());

      }
    });
    // Side items shrink to 80 % while the center item stays full size, with 300 ms transitions.
    mDiscreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
            .setMinScale(0.8f)
            .build());
    mDiscreteScrollView.setItemTransitionTimeMillis(300);
    mAdapter = new FmAdapter(getContext(), mDatas, mDiscreteScrollView);
    mDiscreteScrollView.setAdapter(mAdapter);
    fmSeekBarView.setOnPositionChangeListener(this);


    // A broadcast with this action refreshes the play-mode icon; the receiver is unregistered in
    // onDestroy.
    IntentFilter filter = new IntentFilter();
    filter.addAction("action.update_fm_playmodel");
    mReceiver = new FmPlayModelReceiver(new FmPlayModelReceiver.FmPlayModelListener() {
      @Override
      public void onChange() {
        getPlayModel();
      }
    });
    getActivity().registerReceiver(mReceiver, filter);
  }

  @Override
  public void setupStatusLayoutManager(View view) {
    statusLayoutManager = new StatusLayoutManager.Builder(view)
            // 设置加载中布局
            .setLoadingLayout(inflate(R.layout.layout_loading))
            // 设置空数据布局
            .setEmptyLayout(inflate(R.layout.layout_empty))
            // 设置错误布局
            .setErrorLayout(inflate(R.layout.layout_error))
            .setDefaultLayoutsBackgroundColor(Color.WHITE)
            // 设置空布局点击的控件 ID
            .setEmptyClickViewID(R.id.ll_empty)
            // 设置错误布局点击的控件 ID
            .setErrorClickViewID(R.id.ll_error)
            .setOnStatusChildClickListener(new OnStatusChildClickListener() {
              @Override
              public void onEmptyChildClick(View view) {
                // Both retry paths show the loading layout and reload the current tab, or the tab
                // list if no tabs are loaded yet.
                statusLayoutManager.showLoadingLayout();
                getVideosData(tabIndex);
              }

              @Override
              public void onErrorChildClick(View view) {
                statusLayoutManager.showLoadingLayout();
                getVideosData(tabIndex);
              }

              @Override
              public void onCustomerChildClick(View view) {

              }
            })
            .build();
  }

  @Override
  public void getData() {
    // Only tabs are requested here; onGetTab then starts the video request for the first tab.
    getPresenter().getTab();
    showLoadingLayout();
  }


  /**
   * Cycles the stored mode 1 → 2 → 3 → 1 and shows the icon of the new mode, for example a stored
   * 2 becomes 3 with the random icon; with no stored value (-1) nothing is written.
   */
  private void setPlayModel() {
    //区分播放模式，单曲循环，列表循环，随机播放
    int playModel = PreferencesUtils.getInt(getContext(), "playModel", -1);
    if (playModel != -1) {
      switch (playModel) {
        case 1:
          //单曲循环
          PreferencesUtils.putInt(getContext(), "playModel", 2);
          imgPlayModel.setImageResource(R.mipmap.icon_list_loop);
          break;
        case 2:
          //列表循环
          PreferencesUtils.putInt(getContext(), "playModel", 3);
          imgPlayModel.setImageResource(R.mipmap.icon_random);
          break;
        case 3:
          //随机播放
          PreferencesUtils.putInt(getContext(), "playModel", 1);
          imgPlayModel.setImageResource(R.mipmap.icon_single_loop);
          break;
      }
    }

  }

  /**
   * Display only: maps the stored mode 1, 2 or 3 to its icon and leaves other values untouched.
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
   * Rebuilds playlist from the whole list in order, so index i in mDatas and in playlist is the
   * same song; on load-more the full mDatas is passed, not just the new page.
   */
  public void setPlaylist(List<CommenVideoListModel.SongsBean> list) {
    playlist.clear();
    for (CommenVideoListModel.SongsBean model : list) {
      // The cover prefers the high image, then the medium one; if neither exists, the model's
      // existing cover URL is used.
      if (model.getHigh() != null) {
        model.setCoverUrl(model.getHigh().getUrl());
      } else if (model.getMedium() != null) {
        model.setCoverUrl(model.getMedium().getUrl());
      }
      CurrentPlayListModel playListModel = new CurrentPlayListModel();
      playListModel.setTitle(model.getTitle());
      playListModel.setChannelTitle(model.getChannelTitle());
      // The song's sid becomes the videoId that the player loads.
      playListModel.setVideoId(model.getSid());
      playListModel.setUrl(model.getCoverUrl());
      playlist.add(playListModel);
    }

    // While the language-setting flag is on, the player's FM state is reset after the list is
    // rebuilt.
    if (MyApplication.getInstance().isSettingLanguage() && MyApplication.getInstance().getBinder() != null) {
      MyApplication.getInstance().getBinder().resetFM();
    }
  }

  /**
   * position indexes mTabList; before tabs exist it fetches tabs instead, and onGetTab then loads
   * tab 0.
   */
  public void getVideosData(int position) {
    if (mTabList.size() > 0) {
      showLoadingLayout();
      getPresenter().getVideoList(mTabList.get(position).getId(), pageCurrent, pageSize);
    } else {
      getPresenter().getTab();
    }

  }

  @Override
  public FmView creatView() {
    return new FmView() {

      @Override
      public void onGetVideolist(CommenVideoListModel model) {
        //加载更多模式
        if (model.getSongs().size() > 0 || isLoadMore) {
          showSuccessLayout();
          // A fresh tab load clears the old songs before the new ones are added.
          if (!isLoadMore) {
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
          }
          mDatas.addAll(model.getSongs());
          mAdapter.notifyDataSetChanged();

          setPlaylist(mDatas);

          // A fresh tab load resets the carousel to the first item; any exception from the scroll
          // is ignored.
          if (!isLoadMore) {
            currentIndex = 0;
            try {
              mDiscreteScrollView.smoothScrollToPosition(currentIndex);
            } catch (Exception e) {
            }
          }
          // Once FM playback has happened, the new list is loaded into the player at currentIndex
          // right away, including after a load-more page.
          if (isLoaded) {
            if (null != MyApplication.getInstance().getBinder()) {
              MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
            }
          }
        } else {
          showEmptyLayout();
        }
      }


      @Override
      public void onGetTab(CommomPlaylistModel list) {
        mTabList.clear();
        mTabList.addAll(list.getSong_lists());
        //对Viewpager初始化赋值，每个tab对应一个空View
        List<View> mFragments = new ArrayList<View>();
        for (int i = 0; i < list.getSong_lists().size(); i++) {
          mFragments.add(new View(getContext()));
        }
        viewPager.setAdapter(mFragments);

        //初始化magicIndictor
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        // Half the screen width of padding on each side lets the first and last titles scroll to
        // the center, for example 540 px each on a 1080 px screen.
        int screenPadding = ScreenUtil.getScreenWidth(getContext()) / 2;
        commonNavigator.setLeftPadding(screenPadding);
        commonNavigator.setRightPadding(screenPadding);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
          @Override
          public int getCount() {
            return null == mTabList ? 0 : mTabList.size();
          }

          @Override
          public IPagerTitleView getTitleView(Context context, final int index) {
            ScaleTransitionPagerTitleView commonPagerTitleView = new ScaleTransitionPagerTitleView(context);
            commonPagerTitleView.setText(mTabList.get(index).getName());
            commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x64));
            commonPagerTitleView.setNormalColor(getResources().getColor(R.color.tab_default_color));
            commonPagerTitleView.setSelectedColor(getResources().getColor(R.color.common_font_color));
            commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Tapping the current tab does nothing. Another tab starts again from page 1, loads
                // that tab, and leaves load-more mode.
                if (tabIndex != index) {
                  tabIndex = index;
                  viewPager.setCurrentItem(index);
                  pageCurrent = 1;
                  getVideosData(tabIndex);
                  isLoadMore = false;
                }
              }
            });
            return commonPagerTitleView;
          }

          @Override
          public IPagerIndicator getIndicator(Context context) {
            // No indicator line is drawn; the selected title is marked by scale and color only.
            return null;
          }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // The first tab is loaded automatically, and an empty tab list shows the empty layout.
        if (mTabList.size() > 0) {
          getVideosData(0);
        } else {
          showEmptyLayout();
        }
      }


      @Override
      public void onError() {
        showErrorLayout();
      }
    };
  }

  @Override
  public FmPresenter creatPresenter() {
    return new FmPresenter(getContext());
  }

  @Override
  public void onVideoState(int state) {
    // Ignored unless FM playback is active, and repeated identical states are dropped through
    // lastState.
    if (isFromFm) {
      if (lastState != state) {
        videoState = state;
        lastState = state;
        // The icon change is posted so it runs on the UI thread; state 1 shows the pause icon and
        // any other state shows the play icon.
        imgPlayPause.post(new Runnable() {
          @Override
          public void run() {
            if (videoState == 1) {
              imgPlayPause.setImageResource(R.mipmap.icon_pause);
            } else {
              imgPlayPause.setImageResource(R.mipmap.icon_play);
            }
          }
        });

        // Any state change ends the drag mode started in onSeekBarTouchDown.
        if (isFromUserTouch) {
          isFromUserTouch = false;
        }
      }
    }

  }

  @Override
  public void onVideoDuration(float second) {
    if (isFromFm) {
      // The seek bar becomes draggable only once a duration is known, since seeking multiplies by
      // videoDuration.
      fmSeekBarView.setTouchable(true);
      videoDuration = second;
      //重置进度
      fmSeekBarView.post(new Runnable() {
        @Override
        public void run() {
          fmSeekBarView.setDuration(second);

        }
      });
    }

  }


  @Override
  public void onVideoCurrentSecond(float second) {
    if (isFromFm) {
      // A report of 0 s is skipped; other values become a fraction, for example 60 / 240 = 0.25.
      if (second != 0) {
        fmSeekBarView.post(new Runnable() {
          @Override
          public void run() {
            postion = second / videoDuration;
            // The fraction is still stored during a drag, but the thumb is left where the user
            // holds it.
            if (!isFromUserTouch) {
              fmSeekBarView.setPosition(postion);
            }
          }
        });
      }
    }
  }


  @Override
  public void onVideoInfo(CurrentPlayListModel model, boolean fromFm) {

    isFromFm = fromFm;
    // Playback from elsewhere resets the controls and clears isLoaded, so new FM pages no longer
    // auto-load into the player.
    if (!fromFm) {
      imgPlayPause.setImageResource(R.mipmap.icon_play);
      fmSeekBarView.setTouchable(false);
      fmSeekBarView.setPosition(0);
      fmSeekBarView.setDuration(0);
      isLoaded = false;

    } else {
      //切换到新歌曲时，同步列表中的当前位置
      if (!videoId.equals(model.getVideoId())) {
        videoId = model.getVideoId();
        if (!isLoaded) {
          isLoaded = true;
        }
        if (null != model && currentIndex != model.getCurrentIndex()) {
          currentIndex = model.getCurrentIndex();
          mDiscreteScrollView.smoothScrollToPosition(currentIndex);
        }
      }

    }
  }

  @Override
  public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {

  }

  @Override
  public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
    startPosition = adapterPosition;
  }

  @Override
  public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
    //没滑动不处理
    if (startPosition != adapterPosition) {
      //执行切换
      currentIndex = adapterPosition;
      // Settling on the last item advances the page and enters load-more mode; the request is sent
      // only when pageToken is not null.
      if (currentIndex == mDatas.size() - 1) {
        pageCurrent++;
        isLoadMore = true;
        if (pageToken != null) {
          getPresenter().getVideoList(mTabList.get(tabIndex).getId(), pageCurrent, pageSize);
        }

      }

      // The language flag is consumed by one scroll end, which skips loading a track and clears
      // the flag.
      if (MyApplication.getInstance().isSettingLanguage()) {
        MyApplication.getInstance().setSettingLanguage(false);
      } else {
        if (checkFloatPermission()) {
          try {
            // The seek bar is reset and locked until the new track reports its duration; any
            // exception from the binder calls, such as a missing binder, is ignored.
            fmSeekBarView.setPosition(0);
            fmSeekBarView.setDuration(0);
            fmSeekBarView.setTouchable(false);
            MyApplication.getInstance().getBinder().setFmListener(this);
            MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  @Override
  public void onSeekBarTouchDown() {
    // Marks a user drag so progress updates stop moving the thumb.
    if (!isFromUserTouch) {
      isFromUserTouch = true;
    }
  }

  @Override
  public void onPositionChanged(float position, boolean fromUser) {
    // Only user drags seek; the fraction becomes seconds, for example 0.5 × 200 = 100, and when
    // the last state was 2 it also calls playOrPause.
    if (fromUser) {
      if (null != MyApplication.getInstance().getBinder()) {
        MyApplication.getInstance().getBinder().videoSkipToSecond((int) (position * videoDuration));
        if (videoState == 2) {
          MyApplication.getInstance().getBinder().playOrPause();
        }
      }

    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_player;
  }

  @Override
  public void onResume() {
    super.onResume();
    //初始化playmodel
    getPlayModel();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Progress pushes from the player are turned on only while this page is visible; without a
    // binder nothing is changed.
    if (MyApplication.getInstance().getBinder() == null) {
      return;
    }
    if (isVisibleToUser) {
      MyApplication.getInstance().getBinder().setCanUpdateFmCurrentSecond(true);
    } else {
      MyApplication.getInstance().getBinder().setCanUpdateFmCurrentSecond(false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in init.
    getActivity().unregisterReceiver(mReceiver);
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // After the overlay permission screen this runs the same load-or-toggle branch as the play
      // button, but only when getAppOps is true.
      case OVERLAY_PERMISSION_REQ_CODE:
        if (!permissionsChecker.getAppOps()) {
          Settings.canDrawOverlays(getContext());
        } else {
          if (null != MyApplication.getInstance().getBinder()) {
            if (MyApplication.getInstance().getBinder().getPlaylist().size() == 0) {
              if (playlist.size() > 0) {
                MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
              }
            } else {
              if (isFromFm) {
                MyApplication.getInstance().getBinder().playOrPause();
              } else {
                MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
              }
            }
          }
        }
        break;
    }

  }

}
