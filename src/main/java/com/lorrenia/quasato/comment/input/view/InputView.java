/*
 * A comment input bar that opens only after the login dialog succeeds, restores a draft, raises
 * the soft keyboard, and then follows the keyboard through global layout passes so a bottom spacer
 * matches its height. Visibility requests arrive as VisibilityEvent values on the EventBus. The
 * presenter supplies the saved draft, saves it again when the keyboard closes, and receives the
 * text to send. Keyboard tracking runs only while inputActive is true: showAndFocus sets it and
 * updateKeyboardLayout clears it when the keyboard hides. The send button comes from outside
 * through setSendButton and is enabled only while the text is not blank. setPresenter must be
 * called before the bar is shown or used to send.
 */
package com.lorrenia.quasato.comment.input.view;

import android.content.Context;
import android.graphics.Rect;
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

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.comment.input.CommentInputContract;
import com.lorrenia.quasato.general.comment.watcher.TextLimitWatcher;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.lofter.post.view.RichEditText;
import com.lorrenia.quasato.lofter.post.view.RichEditTextKt;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.disposables.Disposable;

/**
 * The contract's hint setters also open the bar, so a presenter call to setHint or setHintWithUser
 * starts showWithLogin.
 */
public class InputView extends RelativeLayout implements CommentInputContract.View2 {

    /**
     * Called from updateKeyboardLayout: shown comes after the bottom spacer is resized, and hidden
     * comes before the draft is saved and the bar is hidden.
     */
    public interface SoftInputListener {
        /**
         * 键盘显示
         */
        void onSoftInputShown();

        /**
         * 键盘隐藏
         */
        void onSoftInputHidden();
    }

    /**
     * Payload posted on the EventBus; the subscriber acts only on the values 0 and 1.
     */
    public static class VisibilityEvent {
        private int visibility;

        public VisibilityEvent(int visibility) {
            this.visibility = visibility;
        }

        public int getVisibility() {
            return visibility;
        }
    }

    /**
     * Given to TextLimitWatcher as the action it runs; its only effect is the short comment-limit
     * toast.
     */
    private static class CommentLimitToast implements Runnable {
        @Override
        public void run() {
            ToastUtils.showShort(R.string.comment_limited_exceed);
        }
    }

    @BindView(R.id.et_content) RichEditText mEditText;
    @BindView(R.id.avatar) AvatarView avatar;
    @BindView(R.id.container) FrameLayout mContainer;
    @BindView(R.id.bottom_space) Space mBottomSpace;
    /**
     * Stays null until setSendButton runs, and the text watcher skips enabling or disabling while
     * it is null.
     */
    View sendButton;
    SoftInputListener softInputListener;
    private CommentInputContract.Presenter presenter;
    /**
     * Last measured keyboard height in pixels. The layout listener writes it only when the
     * keyboard counts as open, and updateKeyboardLayout copies it into the bottom spacer.
     */
    private int keyboardHeight = 0;
    /**
     * Keyboard state as last decided by the layout listener; updateKeyboardLayout runs only when
     * this flag changes, plus one follow-up pass.
     */
    private boolean keyboardVisible = false;
    /**
     * Set after the keyboard is seen opening, so the next global layout pass calls
     * updateKeyboardLayout once more, for example when the first pass returned early because
     * getHeight() was 0.
     */
    private boolean pendingShow = false;
    /**
     * Gate for the layout listener. It is true from showAndFocus until the keyboard is seen
     * closing, so layout passes while the bar is idle are ignored.
     */
    private boolean inputActive = false;
    /**
     * Null means not registered; this keeps repeated attaches from adding a second listener.
     */
    private KeyboardLayoutListener layoutListener = null;
    /**
     * Subscribed when the view is constructed, disposed on detach and subscribed again on attach. Value 0 hides the bar with
     * INVISIBLE rather than GONE, so it keeps its layout space. Value 1 goes through the login
     * check, and any other value is ignored.
     */
    private Disposable visualEventSubscription = subscribeVisualEvents();

    private Disposable subscribeVisualEvents() {
        return EventBus.getInstance().toObservable(VisibilityEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(inputViewVisualEvent -> {
                switch (inputViewVisualEvent.getVisibility()) {
                    case 0://隐藏
                        setVisibility(View.INVISIBLE);
                        break;
                    case 1://显示
                        showWithLogin();
                        break;
                    default:
                        break;
                }

            });
    }

    /**
     * A second path to VISIBLE besides updateKeyboardLayout; the check avoids a redundant
     * setVisibility call.
     */
    private final Runnable showRunnable = () -> {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    };


    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this RelativeLayout with attachToRoot true, before ButterKnife.bind,
        // because the bound views must already be in the hierarchy.
        LayoutInflater.from(context).inflate(R.layout.layout_comment_input_view, this, true);
        ButterKnife.bind(this);
        // Avatar and personalised hint are set only once here. A logged-out start hides the
        // avatar, and nothing in this class shows it again.
        UserManager userManager = UserManager2.INSTANCE;
        if (userManager != null && userManager.isLoggedIn()) {
            UserModel userModel = userManager.getCurrentUser();
            if (userModel != null) {
                this.avatar.loadUrl(userModel.avatar);
            }
            mEditText.setHint(ResourceUtils.getStringFormatted(R.string.detail_input_hint_username, userManager.getCurrentStageName()));
        } else {
            this.avatar.setVisibility(GONE);
        }
        // Applies TextLimitWatcher with the value 1000 and CommentLimitToast as its action; it is
        // registered before the blank-check watcher.
        mEditText.addTextChangedListener(new TextLimitWatcher(1000, mEditText, new CommentLimitToast()));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only for non-blank text: "  " disables it, while " a" enables
                // it.
                if (sendButton != null) {
                    if (isBlank(s)) {
                        sendButton.setEnabled(false);
                    } else {
                        sendButton.setEnabled(true);
                    }
                }
            }
        });
    }

    private boolean isBlank(Editable s) {
        // Blank means null, empty, or only whitespace after trim().
        return s == null || s.length() == 0 || TextUtils.isEmpty(s.toString().trim());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach keeps the subscription made at construction; only a subscription
        // disposed by an earlier detach is replaced.
        if (visualEventSubscription.isDisposed()) {
            visualEventSubscription = subscribeVisualEvents();
        }
        registerLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops event handling and keyboard tracking while detached; onAttachedToWindow restores
        // both.
        visualEventSubscription.dispose();
        unregisterLayoutListener();
        super.onDetachedFromWindow();
    }

    private void registerLayoutListener() {
        if (layoutListener == null) {
            layoutListener = new KeyboardLayoutListener();
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void unregisterLayoutListener() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    @Override
    public void setPresenter(CommentInputContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void showWithLogin() {
        // No preset text is passed, so showAndFocus falls back to the presenter's saved draft.
        showWithLogin(null);
    }

    private void showWithLogin(CharSequence content) {
        // Opens the input only when the dialog result's now flag is true; any other result leaves
        // the bar as it is.
        UserManager2.showLoginDialog(App.INSTANCE, false,
                ResourceUtils.getString(R.string.user_login_tip3_comment))
                .subscribe(it -> {
                    if (it.now) {
                        showAndFocus(content);
                    }
                });
    }

    /**
     * Restores the given content, or else the presenter's cached draft, and moves the cursor to its end. The keyboard is
     * requested after 50 ms, and the bar is forced visible 400 ms after that.
     */
    private void showAndFocus() {
        showAndFocus(null);
    }

    private void showAndFocus(CharSequence content) {
        // Set first so the layout passes caused by the keyboard are processed by the listener.
        inputActive = true;
        if (mEditText != null) {
            // When content is null, this needs a presenter from setPresenter.
            CharSequence cacheComment = content != null ? content : presenter.getSavedInput();
            mEditText.setText(cacheComment);
            if (!TextUtils.isEmpty(cacheComment)) {
                // Cursor goes to the end; a 12-character draft puts it at index 12.
                mEditText.setSelection(cacheComment.length());
            }
            // Because the posts are nested, the keyboard request comes about 50 ms after the call
            // and the visibility fallback about 450 ms after it.
            postDelayed(() -> {
                KeyboardHelper.showKeyboard(mEditText);
                postDelayed(showRunnable, 400);
            }, 50);
        }
    }

    @Override
    public void setHint(String hintStr) {
        // The hint is applied at once, before login completes; the bar itself opens only after a
        // successful login.
        showWithLogin();
        if (mEditText != null) {
            mEditText.setHint(hintStr);
        }
    }

    @Override
    public void setHintWithUser(String hintStr,String content) {
        // The content is placed in the field now, and placed again by showAndFocus after a
        // successful login.
        showWithLogin(content);
        if (mEditText != null) {
            mEditText.setHint(hintStr);
            setEditTextContent(content);
        }
    }

    private void setEditTextContent(String content) {
        mEditText.setText(content);
        // Selection is set after setText so the index equals the new text's length.
        mEditText.setSelection(mEditText.getText().length());
    }

    @Override
    public void hideKeyboard() {
        if (mEditText != null) {
            // Once the keyboard closes while input is active, the layout listener saves the draft
            // and hides the bar.
            KeyboardHelper.hideSoftInput(mEditText.getWindowToken());
        }
    }

    @Override
    public void clearInput() {
        if (mEditText != null) {
            mEditText.setText("");
            // Restores the default hint with the current stage name, replacing any hint set by
            // setHint or setHintWithUser.
            mEditText.setHint(ResourceUtils.getStringFormatted(R.string.detail_input_hint_username, UserManager2.INSTANCE.getCurrentStageName()));
        }
    }

    @Override
    public void onCommentSent() {
        CommonUtils.showToast(R.string.post_comment_success);
    }

    @Override
    public void showToast(String errorMsg) {
        CommonUtils.showToast(errorMsg);
    }

    @Override
    public CharSequence getInputContent() {
        // Returns the Editable, which keeps spans such as mentions, rather than a plain String.
        return mEditText.getEditableText();
    }

    public void clearCache() {
        // Hands the draft to presenter.saveInput; updateKeyboardLayout calls this when the
        // keyboard closes.
        presenter.saveInput();
    }

    public void setSendButton(View view) {
        this.sendButton = view;
        // ViewGroup.addView throws if the view already has a parent, so the passed view must be
        // detached.
        mContainer.addView(view);
        sendButton.setOnClickListener((view1 -> {
            Editable editable = mEditText.getText();
            // Blank text is ignored on click as well as through the disabled state. Hashtag spans
            // are turned back into source text before sending.
            if (!isBlank(editable)) {
                String sendResult = HashTagHelper.spannableToSource(editable);
                presenter.sendComment(sendResult);
            }
        }));
    }

    public void insertMention(String userName, String userId) {
        RichEditTextKt.insertMention(mEditText, userName, userId);
    }


    private void updateKeyboardLayout() {
        if (keyboardVisible) {
            // Before the first measure the height is 0. Returning here leaves the spacer
            // unchanged, and the pendingShow pass retries.
            if (getHeight() == 0) {
                return;
            }
            // The cast requires the parent of mBottomSpace in the layout to be a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBottomSpace.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = keyboardHeight;
                mBottomSpace.setLayoutParams(layoutParams);
                postDelayed(() -> {
                    setVisibility(View.VISIBLE);
                }, 50);
                if (softInputListener != null) {
                    softInputListener.onSoftInputShown();
                }
            }
        } else {
            // Closing order: notify the listener, save the draft, stop tracking, then use
            // INVISIBLE so the bar keeps its space.
            if (softInputListener != null) {
                softInputListener.onSoftInputHidden();
            }
            clearCache();
            inputActive = false;
            setVisibility(View.INVISIBLE);
        }
    }


    public void addInputFilter(InputFilter inputFilter) {
        mEditText.addFilter(inputFilter);
    }

    public void setSoftInputListener(SoftInputListener softInputListener) {
        this.softInputListener = softInputListener;
    }

    /**
     * Reuses one Rect on every pass. The local keyboardHeight below shadows the outer field, which
     * is written only when the keyboard counts as open.
     */
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private Rect visibleFrame = new Rect();
        private int pendingHeight = 0;

        @Override
        public void onGlobalLayout() {
            if (!inputActive) return;
            getWindowVisibleDisplayFrame(visibleFrame);//键盘开关监听整个Window窗口区域，目的是为了获取键盘高度

            int visibleHeight = visibleFrame.bottom;
            int fullScreenHeight;
            if (ScreenUtils.hasNavigationBar()) {
                fullScreenHeight = ScreenUtils.getRealScreenHeight();
            } else {
                fullScreenHeight = ScreenUtils.getScreenHeight();
            }
            // For example, a full height of 2000, a visible bottom of 1100 and a status bar of 60
            // give 840 px; a closed keyboard with bottom 1940 gives 0.
            int keyboardHeight = fullScreenHeight - visibleHeight - ScreenUtils.getStatusBarHeight();

            boolean visible = false;

            // 高度超过屏幕五分之一视为键盘弹出
            if (Math.abs(keyboardHeight) > fullScreenHeight / 5) {
                // The threshold uses integer division, so 2000 gives 400 and 840 counts as open.
                // abs() means a large negative result also counts as open.
                visible = true;
                InputView.this.keyboardHeight = keyboardHeight;
            }

            // Follow-up pass after the keyboard opened: it reruns the layout update once with the
            // current state, then clears the flag.
            if (pendingShow) {
                updateKeyboardLayout();
                pendingShow = false;
            }
            // Only a change of state calls updateKeyboardLayout, so repeated passes with the same
            // state do nothing beyond the follow-up above.
            if (visible != keyboardVisible) {
                keyboardVisible = visible;
                updateKeyboardLayout();

                if (keyboardVisible) {
                    pendingShow = true;
                }
            }
        }
    }
}
