/*
 * RecyclerView adapter that lists report reasons, each with a radio button (mode 1, single choice)
 * or a checkbox (mode 2, multiple choice). The checked list is the caller's list, indexed like the
 * reasons and read on every bind. In mode 1 the adapter writes to it itself so only one row stays
 * true. Holders store their bound position, and both the checked-change listeners and row taps use
 * it to report choices through OnReasonCheckListener.
 */
package com.lorrenia.common.view.dialog;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.common.R;

import java.util.List;

/**
 * 举报原因适配器
 */
public class ReportReasonAdapter extends RecyclerView.Adapter {

    private List<ReportReason> reasons;
    /**
     * Must have at least as many entries as reasons, since bindItem reads it by the same position.
     */
    private List<Boolean> checked;
    private OnReasonCheckListener listener;
    private int mode;  // 1: single choice (radio button), 2: multiple choice (checkbox)
    /**
     * -1 means nothing has been picked in single-choice mode yet.
     */
    private int checkedPosition = -1;  //上次选中条目

    public ReportReasonAdapter(List<ReportReason> reasonList, int mode, List<Boolean> listChecked) {
        this.reasons = reasonList;
        this.checked = listChecked;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReasonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindItem(((ReportReasonViewHolder) holder), position);
    }

    public ReportReasonViewHolder createReasonViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_reason, parent, false);
        return new ReportReasonViewHolder(view);
    }

    public void bindItem(ReportReasonViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Holders are recycled, so the position is refreshed on each bind for the listeners that
        // read it.
        holder.position = position;
        holder.textView.setText(reasons.get(position).text);
        if (mode == 2) {
            holder.radioButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // When the recycled checkbox's state changes, setChecked fires the listener set in the
            // holder, so binding can report the bound value to the external listener.
            holder.checkBox.setChecked(checked.get(position));

        } else {
            holder.radioButton.setVisibility(View.VISIBLE);
            // Binding a checked row fires the radio listener, which records it as checkedPosition.
            holder.radioButton.setChecked(checked.get(position));
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from reasons alone, not from the checked list.
        return reasons.size();
    }

    public class ReportReasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private RelativeLayout rootView;
        private TextView textView;
        private CheckBox checkBox;
        private RadioButton radioButton;

        public ReportReasonViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.report_root_view);
            textView = itemView.findViewById(R.id.report_item_text);
            checkBox = itemView.findViewById(R.id.report_item_checkbox);
            radioButton = itemView.findViewById(R.id.report_item_radio_button);
            // The listener is chosen once per holder from mode, so mode should not change after
            // holders exist.
            if (mode == 1) {
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Clears the previous row in the list and rebinds it so its radio
                            // turns off. Example: with row 2 checked, tapping row 5 sets
                            // checked[2] false, redraws row 2, then marks row 5.
                            if (checkedPosition != -1 && checkedPosition != position) {
                                checked.set(checkedPosition, false);
                                notifyItemChanged(checkedPosition);
                            }

                            checkedPosition = position;
                            checked.set(checkedPosition, true);
                        }
                    }
                });
            } else {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the external listener is told; the checked list is not updated
                        // here, so a rebind shows whatever the list holds.
                        if (listener != null) {
                            listener.onReasonChecked(position, isChecked);
                        }
                    }
                });
            }
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                switch (mode) {
                    case 1:
                        // A checked radio cannot be unchecked by a tap. With no listener set, row
                        // taps do nothing in either mode.
                        if (!radioButton.isChecked()) {
                            radioButton.setChecked(true);
                            listener.onReasonChecked(position, true);
                        }
                        break;
                    case 2:
                        // setChecked fires the checkbox listener, which notifies the external
                        // listener.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }

                        break;
                }

            }
        }
    }

    public void setOnReasonCheckListener(OnReasonCheckListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /** @see #setOnReasonCheckListener(OnReasonCheckListener) */
    public void setOnCheckChangedListener(OnReasonCheckListener onCheckChangedListener) {
        setOnReasonCheckListener(onCheckChangedListener);
    }

    public interface OnReasonCheckListener {
        void onReasonChecked(int position, boolean checked);
    }
}
