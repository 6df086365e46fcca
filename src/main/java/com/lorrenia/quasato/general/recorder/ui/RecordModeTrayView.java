/*
 * Rebuilds the list of mode labels from two flags each time either changes and hands it to the
 * adapter of a horizontal RecyclerView. The selected index is kept by the adapter; this view only
 * passes set and get calls through, along with the select listener. Labels come from string
 * resources through ResourceUtils.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;

import java.util.ArrayList;

/**
 * Tray listing the record modes the song offers: solo always, collab when the song has a hook
 * part, chorus when it can be sung as a chorus. The selection is a mode index (0 solo, 1 collab,
 * 2 chorus), see {@link RecordModeAdapter}.
 */
public class RecordModeTrayView extends LinearLayout {

    public interface OnModeSelectCallback {
        void onResult(boolean success);
    }

    /**
     * The listener gets a callback with the chosen mode, through which it answers with onResult
     * whether the switch succeeded.
     */
    public interface OnSelectListener {
        void onSelect(int mode, OnModeSelectCallback callback);
    }

    private final ArrayList<String> modes = new ArrayList<>();
    private final RecordModeAdapter adapter;
    private boolean hasHookMode = false;
    private boolean hasChorusMode = false;

    public RecordModeTrayView(Context context) {
        this(context, null);
    }

    public RecordModeTrayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordModeTrayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        RecyclerView modeList = new RecyclerView(context);
        modeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecordModeAdapter(context, modes);
        modeList.setAdapter(adapter);
        addView(modeList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Run once in the constructor so the solo label is listed before either flag is set.
        updateModes();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        adapter.setSelectListener(listener);
    }

    public void setSelectIndex(int mode) {
        adapter.setSelectedIndex(mode);
    }

    public int getSelectIndex() {
        return adapter.getSelectedIndex();
    }

    public void setHasHookMode(boolean hasHookMode) {
        this.hasHookMode = hasHookMode;
        updateModes();
    }

    public void setHasChorusMode(boolean hasChorusMode) {
        this.hasChorusMode = hasChorusMode;
        updateModes();
    }

    private void updateModes() {
        // Clearing and adding again keeps the order solo, collab, chorus; with no hook part and a
        // chorus the list is solo then chorus, so chorus sits at position 1.
        modes.clear();
        modes.add(ResourceUtils.getString(R.string.SOLO));
        if (hasHookMode) {
            modes.add(ResourceUtils.getString(R.string.main_page_collab));
        }
        if (hasChorusMode) {
            modes.add(ResourceUtils.getString(R.string.CHORUS));
        }
        adapter.setItems(modes);
        // The whole list is redrawn after each flag change, since the items can shift position.
        adapter.notifyDataSetChanged();
    }
}
