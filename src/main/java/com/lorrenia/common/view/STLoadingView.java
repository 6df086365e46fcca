/*
 * A FrameLayout that inflates view_st_loading into itself and calls startLoading or stopLoading
 * whenever its own visibility, an ancestor's visibility, its window's visibility or its attachment
 * changes.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrenia.common.R;

public class STLoadingView extends FrameLayout {

	private static final String TAG = STLoadingView.class.getSimpleName();

	public STLoadingView(Context context) {
		super(context);
		initView();
	}

	public STLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public STLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// attachToRoot is true, so the layout's views become children of this view directly.
		LayoutInflater.from(getContext()).inflate(R.layout.view_st_loading, this, true);
	}

	public void startLoading() {
	}

	public void stopLoading() {
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// The window being visible isn't enough; the view itself must also be VISIBLE.
		if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
			startLoading();
		} else {
			stopLoading();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != View.VISIBLE) {
			//not visible
			stopLoading();
		} else {
			// An ancestor becoming visible doesn't start loading; only this view's own change
			// does.
			if (changedView == STLoadingView.this) {
				//自身的visibility发生变化, 并且现在可见, 开启loading
				startLoading();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopLoading();
	}

	@Override
	public void setVisibility(int visibility) {
		// A real change also reaches onVisibilityChanged with this view, so the hooks can run
		// twice for one call.
		super.setVisibility(visibility);
		if (visibility != View.VISIBLE) {
			//not visible
			stopLoading();
		} else {
			startLoading();
		}
	}

}
