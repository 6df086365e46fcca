/*
 * Abstract base for one gift playback row. Construction inflates a layout chosen by the subclass
 * into this RelativeLayout and binds its child views. A caller then sets a GiftPlayModel, and
 * refreshContent fills the sender avatar, gift icon and sender name from it. Subclasses supply
 * getLayoutId, onShow and updateContent, and can attach AnimationEndListener so that an
 * animation's end posts dismiss. dismiss schedules removal from the parent and reports to the
 * GiftActionCallback given to setCallback. A click on the sender avatar goes to the
 * GiftPlayViewClickListener along with the current model.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.live.R;
import com.lorrenia.live.animation.ImageLoader;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.gift.view.listener.GiftPlayViewClickListener;
import com.lorrenia.live.widget.StrokeTextView;

abstract class BaseGiftPlayView extends RelativeLayout {
	private final static String tag = BaseGiftPlayView.class.getSimpleName();

	/**
	 * showAnimation is reloaded on every setPlayModel call; exitAnimation is only declared here.
	 */
	Animation showAnimation, exitAnimation;

	Context context;

	RelativeLayout rootLayout;

	RelativeLayout leftLayout;
	ImageView backgroundImage;
	BadgeAvatarView creatorAvatar;
	ImageView giftIcon;
	StrokeTextView timesText;
	TextView infoText;

	GiftActionCallback callback;
	GiftPlayModel playModel;
	protected GiftPlayViewClickListener clickListener;

	public BaseGiftPlayView(Context context) {
		this(context, null);
	}

	public BaseGiftPlayView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public BaseGiftPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Runs inside the base constructor, so getLayoutId and an overridden bindViews run before
		// the subclass's own field initializers have executed.
		initLayout();
	}



	private void initLayout(){
		// Order matters: the views bound next exist only once the layout has been inflated.
		inflateLayout();
		bindViews();
	}

	private void inflateLayout(){
		// Inflating with this view as the root makes the layout's views children of this view, so
		// findViewById in bindViews finds them.
		inflate(getContext(), getLayoutId(), this);
	}

	protected abstract int getLayoutId();

	/**
	 * Subclasses may override this to bind extra views, but they must call super, or these fields
	 * stay null and later calls on them throw.
	 */
	protected void bindViews(){
        context = getContext();
		// Each id must exist in the inflated layout with the cast type; a missing view gives null,
		// and timesText is used at once below.
		rootLayout = (RelativeLayout) findViewById(R.id.rel_root_gift);
		leftLayout = (RelativeLayout) findViewById(R.id.layout_left);
		backgroundImage = (ImageView) findViewById(R.id.img_bg);
		timesText = (StrokeTextView) findViewById(R.id.txt_times);
		// Shadow radius and y offset are both 2 dp converted to pixels; the alpha byte B3 makes
		// the black about 70% opaque.
		timesText.setShadowLayer(DensityUtils.dp2px(2.0F), 0f, DensityUtils.dp2px(2.0F), Color.parseColor("#B3000000"));
		// Two-stop gradient for the stroked count text.
		timesText.setGradientColor(new int[]{Color.parseColor("#FFFDDB55"), Color.parseColor("#FFFF5079")});
		giftIcon = (ImageView) findViewById(R.id.img_gift_icon);
        creatorAvatar = (BadgeAvatarView) findViewById(R.id.img_creator_icon);
		infoText = (TextView) findViewById(R.id.txt_gift_info);
        // playModel is read at click time, so the click goes out with the model set most recently,
        // or null before any setPlayModel.
        creatorAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.openSenderProfile(playModel);
                }
            }
        });
	}

	/**
	 * Only stores the model and reloads the show animation; the views change only when
	 * refreshContent is called.
	 */
	public void setPlayModel(GiftPlayModel sendGiftModel) {
		this.playModel = sendGiftModel;
		this.loadShowAnimation();
	}

	protected void loadShowAnimation(){
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_gift_play_show_in);
	}

	abstract public void onShow();

	public void refreshContent(){
		// A null playModel throws here, so setPlayModel must come first; with no fromUser, nothing
		// is updated, including the icon and updateContent.
		if (playModel.fromUser != null) {
			// A portrait pendant selects the badge form of the avatar; otherwise the verified form
			// is used.
			if (playModel.fromUser.portraitPendantInfo != null) {
				creatorAvatar.setAvatarWithBadge(playModel.fromUser.avatar, -1, playModel.fromUser.portraitPendantInfo.url,playModel.fromUser.portraitPendantInfo.type);
			}else {
				creatorAvatar.setAvatarWithVerified(playModel.fromUser.avatar, -1);
			}

            // A ready animation drawable wins over loading the gift's image URL; if neither is
            // present, the icon keeps whatever it last showed.
            if (playModel.animationDrawable != null) {
                giftIcon.setImageDrawable(playModel.animationDrawable);
            } else if (playModel.gift != null && !TextUtils.isEmpty(playModel.gift.image)) {
                ImageLoader.loadBitmap(giftIcon, playModel.gift.image);
            }
			infoText.setText(playModel.fromUser.stageName);
			LogUtils2.infoWithArgs(tag, "mGiftPlayModel.fromUser = %s", playModel.fromUser.toString());
			// The subclass hook runs last, after the shared views are filled.
			updateContent();
		}
	}

	abstract protected void updateContent();

	/**
	 * Removal is posted 50 ms later on the parent, and the callback fires immediately, before
	 * removal. Exceptions such as a parent that is not a RelativeLayout, or a null callback, are
	 * caught and logged here.
	 */
	protected void dismiss() {
		try {
			onShow();
			RelativeLayout parent = (RelativeLayout) getParent();
			if (parent != null) {
				parent.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The parent is looked up again when this runs; if the view has left it within
					// the 50 ms, the null cast throws and is swallowed.
					try{
						((RelativeLayout) getParent()).removeView(BaseGiftPlayView.this);
					}catch (Exception e){
					}
				}
			}, 50);
			}
			callback.onAction();
		} catch (Exception e) {
			LogUtils2.error(tag, "dismiss failed: " + e);
		}
	}

	public void setCallback(GiftActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Attach with setAnimationListener on a subclass animation; only the end event acts.
	 */
	class AnimationEndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// This only logs: dismiss still runs, and the exception from the null callback is
			// caught there.
			if (callback == null) {
				LogUtils2.error(tag, "please init mGiftAnimCallback first ! ");
			}
			// Posting runs dismiss later from this view's message queue, outside the animation
			// framework's end callback.
			post(new Runnable() {
				@Override
				public void run() {
						dismiss();
					}
				});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

    /**
     * May be null; the avatar click handler checks for it.
     */
    public void setClickListener(GiftPlayViewClickListener giftPlayViewClickListener) {
        this.clickListener = giftPlayViewClickListener;
    }
}
