/*
 * Shows one tip line from a string resource, which can be set before or after the view exists.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.recorder.recorderlib.R;

/**
 * The middle of the distortion test screen: a line telling the user what to do now.
 */
public class DistortionToolTipsFragment extends Fragment {

    private TextView tipText;
    /**
     * Kept so that a tip set before onCreateView is shown once the view is built; zero means no
     * tip yet.
     */
    private int tipRes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorderlib_fragment_distortion_tips, container, false);
        tipText = (TextView) view.findViewById(R.id.tv_distortion_tips);
        if (tipRes != 0) {
            tipText.setText(tipRes);
        }
        return view;
    }

    public void setTipText(@StringRes int res) {
        tipRes = res;
        // Before the view exists, only the id is stored.
        if (tipText != null) {
            tipText.setText(res);
        }
    }
}
