package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.url.UrlBuilder;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.recorderinterfacelib.bean.RecordModeBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.general.latency.AudioInfoCache;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.test.develop.DevelopActivity;
import com.lorrenia.quasato.user.UserPrefs;

public class AboutActivity extends TrackedActivity {

    @BindView(R.id.about_version_text)
    TextView versionText;

    @BindView(R.id.back_iv)
    ImageView mBack;

    @BindView(R.id.search_iv)
    ImageView mSearchView;

    @BindView(R.id.title_tv)
    TextView mTitle;

    @BindView(R.id.right_tv)
    TextView mBtnDevelopment;

    @BindView(R.id.tmpay_info)
    View mPaytmInfo;

    @BindView(R.id.rl_about_us_layout)
    View mAboutUsLayout;

    @BindView(R.id.rl_contact_us_layout)
    View mContactUsLayout;

    @BindView(R.id.rl_about_policy_layout)
    View mPolicyLayout;

    @BindView(R.id.copyright_about)
    TextView mCopyRight;

    /**
     * Number of fast consecutive taps on the version label since the last reset; clickVersion
     * unlocks development mode once this reaches 10.
     */
    private int clickCount = 0;
    /**
     * Wall-clock time in milliseconds of the previous version-label tap; starts at 0, so the first
     * tap always counts as slow.
     */
    private long lastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView so the bound ids exist in the inflated layout; every
        // view field below is used only after this call.
        ButterKnife.bind(this);
        QuasaToApplication.getAppComponent().inject(this);
        versionText.setText(getString(R.string.Version) + ":" + DeviceUtils.getVersionName());
        mSearchView.setVisibility(View.GONE);
        mBack.setOnClickListener((v) -> finish());
        mTitle.setText(R.string.app_name);
        mBtnDevelopment.setText(R.string.development);
        // When development is already enabled or the build is debug, the plain version text set
        // above is overwritten with the version plus the device report after a newline.
        if (AppPreferences.INSTANCE.getDevelopmentEnable() || AppConfig.instance.isDebug()) {
            mBtnDevelopment.setVisibility(View.VISIBLE);
            versionText.setText(getString(R.string.Version) + ":" + DeviceUtils.getVersionName() + "\n" + getDeviceInfo());
        }
        // The listener is attached whatever the visibility, so the button only becomes reachable
        // once one of the branches shows it.
        mBtnDevelopment.setOnClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, DevelopActivity.class);
            startActivity(intent);
        });
        // Calling equals on the literal keeps a null country from throwing; any one of the three
        // conditions reveals all three rows together.
        if ("IN".equals(UserPrefs.INSTANCE.getCountryOfDiy()) ||
                "IN".equals(UserPrefs.INSTANCE.getCountryOfLoc()) ||
                AppConfig.instance.isSargam()) {
            mAboutUsLayout.setVisibility(View.VISIBLE);
            mContactUsLayout.setVisibility(View.VISIBLE);
            mPolicyLayout.setVisibility(View.VISIBLE);
            mAboutUsLayout.setOnClickListener((v) ->
            {
                // Each row opens the configured web base URL plus a fixed path and query string
                // through the app's URL router.
                String url = AppConfig.instance.getWebBaseUrl() + "/v/paytm-about?showBar=1&showNavigation=true&new=true";
                UrlRouter.INSTANCE.openUrl(this, url);
            });
            mContactUsLayout.setOnClickListener((v) ->
            {
                String url = AppConfig.instance.getWebBaseUrl() + "/v/paytm-contact?showBar=1&showNavigation=true&new=true";
                UrlRouter.INSTANCE.openUrl(this, url);
            });
            mPolicyLayout.setOnClickListener((v) ->
            {
                String url = AppConfig.instance.getWebBaseUrl() + "/v/paytm-policy?showBar=1&showNavigation=true&new=true";
                UrlRouter.INSTANCE.openUrl(this, url);
            });
        }
        mCopyRight.setText(ResourceUtils.getString(R.string.Copyright_QuasaTo).replace("Singora", ResourceUtils.getString(R.string.app_name)));
    }

    @Override
    public String getPage() {
        return "about";
    }

    /**
     * Tap counting: the first tap (or one more than 500 ms after the previous) sets the count to
     * 0, and taps 2 to 11 raise it to 10. Tap 12, if every gap is at most 500 ms, enables
     * development mode and resets the count.
     */
    @OnClick({R.id.about_version_text})
    public void clickVersion() {
        long curTime = System.currentTimeMillis();
        // Rapid taps on the version label unlock the development entry
        if ((curTime - lastClickTime) > 500) {
            lastClickTime = curTime;
            clickCount = 0;
        } else {
            lastClickTime = curTime;
            if (clickCount < 10) {
                clickCount += 1;
            } else {
                clickCount = 0;
                // The preference is persisted, so later visits show the button through the check
                // in onCreate.
                AppPreferences.INSTANCE.setDevelopmentEnable(true);
                mBtnDevelopment.setVisibility(View.VISIBLE);
                // On unlock the version label shows the version string with the channel appended,
                // then the device report on a new line.
                versionText.setText(getString(R.string.Version) + DeviceUtils.getChannel() + "\n" + getDeviceInfo());
            }

        }
    }

    @OnClick(R.id.rl_settings_privacy)
    public void privacyPloicy() {
        // buildUrlFromPairs takes alternating key and value arguments, here a page title and a
        // navigation flag added to the configured privacy URL.
        UrlRouter.INSTANCE.openUrl(this, UrlBuilder.instance.buildUrlFromPairs(
                AppConfig.instance.getPrivacyUrl(),
                "title",
                getString(R.string.privacy_policy),
                "showNavigation",
                "true"));
    }

    @OnClick(R.id.rl_settings_service)
    public void termsService() {
        UrlRouter.INSTANCE.openUrl(this, UrlBuilder.instance.buildUrlFromPairs(
                AppConfig.instance.getTermsUrl(),
                "title",
                getString(R.string.Terms),
                "showNavigation",
                "true"));
    }


    /**
     * Assembles a newline-separated report of build fields, the cached buffer size, and three
     * recording modes. The modes come from the cached audio info, the server sample rate with the
     * stored channel count, and the system audio processor. Each sample-rate and channel pair is
     * turned into a named mode by RecordModeBean.of. The report is also written to the log before
     * it is returned.
     */
    private String getDeviceInfo() {
        StringBuilder deviceInfoSB = new StringBuilder("");
        int buffersize;
        buffersize = AudioInfoCache.getAudioInfo().getBufferSize();

        deviceInfoSB.append("Build Manufacturer : ").append(Build.MANUFACTURER).append("\n");
        deviceInfoSB.append("Build Model  :  ").append(Build.MODEL).append("\n");
        deviceInfoSB.append("Version Release  :  ").append(Build.VERSION.RELEASE).append("\n");
        deviceInfoSB.append("Build ID  :  ").append(Build.ID).append("\n");
        deviceInfoSB.append("BufferSize  :  ").append(buffersize).append("\n");
        deviceInfoSB.append("Version Incremental  :  ").append(Build.VERSION.INCREMENTAL).append("\n");

        int samplerate = AudioInfoCache.getAudioInfo().getSamplerate();
        int channelCount = AudioInfoCache.getAudioInfo().getRecordChannelCount();
        RecordModeBean distortionModeBean = RecordModeBean.of(samplerate, channelCount);
        deviceInfoSB.append("Current Mode : ").append(distortionModeBean.getModeName()).append(", Samplerate:").append(distortionModeBean.getSamplerate()).append(", Channels:").append(distortionModeBean.getChannelCount()).append("\n");

        samplerate = RecorderPrefs.getInstance().getSampleRateFromServer();
        // Fully qualified because a different AppPreferences class is already imported for the
        // development flag.
        channelCount = com.lorrenia.quasato.common.AppPreferences.getInstance().getAudioRecorderChannelCount();
        distortionModeBean = RecordModeBean.of(samplerate, channelCount);
        deviceInfoSB.append("Server Mode : ").append(distortionModeBean.getModeName()).append(", Samplerate:").append(distortionModeBean.getSamplerate()).append(", Channels:").append(distortionModeBean.getChannelCount()).append("\n");

        // The system audio info is queried fresh on every call rather than read from
        // AudioInfoCache.
        SystemAudioInfo smSystemAudioInfo = MediaHelper.getAudioProcessor(this);
        samplerate = smSystemAudioInfo.getSamplerate();
        channelCount = smSystemAudioInfo.getRecordChannelCount();
        distortionModeBean = RecordModeBean.of(samplerate, channelCount);

        deviceInfoSB.append("System Mode : ").append(distortionModeBean.getModeName()).append(", Samplerate:").append(distortionModeBean.getSamplerate()).append(", Channels:").append(distortionModeBean.getChannelCount()).append("\n");

        LogUtils2.error("AboutActivity", "DeviceInfo = \n " + deviceInfoSB.toString());

        return deviceInfoSB.toString();
    }
}
