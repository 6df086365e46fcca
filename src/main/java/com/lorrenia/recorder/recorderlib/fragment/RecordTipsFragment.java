/*
 * Shows one tip line chosen from the record entry: chorus takes precedence over hook, and any
 * other entry gets the full-song tip. The entry can arrive before or after the view exists. So
 * setRecordEntry with onCreateView, and updateRecordEntry, both lead into showTip, which does
 * nothing until both the text view and the entry are present.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.audio.parms.SMRecordVars;
import com.lorrenia.recorder.recorderlib.R;

/**
 * The tip shown over the recording screen before a take: what is about to be recorded (the
 * whole song, its hook, or a chorus part).
 */
public class RecordTipsFragment extends Fragment {

    private SMRecordVars recordEntry;
    private TextView tipText;

    /**
     * This only stores the entry, and the tip appears when onCreateView runs. Once the view
     * exists, call updateRecordEntry instead, or the text keeps the old tip.
     */
    public void setRecordEntry(SMRecordVars recordEntry) {
        this.recordEntry = recordEntry;
    }

    public void updateRecordEntry(SMRecordVars recordEntry) {
        this.recordEntry = recordEntry;
        showTip();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorderlib_fragment_record_tips, container, false);
        tipText = (TextView) view.findViewById(R.id.tv_record_tips);
        showTip();
        return view;
    }

    private void showTip() {
        if (tipText == null || recordEntry == null) {
            return;
        }
        int tip;
        if (recordEntry.isChorus()) {
            tip = R.string.recorderlib_record_tips_chorus;
        } else if (recordEntry.isHook()) {
            tip = R.string.recorderlib_record_tips_hook;
        } else {
            tip = R.string.recorderlib_record_tips_full;
        }
        tipText.setText(tip);
    }
}
