package com.lorrenia.quasato.comment.input.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.input.CommentInputContract;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.comment.watcher.TextLimitWatcher;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.lofter.post.view.RichEditText;
import com.lorrenia.quasato.lofter.post.view.RichEditTextKt;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;
import io.reactivex.disposables.Disposable;

/**
 * ButterKnife binding of InputView, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class InputView_ViewBinding implements Unbinder {
  private InputView target;

  @UiThread
  public InputView_ViewBinding(final InputView target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEditText'", RichEditText.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    target.mBottomSpace = Utils.findRequiredViewAsType(source, R.id.bottom_space, "field 'mBottomSpace'", Space.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.avatar = null;
    target.mContainer = null;
    target.mBottomSpace = null;
  }
}
