/*
 * A list-style dialog body: an optional title bar above a ListView. It inflates its layout into
 * itself and binds the views on construction, so every setter can be used as soon as the view
 * exists. The Builder only wraps the title toggle, the adapter and the item click listener. Title
 * text, colour, gravity and boldness must be set on the built view directly.
 */
package com.lorrenia.quasato.general.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.R2;

/**
 * Final, and created through its constructors or the Builder. All three constructors end in
 * initView.
 */
public final class STBaseDialogView extends FrameLayout {
    //标题栏
    @BindView(R2.id.lyt_title)
    LinearLayout lytTitle;
    //标题栏字体
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    //内容列表
    @BindView(R2.id.lst_content)
    ListView lstContent;

    public STBaseDialogView(Context context) {
        this(context, null);
    }

    public STBaseDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STBaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is attached with this view as its root, so its children become children of
        // the FrameLayout. Binding must come after inflating, or the annotated fields would stay
        // null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_play_detail_base_dialog, this);
        ButterKnife.bind(this);
    }

    /*
        操作标题栏
     */
    public void setTitleEnable(boolean isTitleEnable) {
        if (isTitleEnable) {
            lytTitle.setVisibility(VISIBLE);
        } else {
            lytTitle.setVisibility(GONE);
        }
    }

    /**
     * Takes a color resource id, not a color value, because it is resolved through
     * ResourceUtils.getColor.
     */
    public void setTitleColor(int color) {
        tvTitle.setTextColor(ResourceUtils.getColor(color));
    }

    public void setTitleGravity(int gravity) {
        tvTitle.setGravity(gravity);
    }

    public void setTitleFakeBoldText(boolean isBold) {
        tvTitle.getPaint().setFakeBoldText(isBold);
    }

    public void setTitleText(int titleRes) {
        // Expects a string resource id, not a literal string.
        tvTitle.setText(titleRes);
    }

    /*
        操作列表
     */
    public void setListAdapter(BaseAdapter adapter) {
        // A null adapter only hides the list. Any adapter set earlier stays attached to the
        // ListView.
        if (adapter == null) {
            lstContent.setVisibility(GONE);
        } else {
            lstContent.setVisibility(VISIBLE);
            lstContent.setAdapter(adapter);
            // Refreshes the list once it is attached, even if the adapter was filled before it was
            // set.
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        lstContent.setOnItemClickListener(listener);
    }

    /**
     * Every builder method calls the matching setter on a view that already exists. Their order
     * does not matter, and build can be called more than once, returning the same instance each
     * time.
     */
    public static class Builder {
        private STBaseDialogView view;

        public Builder(Context context) {
            view = new STBaseDialogView(context);
        }

        public Builder titleEnable(boolean isTitleEnable) {
            view.setTitleEnable(isTitleEnable);
            return this;
        }

        public Builder listAdapter(BaseAdapter adapter) {
            view.setListAdapter(adapter);
            return this;
        }

        public Builder onItemClickListener(AdapterView.OnItemClickListener listener) {
            view.setOnItemClickListener(listener);
            return this;
        }

        public STBaseDialogView build() {
            return view;
        }
    }
}
