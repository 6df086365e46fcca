/*
 * Looks up the album screen's views under a root view, stores them in the activity's fields, and
 * sends clicks on the back icon and the right-hand text to the activity's onTitleBack and
 * onRightBtnClicked. The two clickable views are also kept here so that unbind can detach their
 * listeners. Unbind nulls every bound field and can run only once.
 */
package com.lorrenia.quasato.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class AlbumActivity_ViewBinding implements Unbinder {
    private AlbumActivity activity;
    private View backView;
    private View rightView;

    public AlbumActivity_ViewBinding(AlbumActivity target) {
        // This form uses the window's decor view as the root, so the activity's content view must
        // already be set when it is called.
        this(target, target.getWindow().getDecorView());
    }

    public AlbumActivity_ViewBinding(final AlbumActivity target, View view) {
        this.activity = target;
        // findRequiredView throws when the id is not found under the root; the description string
        // names the field and method in that error.
        View backIvView = Utils.findRequiredView(view, R.id.back_iv, "field 'backIv' and method 'onTitleBack'");
        target.backIv = Utils.castView(backIvView, R.id.back_iv, "field 'backIv'", ImageView.class);
        this.backView = backIvView;
        // DebouncingOnClickListener filters rapid repeat clicks, so one burst of taps calls
        // onTitleBack once.
        this.backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTitleBack();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(view, R.id.title_tv, "field 'titleTv'", TextView.class);
        // The rightIv field is bound to the view with id search_iv.
        target.rightIv = Utils.findRequiredViewAsType(view, R.id.search_iv, "field 'rightIv'", ImageView.class);
        View rtView = Utils.findRequiredView(view, R.id.right_tv, "field 'rightTv' and method 'onRightBtnClicked'");
        target.rightTv = Utils.castView(rtView, R.id.right_tv, "field 'rightTv'", TextView.class);
        this.rightView = rtView;
        this.rightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRightBtnClicked();
            }
        });
        target.contentContainer = Utils.findRequiredViewAsType(view, R.id.content_container, "field 'contentContainer'", ContentContainer.class);
        target.photosRecyclerView = Utils.findRequiredViewAsType(view, R.id.contentcontainer_content, "field 'photosRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        AlbumActivity target = this.activity;
        // The activity reference doubles as the bound flag; a second call finds it null and throws
        // below.
        if (target != null) {
            this.activity = null;
            target.backIv = null;
            target.titleTv = null;
            target.rightIv = null;
            target.rightTv = null;
            target.contentContainer = null;
            target.photosRecyclerView = null;
            // Listeners are removed before the view references are dropped, so the views no longer
            // hold the activity through the anonymous listeners.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.rightView.setOnClickListener(null);
            this.rightView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
