/*
 * Lists the current user's saved recordings so the user can tick some or all of them and delete
 * them. The views are bound and filled in onContentChanged, every recording starts unticked, and
 * the adapter reports each tick through onItemChecked. selectedSize keeps a running byte total of
 * the ticked recordings for the clear button's label, and the select-all label doubles as the
 * toggle state. clickClear deletes each ticked recording, stopping playback first if it is the one
 * playing, then reloads the list from the repository.
 */
package com.lorrenia.quasato.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.adapter.ClearRecordingCacheAdapter;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ClearRecordingCacheActivity extends TrackedActivity implements ClearRecordingCacheAdapter.OnItemCheckedChangeListener, XRecyclerView.LoadingListener {

  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.iv_search)
  ImageView mIvSearch;
  @BindView(R.id.xrv_recording)
  XRecyclerView mXrvRecording;
  @BindView(R.id.tv_select_all)
  TextView mTvSelectAll;
  @BindView(R.id.tv_clear)
  TextView mTvClear;

  private ClearRecordingCacheAdapter adapter;
  private List<Recording> recordings;
  AppPreferences cacheManager;
  /**
   * Running total in bytes of the ticked recordings' file lengths; a recording with a null length
   * adds nothing.
   */
  private long selectedSize = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    QuasaToApplication.getAppComponent().inject(this);
    setContentView(R.layout.activity_clear_recording_cache);
  }

  /**
   * setContentView triggers onContentChanged, so the views are bound here before initViews uses
   * them. Injection has already happened in onCreate.
   */
  @Override public void onContentChanged() {
    super.onContentChanged();
    ButterKnife.bind(this);

    initViews();
  }

  private void initViews() {
    mIvSearch.setVisibility(View.GONE);
    mTvTitle.setText(getString(R.string.clear_cache_drafts));
    mTvSelectAll.setText(getString(R.string.select_all));
    mTvClear.setBackgroundResource(R.color.c_black_05);
    mTvClear.setText(getString(R.string.clear_recording_cache_selected_size, FormatUtils.formatSize(selectedSize)));
    // RecyclerView
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mXrvRecording.setLayoutManager(linearLayoutManager);
    mXrvRecording.setPullRefreshEnabled(false);
    mXrvRecording.setLoadingMoreEnabled(false);
    mXrvRecording.setLoadingListener(this);

    // A null result becomes an empty list, and every entry's selected flag is cleared so the
    // screen always opens with nothing ticked.
    recordings = RecordingRepository.getInstance().listSavedRecordings(UserManager2.INSTANCE.getCurrentUserId());
    if (recordings == null) {
      recordings = new ArrayList<>();
    }
    for (Recording recording : recordings) {
      recording.setSelected(false);
    }
    adapter = new ClearRecordingCacheAdapter(this, recordings, this);
    mXrvRecording.setAdapter(adapter);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public String getPage() {
    return "clear_record_cache";
  }

  @Override public void onRefresh() {
  }

  @Override public void onLoadMore() {
  }

  @Override
  public void onItemChecked(int position, boolean isChecked) {
    // The total moves by the item's length instead of being recomputed: ticking a 3 MB and then a
    // 5 MB recording gives 8 MB, and unticking the 3 MB one leaves 5 MB.
    recordings.get(position).setSelected(isChecked);
    if (isChecked) {
      if (recordings.get(position).getFileLength() != null) {
        selectedSize += recordings.get(position).getFileLength();
      }
    } else {
      if (recordings.get(position).getFileLength() != null) {
        selectedSize -= recordings.get(position).getFileLength();
      }
    }

    // Counts ticked items to set the button colour and the select-all label; none ticked greys the
    // button, and all ticked switches the label to unselect-all.
    int selectNum = 0;
    for (Recording recording : recordings) {
      if (recording.isSelected()) {
        selectNum++;
      }
    }
    if (selectNum > 0) {
      mTvClear.setBackgroundResource(R.color.st_pink);
      if (selectNum == recordings.size()) {
        mTvSelectAll.setText(getString(R.string.unselect_all));
      } else {
        mTvSelectAll.setText(getString(R.string.select_all));
      }
    } else {
      mTvClear.setBackgroundResource(R.color.c_black_05);
      mTvSelectAll.setText(getString(R.string.select_all));
    }

    mTvClear.setText(getString(R.string.clear_recording_cache_selected_size, FormatUtils.formatSize(selectedSize)));
  }

  @OnClick(R.id.tv_select_all)
  public void clickSelectAll() {
    // An empty list leaves the labels and the total untouched.
    if (recordings.size() > 0) {
      boolean isCheck = false;
      // The current label text decides the direction: if it reads select-all, everything gets
      // ticked, otherwise everything gets unticked. The total is rebuilt from zero either way, so
      // unticking all leaves 0.
      if (getString(R.string.select_all).equals(mTvSelectAll.getText().toString())) {
        isCheck = true;
        mTvSelectAll.setText(getString(R.string.unselect_all));
      } else {
        isCheck = false;
        mTvSelectAll.setText(getString(R.string.select_all));
      }
      selectedSize = 0;
      for (Recording recording : recordings) {
        if (isCheck) {
          mTvClear.setBackgroundResource(R.color.st_pink);
          Long fileLength = recording.getFileLength();
          if (fileLength != null) {
            selectedSize += fileLength;
          }
        } else {
          mTvClear.setBackgroundResource(R.color.c_black_05);
        }
        recording.setSelected(isCheck);
      }
      adapter.notifyDataSetChanged();

      mTvClear.setText(getString(R.string.clear_recording_cache_selected_size, FormatUtils.formatSize(selectedSize)));
    }
  }

  @OnClick(R.id.iv_commonb_back)
  public void clickBack() {
    finish();
  }

  @OnClick(R.id.tv_clear)
  public void clickClear() {
    for (Recording recording : recordings) {
      if (recording.isSelected()) {
        deleteRecording(recording);
      }
    }
    // The same list object handed to the adapter is emptied and refilled in place from the
    // repository, so the adapter refresh shows only what remains after deletion.
    recordings.clear();

    List<Recording> reloaded = RecordingRepository.getInstance().listSavedRecordings(UserManager2.INSTANCE.getCurrentUserId());
    if (reloaded != null) {
      recordings.addAll(reloaded);
    }
    if (recordings.size() == 0) {
      mTvSelectAll.setText(getString(R.string.select_all));
    }
    adapter.notifyDataSetChanged();

    // Nothing counts as selected after a clear, so the total and the button colour return to their
    // starting state.
    selectedSize = 0;
    mTvClear.setBackgroundResource(R.color.c_black_05);
    mTvClear.setText(getString(R.string.clear_recording_cache_selected_size, FormatUtils.formatSize(selectedSize)));
  }

  private void deleteRecording(Recording recordings) {
    if (recordings != null) {
      String currentPlayId = null;
      PlaybackMedia media = MediaQueue.INSTANCE.getCurrentMedia();
      if (media != null) {
        currentPlayId = media.getRecordingId();
      }
      // The playing media's recording id is a string, parsed to a long to compare with this
      // recording's id; a match stops the play service before the files are removed.
      if (!TextUtils.isEmpty(currentPlayId) && recordings.getRecordId() != null && Long.parseLong(currentPlayId) == recordings.getRecordId()) {
        PlayerController.getInstance().stopPlayService();
      }

      // A failed delete is printed and does not stop clickClear from moving on to the next ticked
      // recording.
      try {
        // 删除录音
        RecordingRepository.getInstance().deleteRecordingAndFiles(recordings.getRecordId());
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }
}
