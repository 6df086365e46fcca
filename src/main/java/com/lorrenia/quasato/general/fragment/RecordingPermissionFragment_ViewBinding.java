/*
 * Connects RecordingPermissionFragment's annotated field and click methods to views in the
 * inflated layout, and undoes that on unbind. The constructor looks up the camera row and the back
 * and OK views. It wraps each click in ButterKnife's debouncing listener, which calls the matching
 * fragment method. unbind nulls the field, removes both listeners and can succeed only once.
 */
package com.lorrenia.quasato.general.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;

public final class RecordingPermissionFragment_ViewBinding implements Unbinder {
    private RecordingPermissionFragment fragment;
    private View backView;
    private View okView;

    public RecordingPermissionFragment_ViewBinding(final RecordingPermissionFragment target, View source) {
        this.fragment = target;
        // findRequiredViewAsType and findRequiredView throw if the id is missing from the layout,
        // naming the field or method in the message.
        target.lytPermissionCamera = Utils.findRequiredViewAsType(source, R.id.permission_camera_layout, "field 'lytPermissionCamera'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.permissionBackIv, "method 'clickBack'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.permissionOkTv, "method 'clickOK'");
        this.okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickOK();
            }
        });
    }

    @Override
    public void unbind() {
        // fragment doubles as the bound flag: after the first unbind it is null, so a second call
        // throws.
        if (this.fragment != null) {
            this.fragment.lytPermissionCamera = null;
            this.fragment = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.okView.setOnClickListener(null);
            this.okView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
