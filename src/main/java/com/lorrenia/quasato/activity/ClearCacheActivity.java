/*
 * Shows the size of four kinds of local data and lets the user clear three of them.
 * calculateCacheSizes measures the recording directory, the accompaniment song cache, the three
 * player cache directories and the saved recordings, and writes each figure as formatted text. It
 * runs from onCreate, on every onResume and after each clear. A tapped row opens a confirmation
 * dialog whose positive button starts ClearCacheTask with a type code. The task deletes that data
 * off the main thread, then posts to clearHandler, which recounts and shows a success toast. The
 * drafts row instead opens a separate screen for choosing recordings to delete.
 */
package com.lorrenia.quasato.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.player.cache.HlsPreloader;
import com.lorrenia.quasato.recordingcache.DiskCacheChecker;
import com.lorrenia.quasato.recordingcache.SongCacheManager;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.FileSizeUtils;
import com.lorrenia.quasato.util.FormatUtils;

import java.io.File;
import java.util.List;

public class ClearCacheActivity extends TrackedActivity {

  /**
   * Recording size passed in through the "saveLocalSize" extra; getRecordingsSize uses it only
   * while it is positive, and calculateCacheSizes resets it to 0 after its first full pass.
   */
  private long localCacheSize;

  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.iv_search)
  ImageView mIvSearch;
  @BindView(R.id.tv_video_and_audio_num)
  TextView mTvVideoAndAudioNum;
  @BindView(R.id.tv_accompany_num)
  TextView mTvAccompanyNum;
  @BindView(R.id.tv_play_cache_num)
  TextView mTvPlayCacheNum;
  @BindView(R.id.tv_drafts_num)
  TextView mTvDraftsNum;
  @BindView(R.id.rl_play_cache)
  RelativeLayout mRlPlayCache;
  @BindView(R.id.rl_accompany)
  RelativeLayout mRlAccompany;
  @BindView(R.id.rl_video_and_audio)
  RelativeLayout mRlVideoAndAudio;
  @BindView(R.id.rl_drafts)
  RelativeLayout mRlDrafts;
  AppPreferences cacheManager;

  /**
   * Built with the no-argument constructor while the activity is constructed on the main thread,
   * so its messages are handled on that thread and may touch views; any message, whatever its what
   * value, triggers the recount, the dialog dismiss and the toast.
   */
  private Handler clearHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      initViews();
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
      CommonUtils.showToast(ClearCacheActivity.this, getString(R.string.Clear_the_cache_success));
    }
  };

  private LoadingDialog loadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clear_cache);
    ButterKnife.bind(this);
    QuasaToApplication.getAppComponent().inject(this);
    loadingDialog = new LoadingDialog(this);
    // Defaults to 0 when the extra is absent, which makes getRecordingsSize sum the repository's
    // recordings instead.
    localCacheSize = getIntent().getLongExtra("saveLocalSize", 0);
    initViews();
  }

  private void initViews() {
    if(mIvSearch != null)mIvSearch.setVisibility(View.GONE);
    if (mTvTitle != null)mTvTitle.setText(getString(R.string.clear_cache));
    // 计算缓存大小
    calculateCacheSizes();
  }

  private void calculateCacheSizes() {
    try {
      long mRecordvideo = 0;
      File mRecord = new File(MediaFileUtils.getRecordDir(getApplicationContext()));
      // A missing recording directory counts as 0 rather than being measured.
      if (mRecord.exists()) {
        mRecordvideo = FileSizeUtils.getFileSize(mRecord);
      }
      mTvVideoAndAudioNum.setText(FormatUtils.formatSize(mRecordvideo));

      long mGutterAccompaniment = SongCacheManager.INSTANCE.getCacheSize();
      String mGutterAccompanimentFormat = FormatUtils.formatSize(mGutterAccompaniment);
      mTvAccompanyNum.setText(mGutterAccompanimentFormat);

      long mPlayCacheAudio = 0L;
      long mPlayCachePlayer = 0L;
      long mPlayCacheImage = 0L;
      // The play cache figure is the sum of the audio, player and image cache directories; for
      // example 2 MB, 3 MB and 1 MB are shown as a single 6 MB.
      File audioFile = HlsPreloader.getInstance()
          .getCacheFile(getApplicationContext(), HlsPreloader.CacheType.audio.toString());
      mPlayCacheAudio = FileSizeUtils.getFileSize(audioFile);
      File playFile = HlsPreloader.getInstance()
          .getCacheFile(getApplicationContext(), HlsPreloader.CacheType.player.toString());
      mPlayCachePlayer = FileSizeUtils.getFileSize(playFile);
      File imageFile = HlsPreloader.getInstance()
          .getCacheFile(getApplicationContext(), HlsPreloader.CacheType.image.toString());
      mPlayCacheImage = FileSizeUtils.getFileSize(imageFile);
      mPlayCacheAudio += mPlayCachePlayer;
      mPlayCacheAudio += mPlayCacheImage;
      mTvPlayCacheNum.setText(FormatUtils.formatSize(mPlayCacheAudio));

      long draftsSize = getRecordingsSize();

      mTvDraftsNum.setText(FormatUtils.formatSize(draftsSize));
      // Cleared after the first pass so that later recounts, such as after a clear or on return
      // from the drafts screen, sum the stored recordings rather than reuse the passed-in figure.
      localCacheSize = 0L;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Recounts each time the screen comes back to the front, which picks up deletions made on the
    // drafts screen.
    calculateCacheSizes();
  }

  /**
   * Returns localCacheSize if it is positive. Otherwise it sums the file lengths of the current
   * user's saved recordings; a null or empty list gives 0.
   */
  private long getRecordingsSize() {
    long size = 0L;
    if (localCacheSize > 0) {
      size = localCacheSize;
    } else {
      List<Recording> recordings = RecordingRepository.getInstance().listSavedRecordings(UserManager2.INSTANCE.getCurrentUserId());
      if (recordings != null && recordings.size() > 0) {
        for (Recording recording : recordings) {
          size += recording.getFileLength();
        }
      }
    }
    return size;
  }

  @OnClick(R.id.iv_commonb_back)
  public void clearBack() {
    finish();
  }

  @OnClick(R.id.rl_video_and_audio)
  public void clickVideoAndAudio() {
    showClearDialog(1);
  }

  @OnClick(R.id.rl_accompany)
  public void clickAccompany() {
    showClearDialog(2);
  }

  @OnClick(R.id.rl_play_cache)
  public void clickPlayCache() {
    showClearDialog(3);
  }

  @OnClick(R.id.rl_drafts)
  public void clickDrafts() {
    ActivityJumpUtil.openClearRecordingCache(this);
  }

  /**
   * Type codes: 1 is the recording files, 2 the accompaniment cache and 3 the player cache.
   * ClearCacheTask switches on the same codes, so both places must change together. Any other code
   * gives an empty message, and the negative button only dismisses the dialog.
   */
  private void showClearDialog(final int typeVideoandaudio) {
    String msg = "";
    switch (typeVideoandaudio) {
      case 1:
        msg = getString(R.string.confirm_clear_videoandaudio_cache);
        break;
      case 2:
        msg = getString(R.string.confirm_clear_accompany_cache);
        break;
      case 3:
        msg = getString(R.string.confirm_clear_playchache_cache);
        break;
    }
    new AlertDialog.Builder(this)
        .setCancelable(true)
        .setMessage(msg)
        .setNegativeButton(ResourceUtils.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
          }
        }).setPositiveButton(ResourceUtils.getString(R.string.dialog_delete), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        new ClearCacheTask().execute(typeVideoandaudio);
      }
    }).create().show();
  }

  /**
   * Raw AsyncTask: the type code arrives boxed as the first parameter and is checked before use,
   * so a missing or non-Integer argument deletes nothing but still ends with the success message.
   */
  private class ClearCacheTask extends AsyncTask {
    @Override protected Object doInBackground(Object[] params) {
      if (params != null && params.length > 0 && params[0] instanceof Integer) {
        int typeVideoandaudio = (int) params[0];
        switch (typeVideoandaudio) {
          case 1:
            // 删除缓存
            DiskCacheChecker.getInstance().checkRecordFiles(true);
            break;
          case 2:
            // 删除缓存
            SongCacheManager.INSTANCE.clearCache();
            break;
          case 3:
            // Deletes, recursively, each of the three directories that calculateCacheSizes adds up
            // for the play cache figure.
            File audioFile = HlsPreloader.getInstance()
                .getCacheFile(getApplicationContext(), HlsPreloader.CacheType.audio.toString());
            MediaFileUtils.deleteRecursively(audioFile);
            File playFile = HlsPreloader.getInstance()
                .getCacheFile(getApplicationContext(), HlsPreloader.CacheType.player.toString());
            MediaFileUtils.deleteRecursively(playFile);
            File imageFile = HlsPreloader.getInstance()
                .getCacheFile(getApplicationContext(), HlsPreloader.CacheType.image.toString());
            MediaFileUtils.deleteRecursively(imageFile);
            break;
        }
      }

      return null;
    }

    @Override protected void onPostExecute(Object o) {
      // onPostExecute runs on the main thread; sending the message routes the refresh and toast
      // through clearHandler.
      clearHandler.sendEmptyMessage(1);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public String getPage() {
    return "clear_cache";
  }
}
