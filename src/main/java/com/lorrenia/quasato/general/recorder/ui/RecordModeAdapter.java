/*
 * Shows the recording-mode names as tray items and turns a tap into a request to switch mode. Each
 * row's name is mapped to a fixed mode index, and that index is passed to the select listener. The
 * selected index changes only when the listener's callback reports success. After a change, every
 * row is rebound, so the highlight follows the confirmed mode index rather than the tapped row
 * position.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordModeAdapter extends BaseListAdapter<String> {

    private ArrayList<String> effectDataList;
    private RecordModeTrayView.OnSelectListener selectListener;
    /**
     * Keys are the localized SOLO, collab and CHORUS strings, resolved once at construction; item
     * names must match them exactly to map to 1 or 2.
     */
    private HashMap<String, Integer> modeIndexMap = new HashMap<>();

    /**
     * Holds a mode index (0 to 2 from the map), not a row position; onBindViewHolder compares it
     * against each row's mapped index.
     */
    private int selectedIndex = 0;

    public RecordModeAdapter(Context context, ArrayList<String> effectList) {
        super(context);
        modeIndexMap.put(ResourceUtils.getString(R.string.SOLO), 0);
        modeIndexMap.put(ResourceUtils.getString(R.string.main_page_collab), 1);
        modeIndexMap.put(ResourceUtils.getString(R.string.CHORUS), 2);
        // Row titles come from getItems(), while getModeIndex reads effectDataList; both start
        // from the same effectList argument.
        this.effectDataList=effectList;
        setItems(effectList);
    }

    public RecordModeTrayView.OnSelectListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(RecordModeTrayView.OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_tray, parent, false);
        return new EffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        EffectViewHolder effectHolderView = (EffectViewHolder) holder;
        effectHolderView.titleText.setText(getItems().get(position));

        // A new click listener is attached on every bind and captures this row's position.
        effectHolderView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no listener set, a tap does nothing and the highlight stays put.
                    if (getSelectListener() != null) {
                        int modeIndex = getModeIndex(position);
                        getSelectListener().onSelect(modeIndex, new RecordModeTrayView.OnModeSelectCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // On failure the previous highlight is kept; on success
                                // notifyDataSetChanged rebinds all rows so the old highlight is
                                // cleared too.
                                if (success) {
                                    RecordModeAdapter.this.selectedIndex = modeIndex;
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from the listener is printed and swallowed, leaving the
                    // selection unchanged.
                    e.printStackTrace();
                }

            }
        });

        int modeIndex = getModeIndex(position);
        // Unknown names map to 0, so when mode 0 is selected they are highlighted together with
        // the SOLO row.
        effectHolderView.itemLayout.setSelected(selectedIndex == modeIndex);
        effectHolderView.titleText.setSelected(selectedIndex == modeIndex);

        LogUtils2.warn("RecordModeAdpter", "RecordModeAdpter selectedIndex:" + selectedIndex +", position:"+modeIndex);
    }

    // 按模式名称把列表位置映射为录制模式下标，未知名称为 0
    private int getModeIndex(int modePos) {
        // A null list returns the position itself; otherwise the name decides, e.g. list ["SOLO",
        // "CHORUS"] at position 1 yields 2.
        int modeIndex = modePos;
        if (effectDataList != null) {
            String modeName = effectDataList.get(modePos);
            if (!TextUtils.isEmpty(modeName) && modeIndexMap.containsKey(modeName)) {
                modeIndex = modeIndexMap.get(modeName);
            } else {
                modeIndex = 0;
            }
        }
        return  modeIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index is not range-checked; a value no row maps to leaves every row unhighlighted.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;

        public EffectViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecordingFinishEffectItemRl);
            titleText = (TextView) itemView.findViewById(R.id.itemRecordingFinishEffectItemTv);
        }
    }

}
