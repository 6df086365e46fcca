/*
 * Plays an accompaniment file from a fixed list through AccompanyPlayerController and drives a
 * seek bar, time labels, play/pause and previous/next buttons, and a volume tray from it. onCreate
 * builds and starts the player, then starts a LyricLineTimer whose callback feeds the player
 * position into updateProgress. Button clicks go through onClick, while seek and volume events go
 * to listeners that call the same player. The player, the path index and the fixed 20-second
 * duration are shared by all handlers. If setup throws SMAudioException, the activity shows a
 * toast and finishes.
 */
package com.lorrenia.quasato.test;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.PlayerListener;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.controller.AccompanyPlayerController;
import com.lorrenia.quasato.general.recorder.LyricLineTimer;
import com.lorrenia.quasato.general.recorder.ui.VolumeTrayView;

/**
 * 测试本地wav播放测试
 */
public class TestBgmActivity extends TrackedActivity implements View.OnClickListener, PlayerListener {
    private static final String TAG = TestBgmActivity.class.getSimpleName();
    private AccompanyPlayerController player;
    private String currentPath;
    private LyricLineTimer progressTimer;//刷新时间进度的定时器
    private String durationText;

    /**
     * Flipped by the play button and passed to updatePlayState; onCreate sets it to true only
     * after player and timer have both started.
     */
    private boolean playing = false;

    /**
     * Tracks cycled by the previous and next buttons; pathIndex selects the entry that is loaded.
     */
    private String[] accPaths = new String[]{
            "/sdcard/sm-sdk/audio_acc_02.m4a.data",
            "/sdcard/sm-sdk/audio_acc_01.m4a.data"
    };
    private String voicePath = "/sdcard/sm-sdk/audio_voice.wav";

    /**
     * Index into accPaths, kept within 0 to accPaths.length - 1 by the modular steps in onClick.
     */
    private int pathIndex = 0;
    /**
     * Stays -1 until onCreate sets it; updateProgress draws nothing while the duration is not
     * positive.
     */
    private long durationMs = -1;

    @BindView(R.id.rootView)
    RelativeLayout mRootView;
    // 底部控制栏
    @BindView(R.id.bottomControlLayout)
    RelativeLayout mBottomControllerLayout;

    @BindView(R.id.btnPlayerVolume)
    ImageButton mPlayVolumeBtn;

    @BindView(R.id.btnPlayerPre)
    ImageButton mPlayPreBtn;

    @BindView(R.id.btnPlayerPlay)
    ImageButton mPlayBtn;

    @BindView(R.id.btnPlayerNext)
    ImageButton mPlayNextBtn;

    @BindView(R.id.seekBar)
    SeekBar mProgressSeekBar;

    @BindView(R.id.tv_current_time)
    TextView mCurPositionTv;

    @BindView(R.id.tv_music_duration)
    TextView mMusicDurationTv;

    @BindView(R.id.volumeTrayView)
    VolumeTrayView mVolumeTrayView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_bgm);
        ButterKnife.bind(this);
        bindListeners();

        try {
            currentPath = accPaths[pathIndex];
            player = new AccompanyPlayerController();
            player.init(44100, 2, 192, 0);
            player.setCallback(this);

            // The duration is fixed at 20000 ms rather than read from the file, so the bar, the
            // label and seek times always assume 20 seconds.
            durationMs = 20 * 1000;
            //加个进度条
            durationText = CommonUtils.formatDuration(durationMs);

            // Puts the bar at 0 and fills both time labels before playback begins.
            updateProgress(0, durationMs);

            player.playAccompany(currentPath, durationMs, 30 * 1000, 45 * 1000);
            player.setLooping(true);
            //加个进度条
            progressTimer = new LyricLineTimer();
            // Each timer callback converts the player's current position into seek-bar percent and
            // text; the lineStartTime argument is not used.
            progressTimer.setCallback(lineStartTime -> updateProgress(player.getPosition(), durationMs));

            player.start();

            progressTimer.start(0L);

            playing = true;
            mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
        } catch (SMAudioException ex) {
            ex.printStackTrace();
            // Any failure during setup closes the screen after a toast, so a half-built player is
            // not left running.
            ToastUtils.showShort("Controller init error!");
            finish();
        }
    }


    private void bindListeners() {
        // A touch anywhere on the root hides the volume tray and restores the control bar;
        // returning false lets the touch continue to the views below.
        mRootView.setOnTouchListener((v, event) -> {
            // 当控制栏显示音量调节控件时，如果触发了控制栏上其他触摸事件则隐去音量调节控件
            if (mVolumeTrayView.isShown()) {
                mVolumeTrayView.setVisibility(View.GONE);
                mBottomControllerLayout.setVisibility(View.VISIBLE);
            }
            return false;
        });
        mProgressSeekBar.setOnSeekBarChangeListener(seekListener);

        mPlayPreBtn.setOnClickListener(this);
        mPlayNextBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mPlayVolumeBtn.setOnClickListener(this);

        mVolumeTrayView.setOnVolumeChangeListener(volumeListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayerVolume:
                if (!mVolumeTrayView.isShown()) {
                    mVolumeTrayView.setVisibility(View.VISIBLE);
                    mBottomControllerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btnPlayerPre:
                // Adding the length before subtracting keeps the result non-negative: with 2 paths
                // at index 0, (0 + 2 - 1) % 2 = 1.
                pathIndex = (pathIndex + accPaths.length - 1) % accPaths.length;
                Toast.makeText(this, "上一首 " + pathIndex, Toast.LENGTH_SHORT).show();
                currentPath = accPaths[pathIndex];
                LogUtils2.debug(TAG, "mAccPath = " + currentPath);
                try {
                    // Loads the new path with the same fixed duration and the same two extra
                    // arguments used in onCreate.
                    player.playAccompany(currentPath, durationMs, 30 * 1000, 45 * 1000);
                    player.setLooping(true);
                } catch (SMAudioException e) {
                    e.printStackTrace();
                    // On a load error the index steps forward again, undoing the move so
                    // currentPath names the previous entry.
                    pathIndex = (pathIndex + 1) % accPaths.length;
                    currentPath = accPaths[pathIndex];
                    ToastUtils.showShort("Track load error!");
                }
                break;
            case R.id.btnPlayerPlay:
                playing = !playing;
                updatePlayState(playing);
                break;
            case R.id.btnPlayerNext:
                // The same wrap in the forward direction: at index 1 with 2 paths, (1 + 2 + 1) % 2
                // = 0.
                pathIndex = (pathIndex + accPaths.length + 1) % accPaths.length;
                Toast.makeText(this, "下一首 " + pathIndex, Toast.LENGTH_SHORT).show();
                currentPath = accPaths[pathIndex];
                LogUtils2.debug(TAG, "mAccPath = " + currentPath);
                try {
                    player.playAccompany(currentPath, durationMs, 30 * 1000, 45 * 1000);
                    // Unlike the previous button, this path turns looping off for the newly loaded
                    // track.
                    player.setLooping(false);
                } catch (SMAudioException e) {
                    e.printStackTrace();
                    // On a load error the index steps back, undoing the forward move.
                    pathIndex = (pathIndex + accPaths.length - 1) % accPaths.length;
                    currentPath = accPaths[pathIndex];
                    ToastUtils.showShort("Track load error!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进度改变监听事件
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * 拖拽完成后跳转到对应位置
         * @param seekBar 拖拽进度条
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Maps the bar position to time in float math: progress 50 of max 100 with durationMs
            // 20000 gives 0.5 × 20000 = 10000 ms.
            long seekTime = (long) ((1.0f * seekBar.getProgress() / seekBar.getMax()) * durationMs);
            player.seek(seekTime);
        }

    };

    /**
     * 音量调节监听事件
     */
    private VolumeTrayView.VolumeChangeListener volumeListener = (type, volume) -> {
        // Type 1 is sent to setVolume and type 2 to setTrackVolume; any other type is ignored.
        if (type == 1) {
            player.setVolume(volume);
        } else if (type == 2) {
            player.setTrackVolume(volume);
        }
    };

    @Override
    public void onPlayEnd() {
        // Player callbacks are moved onto the UI thread before showing a toast; at the end, the
        // player seeks back to the start.
        runOnUiThread(() -> {
            Toast.makeText(TestBgmActivity.this, "play end", Toast.LENGTH_SHORT).show();
            player.seek(0);
        });
    }

    @Override
    public void onError(int errcode) {
        runOnUiThread(() -> Toast.makeText(TestBgmActivity.this, "play error : " + errcode, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        // The null checks cover a setup failure that left the timer or the player unset; the timer
        // is stopped before the player is stopped and released.
        if (progressTimer != null) {
            progressTimer.stop();
        }

        if (player != null) {
            player.stop();
            player.release();
        }

        super.onDestroy();
    }

    /**
     * Keeps the icon, the player and the timer in step: when playing, it shows the pause icon,
     * resumes and restarts the timer at 0; when paused, it does the reverse.
     */
    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
            player.resume();
            progressTimer.start(0L);
        } else {
            mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
            player.pause();
            progressTimer.stop();
        }
    }

    private void updateProgress(long curPosition, long duration) {
        if (duration > 0) {
            // The multiplication is done in long before dividing: 5000 ms of 20000 gives 500000 /
            // 20000 = 25. Positions past the duration are capped at 100.
            int progress = (int) (((long) (100) * curPosition) / duration);
            if (progress > 100) {
                progress = 100;
            }
            mProgressSeekBar.setProgress(progress);

            // 更新进度条时间
            String curTime = CommonUtils.formatDuration(curPosition);
            mCurPositionTv.setText(curTime);
            mMusicDurationTv.setText(durationText);
        }
    }

}
