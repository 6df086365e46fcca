/*
 * Shows the permission page from fragment_permission and hands its back and OK buttons to a
 * PermissionListener. ButterKnife binds the views and click handlers once the view exists and
 * releases them when it is destroyed. The listener comes from a host context that implements the
 * interface or from setPermissionListener, and is dropped on detach.
 */
package com.lorrenia.quasato.general.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.quasato.general.R;

/**
 * 录音权限申请页
 */
public final class RecordingPermissionFragment extends DataLoadFragment {

    /**
     * Filled by the binding in onViewCreated and set back to null by unbind, so it can only be
     * used between onViewCreated and onDestroyView.
     */
    @BindView(R.id.permission_camera_layout)
    RelativeLayout lytPermissionCamera;
    private PermissionListener permissionListener;
    private int fromType = -1;
    private Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this,view);

        // Without arguments, or with no "from" key (read as -1), the camera row stays visible.
        Bundle arg = getArguments();
        // from 为 1 时不显示相机权限项
        if (arg != null && arg.getInt("from", -1) == 1) {
            lytPermissionCamera.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling unbinder keeps a second call from reaching unbind, which throws once the
        // bindings are cleared.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PermissionListener) {
            this.permissionListener = (PermissionListener) context;
        }
    }

    @Override
    public void onDetach() {
        // This also clears a listener given through setPermissionListener, so one set before a
        // detach must be set again after reattaching.
        this.permissionListener = null;
        super.onDetach();
    }

    public void setPermissionListener(PermissionListener okClickListener) {
        this.permissionListener = okClickListener;
    }

    @OnClick({R.id.permissionBackIv})
    public void clickBack(){
        if (this.permissionListener != null) {
            this.permissionListener.onPermissionBackClicked();
        } else {
            // With no listener, back falls through to the host activity's own back handling, while
            // OK below does nothing.
            this.getActivity().onBackPressed();
        }
    }
    @OnClick({R.id.permissionOkTv})
    public void clickOK() {
        if (this.permissionListener != null) {
            this.permissionListener.onOkClicked();
        }
    }

    public interface PermissionListener {
        void onOkClicked();

        void onPermissionBackClicked();
    }
}
