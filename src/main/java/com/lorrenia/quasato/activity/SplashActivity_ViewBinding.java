package com.lorrenia.quasato.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.framework.utils.performance.WatchFrameLayout;
import com.lorrenia.quasato.R;

/**
 * Wires SplashActivity's fields and the ad click handlers: the launch image and the launch video
 * open the ad. The skip view gets its listener from the activity itself.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity activity;

    private View launchImageView;

    private View launchVideoView;

    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        activity = target;
        View view;
        target.mFlAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mFlAdContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.sv_launch, "field 'mSurfaceView' and method 'clickLunchVideo'");
        target.mSurfaceView = Utils.castView(view, R.id.sv_launch, "field 'mSurfaceView'", SurfaceView.class);
        launchVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLunchVideo();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_launch_bg, "field 'mLaunchImageView' and method 'clickLunchImg'");
        target.mLaunchImageView = Utils.castView(view, R.id.iv_launch_bg, "field 'mLaunchImageView'", ImageView.class);
        launchImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLunchImg();
            }
        });
        target.mLaunchLogo = Utils.findRequiredViewAsType(source, R.id.iv_launch_logo, "field 'mLaunchLogo'", ImageView.class);
        target.timingText = Utils.findRequiredViewAsType(source, R.id.timing_text, "field 'timingText'", TextView.class);
        target.mWatchFrameLayout = Utils.findRequiredViewAsType(source, R.id.watch_frame_layout, "field 'mWatchFrameLayout'", WatchFrameLayout.class);
        target.mIvLaunchBgTvp = Utils.findRequiredView(source, R.id.iv_launch_bg_tvp, "field 'mIvLaunchBgTvp'");
        target.timingView = Utils.findRequiredView(source, R.id.ll_launch_timing, "field 'timingView'");
    }

    @Override
    public void unbind() {
        SplashActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.mFlAdContainer = null;
        target.mSurfaceView = null;
        target.mLaunchImageView = null;
        target.mLaunchLogo = null;
        target.timingText = null;
        target.mWatchFrameLayout = null;
        target.mIvLaunchBgTvp = null;
        target.timingView = null;
        launchImageView.setOnClickListener(null);
        launchImageView = null;
        launchVideoView.setOnClickListener(null);
        launchVideoView = null;
    }
}
