package com.lorrenia.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lorrenia.common.R;

/**
 * The red count of unread items on an icon or a conversation. Hidden at zero; a count above the
 * maximum shows as "max+" (e.g. "99+").
 */
public class UnReadCountView extends AppCompatTextView {

    private int maxNum = 99;
    private int unReadNum;

    public UnReadCountView(Context context) {
        this(context, null);
    }

    public UnReadCountView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnReadCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_unread_padding);
        setPadding(padding, 0, padding, 0);
        setMinWidth(getResources().getDimensionPixelSize(R.dimen.common_unread_size));
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.common_unread_size));
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.common_button_main));
        background.setCornerRadius(getResources().getDimension(R.dimen.common_unread_size) / 2);
        setBackground(background);
        setUnReadNum(0);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        setUnReadNum(unReadNum);
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int num) {
        unReadNum = num;
        if (num <= 0) {
            setVisibility(GONE);
            return;
        }
        setText(num > maxNum ? maxNum + "+" : String.valueOf(num));
        setVisibility(VISIBLE);
    }
}
