package com.lorrenia.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.lorrenia.common.R;

/**
 * The app's rounded text button. Its look comes from a {@link Style}; taps reach the
 * {@link OnTapListener} only while the button is clickable ({@link #setClickAble(boolean)}), and an
 * unclickable button is drawn greyed.
 */
public class QuasaToButton extends AppCompatTextView implements View.OnClickListener {

    public enum Style {
        /** Filled with the main colour, white text. */
        solid,
        /** Outlined in the main colour, text in the main colour. */
        hollow,
        /** Filled with a light tint of the main colour, text in the main colour. */
        solidLight
    }

    public interface OnTapListener {
        void onTap(View view);
    }

    private Style style = Style.solid;
    private OnTapListener listener;
    private boolean clickAble = true;

    public QuasaToButton(Context context) {
        this(context, null);
    }

    public QuasaToButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public QuasaToButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        super.setOnClickListener(this);
        applyStyle();
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style == null ? Style.solid : style;
        applyStyle();
    }

    public OnTapListener getListener() {
        return listener;
    }

    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    public boolean isClickAble() {
        return clickAble;
    }

    public boolean getClickAble() {
        return clickAble;
    }

    /**
     * An unclickable button keeps receiving clicks but passes none on to its listener.
     */
    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
        applyStyle();
    }

    @Override
    public void onClick(View v) {
        if (clickAble && listener != null) {
            listener.onTap(this);
        }
    }

    private void applyStyle() {
        int main = getResources().getColor(clickAble ? R.color.common_button_main : R.color.common_button_disabled);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(getResources().getDimension(R.dimen.common_button_corner_radius));
        switch (style) {
            case hollow:
                background.setColor(0);
                background.setStroke(getResources().getDimensionPixelSize(R.dimen.common_button_stroke_width), main);
                setTextColor(main);
                break;
            case solidLight:
                background.setColor(getResources().getColor(clickAble ? R.color.common_button_light : R.color.common_button_disabled_light));
                setTextColor(main);
                break;
            case solid:
            default:
                background.setColor(main);
                setTextColor(getResources().getColor(R.color.white));
                break;
        }
        setBackground(background);
    }
}
