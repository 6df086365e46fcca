/*
 * Message row with a single button for follow and join actions, whose look is set by setState. On
 * each state change it first makes the button at least as wide as its widest label. It then
 * applies that state's text size, colour, background, enabled flag and label. This keeps the
 * button from changing width as its label changes.
 */
package com.lorrenia.quasato.message.holder;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

public class MessageButtonHolder extends MessageEmptyHolder {
    @BindView(R.id.item_message_text_view)
    public TextView tvButton;

    private ButtonState state = null;

    private float cachedButtonWidth = 0;

    public MessageButtonHolder(View itemView) {
        super(itemView);
        // Bold is set once here; setState never changes the typeface.
        tvButton.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setState(ButtonState state) {


        // Calls with the current state do nothing. The first call always proceeds because state
        // starts null. A null argument after a non-null state reaches the switch, which throws
        // NullPointerException.
        if (this.state != state) {

            // getMinWidth returns an int while the measured width is a float, so a fractional
            // width never compares equal and setMinWidth runs again on each state change.
            if (tvButton.getMinWidth() != measureButtonWidth()) {
                tvButton.setMinWidth((int) measureButtonWidth());
            }
            this.state = state;
            switch (this.state) {
                case FOLLOW:
                    // setTextSize(float) uses sp: FOLLOW and FOLLOWING use 10 sp, JOIN uses 12 sp.
                    tvButton.setTextSize(10);
                    tvButton.setTextColor(ResourceUtils.getColor(R.color.common_button_normal_text_color));
                    tvButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_message_item_button));
                    tvButton.setEnabled(true);
                    tvButton.setText(R.string.FOLLOW);
                    break;
                case FOLLOWING:
                    tvButton.setTextSize(10);
                    tvButton.setTextColor(ResourceUtils.getColor(R.color.follow_text_des));
                    tvButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_following_btw));
                    // A disabled view does not deliver clicks, so the FOLLOWING button cannot be
                    // tapped.
                    tvButton.setEnabled(false);
                    tvButton.setText(R.string.FOLLOWING);
                    break;
                case JOIN:
                    tvButton.setTextSize(12);
                    tvButton.setTextColor(ResourceUtils.getColor(R.color.common_button_normal_text_color));
                    tvButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_message_item_button));
                    tvButton.setEnabled(true);
                    tvButton.setText(R.string.join);
                    break;
                default:
                    break;
            }
        }


    }

    // Width wide enough for the longest of the button labels, measured once
    private float measureButtonWidth() {
        // Zero means not yet measured; if every label and padding measured zero, measuring would
        // repeat on each call.
        if (cachedButtonWidth == 0) {
            // Side effect: the text size is set to 10 sp so every label is measured at the same
            // size; setState then applies the size for the new state.
            tvButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            final TextPaint textPaint = tvButton.getPaint();
            float maxWidth = Math.max(Math.max(textPaint.measureText(ResourceUtils.getString(R.string.FOLLOWING)),
                    textPaint.measureText(ResourceUtils.getString(R.string.FOLLOW))),
                    textPaint.measureText(ResourceUtils.getString(R.string.join)));
            // For example, labels measuring 40, 52 and 30 px with 8 px padding on each side give
            // 52 + 8 + 8 = 68 px.
            cachedButtonWidth = maxWidth + tvButton.getPaddingLeft() + tvButton.getPaddingRight();
        }
        return cachedButtonWidth;
    }

    public enum ButtonState {

        FOLLOW(),
        FOLLOWING(),
        JOIN(),

    }
}
