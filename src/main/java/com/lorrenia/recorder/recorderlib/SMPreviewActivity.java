/*
 * Shows the result of a recording. start packs the song, the recording parameters and variables,
 * the mix flag and the lyric key into an Intent. onCreate reads them back under the same keys into
 * fields, which the getters expose. The title shows the song's name.
 */
package com.lorrenia.recorder.recorderlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.SMRecordVars;
import com.lorrenia.quasato.general.bean.SMMediaBean;

/**
 * The page after recording: the song just sung, with the recording's parameters, the chorus and
 * hook settings it was made with, and the key its lyrics were cached under, for playback, saving
 * and publishing.
 */
public class SMPreviewActivity extends TrackedActivity {
    /**
     * These keys tie start to onCreate; changing one side alone loses that value.
     */
    public static final String EXTRA_MEDIA = "media_bean";
    public static final String EXTRA_PARAMS = "record_params";
    public static final String EXTRA_RECORD_VARS = "record_vars";
    public static final String EXTRA_ASSEMBLE_MIX = "assemble_mix_enable";
    public static final String EXTRA_LYRIC_KEY = "lyric_key";

    private SMMediaBean mediaBean;
    private SMParams params;
    private SMRecordVars recordVars;
    private boolean assembleMixEnable;
    private String lyricKey;

    public static void start(Context context, SMMediaBean mediaBean, SMParams params, SMRecordVars recordVars,
                             boolean assembleMixEnable, String lyricKey) {
        Intent intent = new Intent(context, SMPreviewActivity.class);
        intent.putExtra(EXTRA_MEDIA, mediaBean);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_RECORD_VARS, recordVars);
        intent.putExtra(EXTRA_ASSEMBLE_MIX, assembleMixEnable);
        intent.putExtra(EXTRA_LYRIC_KEY, lyricKey);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorderlib_activity_sm_preview);
        Intent intent = getIntent();
        // Each value is read with the getter for the kind it was stored as. A missing extra comes
        // back null, or false for the mix flag.
        mediaBean = intent.getParcelableExtra(EXTRA_MEDIA);
        params = (SMParams) intent.getSerializableExtra(EXTRA_PARAMS);
        recordVars = (SMRecordVars) intent.getSerializableExtra(EXTRA_RECORD_VARS);
        assembleMixEnable = intent.getBooleanExtra(EXTRA_ASSEMBLE_MIX, false);
        lyricKey = intent.getStringExtra(EXTRA_LYRIC_KEY);
        TextView title = findViewById(R.id.recorderlib_preview_title);
        // An absent media bean leaves the title empty instead of failing.
        title.setText(mediaBean == null ? "" : mediaBean.getSongName());
    }

    /**
     * Read-only access to the values from the Intent; they stay null until onCreate has run.
     */
    public SMMediaBean getMediaBean() {
        return mediaBean;
    }

    public SMParams getRecordParams() {
        return params;
    }

    public SMRecordVars getRecordVars() {
        return recordVars;
    }

    public boolean isAssembleMixEnable() {
        return assembleMixEnable;
    }

    public String getLyricKey() {
        return lyricKey;
    }
}
