/*
 * Shows a full-screen exit recommendation screen over a blurred cover of the SMMediaBean passed in
 * the "container data" intent extra. A preference read once in setupContent picks between collab
 * mode and songs mode. Collab mode fetches collab recordings for that song from the API. Songs
 * mode shows up to three songs from the in-memory list of the SongsRecommendManager singleton. In
 * both modes the screen also asks for an original-song jump card and places the first ad of the
 * record-exit slot in the ad frame. Adapter callbacks lead to recording menus, song detail or
 * single playback, each logging a click.
 */
package com.lorrenia.quasato.recommend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.bean.CollabBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.magicad.AdvDataCache;
import com.lorrenia.quasato.magicad.MagicAdManager;
import com.lorrenia.quasato.magicad.track.AdTracker;
import com.lorrenia.quasato.player.PlayExtras;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.recommend.adapter.CollabRecommendAdapter;
import com.lorrenia.quasato.recommend.adapter.SongsRecommendAdapter;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.share.SoloJumper;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌曲库推荐页
 */
public class SMSongsRecommendActivity extends TrackedActivity
    implements CollabRecommendAdapter.CollabActionListener, SongsRecommendAdapter.SongActionListener {

  @BindView(R.id.txtTitle)
  protected TextView mTitle;

  @BindView(R.id.recommendView)
  protected View mRecommendView;

  @BindView(R.id.btClose) protected View mCloseView;
  @BindView(R.id.iv_background) protected ImageView mBackgroundImg;
  @BindView(R.id.title) protected TextView mListTitle;
  @BindView(R.id.recyclerView) protected RecyclerView mRecyclerView;
  @BindView(R.id.txtMore) protected View mTxtMore;
  protected SongsRecommendAdapter songsAdapter;
  protected CollabRecommendAdapter collabAdapter;
  /**
   * Null when the intent has no "container data" extra; then the background is not loaded, the
   * jump card is not requested, and in collab mode the list section is hidden.
   */
  private SMMediaBean mediaBean;
  @BindView(R.id.frameLayoutAd) protected FrameLayout mAdsFrameLayout;
  @BindView(R.id.vOrginalSongCard) protected View mVOrginalSongCard;
  @BindView(R.id.ivOrginalSongCover) protected ImageView mIvOrginalSongCover;
  @BindView(R.id.tvOrginalSongReason) protected TextView mTvOrginalSongReason;
  @BindView(R.id.tvOrginalSongOperation) protected TextView mTvOrginalSongOperation;
  /**
   * Set once in setupContent and not changed afterwards; it decides which adapter exists and where
   * "see more" leads.
   */
  private boolean isCollab = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_songs_recommend);
    // Binding has to happen before setupContent, which writes to the bound views straight away.
    ButterKnife.bind(this);
    setupContent();
    EventLogger.getInstance().trackShow("record_exit","",getSource(),null);
  }

  @Override
  public void applySystemUi() {
    // full-screen
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Keeps the display awake for as long as this window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @OnClick(R.id.btClose)
  public void closeClick(){
    finish();
  }

  @Override
  protected void onDestroy() {
    // Pairs with the AdvDataCache.put in loadAds under the same hashCode key; without this, the ad
    // data would stay in the shared cache after the activity is gone.
    AdvDataCache.INSTANCE.remove(hashCode());
    super.onDestroy();
  }

  /**
   * The mode is chosen first so that the titles, the see-more target and the adapter all agree;
   * the original-song card and the ad load afterwards in either mode.
   */
  private void setupContent() {
    if (AppPreferences.INSTANCE.getCollabRecommend()) {
      isCollab = true;
      mTitle.setText(R.string.recommend_with_collab);
      mListTitle.setText(R.string.hot_collab);
    }
    mediaBean = getIntent().getParcelableExtra("container data");
    // The blurred background is loaded only when there is a non-empty cover URL; otherwise the
    // image view keeps its layout default.
    if (mediaBean != null && !TextUtils.isEmpty(mediaBean.getCoverImgUrl())) {
      ImageLoader.with(this)
          .load(mediaBean.getCoverImgUrl())
          .placeholder(R.drawable.song_place_holder)
          .transform(new BlurTransformation(this, 50, 2))
          .into(mBackgroundImg);
    }
    mTxtMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isCollab){
          UrlRouter.INSTANCE.openUrl(SMSongsRecommendActivity.this, DeepLinks.libraryIndexOne());
          EventLogger.getInstance().trackClick(getPage(),"seemore",getSource(),null);
        }else {
          UrlRouter.INSTANCE.openUrl(SMSongsRecommendActivity.this, DeepLinks.imageCreation());
          EventLogger.getInstance().trackClick(getPage(),"seemore",getSource(),null);
        }
      }
    });
    // Only one of the two adapter fields is created; the other stays null for the life of the
    // activity.
    if (isCollab){
      collabAdapter = new CollabRecommendAdapter(this, getPage(), getSource(), this);
      loadCollabs();
      mRecyclerView.setAdapter(collabAdapter);
    }else {
      songsAdapter = new SongsRecommendAdapter(this, getPage(), getSource(), this);
      showSongs();
      mRecyclerView.setAdapter(songsAdapter);
    }

    LinearLayoutManager linearLayoutManager =
        new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    mRecyclerView.setLayoutManager(linearLayoutManager);

    loadOriginalSongCard();
    loadAds();

  }

  /**
   * Asks the API for jump info on the song, with source "record_exit". The card is made visible
   * only when the response has isShow set, and errors are swallowed, so the card then keeps its
   * layout visibility.
   */
  private void loadOriginalSongCard() {
    if (mediaBean != null) {
      // Captures the bean in a local so the lambdas below use the same instance.
      SMMediaBean btn = mediaBean;
      addDisposable(QuasaToApplication.getAppComponent().getApiClient().getSoloJumpInfo(btn.getSongId(), "record_exit")
          .subscribe(soloJumpInfoModel -> {
            if (soloJumpInfoModel.isShow) {
              mVOrginalSongCard.setVisibility(View.VISIBLE);
              ImageLoader.with(SMSongsRecommendActivity.this)
                  .load(btn.getCoverImgUrl())
                  .transform(new RoundedCorners(DensityUtils.dpToPx(2.0F)))
                  .error(R.drawable.song_place_holder)
                  .placeholder(R.drawable.song_place_holder)
                  .dontAnimate()
                  .into(mIvOrginalSongCover);
              mTvOrginalSongReason.setText(getString(R.string.jump_solo_reason_recommend, btn.getSongName()));
              // Both the web link and the deep link are passed, and SoloJumper chooses between
              // them.
              mTvOrginalSongOperation.setOnClickListener(v -> SoloJumper.openLinkOrApp(SMSongsRecommendActivity.this, soloJumpInfoModel.h5Link, soloJumpInfoModel.deepLink));
            }
          }, ex -> {}));
    }
  }
  /**
   * Without a bean there is no song id to ask about, so the section is hidden at once.
   */
  private void loadCollabs(){
    if (mediaBean == null) {
      mRecommendView.setVisibility(View.GONE);
      return;
    }
    ApiSubscriber<CollabBean> callback = new ApiSubscriber<CollabBean>() {
      @Override
      public void onSuccess(CollabBean songList) {
        // A null response, a null recording list or an empty recording list all hide the section
        // rather than showing an empty list.
        if (songList!=null&&songList.recording_list!=null&&!songList.recording_list.isEmpty()){
          collabAdapter.setItems(songList.recording_list);
          mRecommendView.setVisibility(View.VISIBLE);
        }else {
          mRecommendView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onFinish() {
      }

      // API errors and network errors are handled alike: a toast, then the section is hidden.
      @Override
      public void onApiError(int code, String message) {
        ToastUtils.showShort(R.string.network_error);
        mRecommendView.setVisibility(View.GONE);
      }

      @Override
      public void onNetworkError() {
        ToastUtils.showShort(R.string.network_error);
        mRecommendView.setVisibility(View.GONE);
      }
    };

    // The request runs on the io scheduler and results come back on the main thread, so the
    // callbacks can touch views.
    Observable<CollabBean> recommendSongs = QuasaToApplication.getAppComponent().getApiClient().getApiService().getCollabRecommend(mediaBean.song.id);
    recommendSongs
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(callback);
  }

  /**
   * Reads the manager's shared list and does not start a load itself, so it shows whatever the
   * manager holds at this moment.
   */
  private void showSongs() {
    if (SongsRecommendManager.getInstance().getSongs() != null) {

      // The list is copied so the adapter does not hold the manager's own list object.
      List<SongList.Song> songs = new ArrayList<>(SongsRecommendManager.getInstance().getSongs());
      // Lists of three songs or fewer are shown as copied. Longer ones go through
      // ListUtils.randomSubList with a size of 3; for example 8 songs are cut to 3, while 2 songs
      // are shown as is.
      if (SongsRecommendManager.getInstance().getSongs().size() > 3) {
        ListUtils utils = new ListUtils();
        songs = utils.randomSubList(SongsRecommendManager.getInstance().getSongs(), 3);
      }

      songsAdapter.setSongs(songs);

      mRecommendView.setVisibility(View.VISIBLE);
    } else {
      mRecommendView.setVisibility(View.GONE);
    }
  }

  /**
   * Logs one ad request for the mid_record_exit slot, then uses only the first cached AdvData. An
   * empty or null list logs nothing more. A null first item is logged with false, and a successful
   * lookup is logged with true.
   */
  private void loadAds() {
    AdTracker.trackAdRequest(getSource(),getPage(),String.valueOf(ResourceUtils.getInteger(R.integer.mid_record_exit)));
    List<AdvData> list = MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_record_exit));
    if (list != null && !list.isEmpty()) {
      AdvData advData = list.get(0);
      AdvCardConfig config = new AdvCardConfig();
      if (advData != null) {
        AdTracker.trackAdRequest(getSource(),getPage(),String.valueOf(ResourceUtils.getInteger(R.integer.mid_record_exit)),true);
        IContract.IAdvView<AdvData, AdvCardConfig> iAdvView =
            MagicAds.getAdCardView(this, advData, config, R.layout.magic_ad_share);
        if (iAdvView != null) {
          // The card's views are adjusted before setItemData fills it: the button text comes from
          // the ad, the subtitle is hidden and the background drawable is replaced.
          TextView btnDescView = iAdvView.getItemView().findViewById(R.id.tv_btn_desc_magic_ad_share);
          if (btnDescView != null) {
            btnDescView.setText(advData.btnDesc);
          }

          TextView subTitleView = iAdvView.getItemView().findViewById(R.id.tv_subtitle_magic_ad_share);
          if (subTitleView != null) {
            subTitleView.setVisibility(View.GONE);
          }

          View adBg = iAdvView.getItemView().findViewById(R.id.ll_root_view_magic_ad);
          if (adBg != null) {
            adBg.setBackgroundResource(R.drawable.ad_white_fa_conner_bg);
          }

          iAdvView.setItemData(advData, config);

          iAdvView.setItemBackground(0, ResourceUtils.getColor(R.color.ad_white_fa), 5.0F);
          // The frame is cleared first so it holds only this one ad card.
          mAdsFrameLayout.removeAllViews();
          mAdsFrameLayout.addView(iAdvView.getItemView());
          // Keyed by this activity's hashCode and removed again in onDestroy.
          AdvDataCache.INSTANCE.put(hashCode(),advData);
        }
      }else {
        AdTracker.trackAdRequest(getSource(),getPage(),String.valueOf(ResourceUtils.getInteger(R.integer.mid_record_exit)),false);
      }
    }
  }

  /**
   * Null recordings are ignored. When offline, the error dialog is shown instead of the menu. Any
   * click in the menu's dialog listener finishes this screen. The "sing" click is logged whether
   * or not the device is online.
   */
  @Override
  public void onSingClick(Recordings recordings, int position) {
    if (recordings!=null){
      if (!NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())){
        showNetworkErrorDialog();
      }else{
          RecordingActions.showRecordingMenuWithClick(this, recordings, position, this,
                  null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          });
      }
      EventLogger.getInstance().trackClick(getPage(),"sing",getSource(),null);
    }
  }

  /**
   * Follows the same flow as onSingClick, but the log also carries the position and the
   * recording's media_type; recordings.recording is read without a null check.
   */
  @Override
  public void onJoinClick(Recordings recordings, int position) {
    if (recordings!=null){
      if (!NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())){
        showNetworkErrorDialog();
      }else{
          RecordingActions.showRecordingMenuWithClick(this, recordings, position, this,
                  null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          });
      }
      Map<String, Object> params = new HashMap<>();
      params.put("index", position);
      params.put("media_type", recordings.recording.media_type);
      EventLogger.getInstance().trackClick(getPage(),"join",getSource(),params);
    }
  }

  /**
   * Opens song detail only for a non-empty id, then closes this screen.
   */
  @Override
  public void onItemClick(String songId,String title) {
    if (!TextUtils.isEmpty(songId)){
      ActivityJumpUtil.openSongDetail(this, title, songId);
      finish();
    }
  }

  /**
   * Plays the recording in place without closing the screen; getPage() fills both fields of the
   * log record.
   */
  @Override
  public void onItemClick(Recordings recordings, int position) {
    if (recordings!=null){
      PlayExtras extras = PlayExtras.createFromLog(LogRecordBean.obtain(getPage(), getPage()));
      PlayerFacade.playSingle(recordings, extras, getPage());
      Map<String, Object> params = new HashMap<>();
      params.put("index", position);
      params.put("media_type", recordings.recording.media_type);
      EventLogger.getInstance().trackClick(getPage(),"playdetail",getSource(),params);
    }
  }

  /**
   * OK opens My Songs and finishes, Cancel only finishes. If the activity is no longer alive, the
   * dialog is not shown at all.
   */
  private void showNetworkErrorDialog() {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.content(ResourceUtils.getString(R.string.sing_network_error_tips));
    builder.negativeText(ResourceUtils.getString(R.string.Cancel));
    builder.positiveText(ResourceUtils.getString(R.string.OK));
    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
      @Override public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        UrlRouter.INSTANCE.openUrl(SMSongsRecommendActivity.this, DeepLinks.mySongs());
        finish();
      }
    });
    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
      @Override public void onClick(MaterialDialog dialog, DialogAction which) {
        finish();
      }
    });
    if (!ActivityUtils.isActivityAlive(SMSongsRecommendActivity.this)) {
      return;
    } else {
      builder.show();
    }
  }
  /**
   * Reads the preference on every call, so its value follows the current setting rather than the
   * isCollab field.
   */
  @Override
  public String getPage() {
    return AppPreferences.INSTANCE.getCollabRecommend() ? "record_collab_exit" : "record_exit";
  }
}
