/*
 * Builds the screen shown to a user who already holds VIP. onCreate binds the views, setupViews
 * fills the header from the current user and starts a spinning background, and loadProductList
 * then fetches the product list. When that request succeeds, the callback adds one line per VIP
 * benefit under the benefits title. It also shows a tappable promotion image, but only if the
 * response carries a promotion link. The background animation runs until onDestroy clears it, and
 * the request's disposable is handed to addDisposable so it is tied to this activity.
 */
package com.lorrenia.quasato.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.ApiService;
import com.lorrenia.quasato.bean.RechargeInfo;
import com.lorrenia.quasato.pay.PayContract;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.web.WebPage;

public class AlreadyVipActivity extends TrackedActivity {
    @BindView(R.id.iv_avatar)
    AvatarView avatarView;
    @BindView(R.id.tv_stage_name)
    TextView mStageName;
    @BindView(R.id.iv_search)
    ImageView mSearchIv;
    @BindView(R.id.cardView)
    CardView mCardView;
    @BindView(R.id.iv_vip_bg)
    ImageView mVipBg;
    @BindView(R.id.ll_vip_info)
    LinearLayout mLinearLayout;
    @BindView(R.id.tv_vip_info)
    TextView mVipInfoTitle;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_vip)
    ImageView mVipImg;

    /**
     * Taken from the application component when the activity object is constructed, so
     * QuasaToApplication must already have its component set up by then.
     */
    private ApiClient apiComponent = QuasaToApplication.getAppComponent().getApiClient();
    /**
     * Launches this screen with no extras; everything it shows comes from the current user and the
     * network call.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, AlreadyVipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.already_vip_act);
        // Binding has to come before setupViews and loadProductList, since both read the @BindView
        // fields.
        ButterKnife.bind(this);
        setupViews();
        loadProductList();
    }

    private void setupViews() {
        int screenWidth = DeviceUtils.getScreenWidth();
        ViewGroup.LayoutParams params = mCardView.getLayoutParams();
        // Both sides get the same value, so the card is a square whose side is the screen width
        // less the margin dimension; for example a 1080 px screen with the dimension resolving to
        // 120 px gives a 960 by 960 card.
        params.height = (int)(screenWidth - getResources().getDimension(R.dimen.margin_normal_40));
        params.width = (int)(screenWidth - getResources().getDimension(R.dimen.margin_normal_40));
        mCardView.setLayoutParams(params);

        mTitleTv.setText(R.string.sing_title_vip);
        avatarView.setBorder(R.color.common_gary_with_alpha, 3.0f);
        mSearchIv.setVisibility(View.INVISIBLE);
        UserModel mUserBean =  UserManager2.INSTANCE.getCurrentUser();
        // With no current user the header falls back to the default avatar, an empty name and no
        // verified badge; otherwise the badge follows verifiedInfo and the name and avatar URL
        // come from the model.
        if (mUserBean == null) {
            avatarView.loadImageRes(R.drawable.icon_me_headicon);
            mStageName.setText(null);
            avatarView.hideVerified();
        } else {
            if (mUserBean.verifiedInfo != null) {
                avatarView.setVerifiedType(mUserBean.verifiedInfo.verifiedType);
            } else {
                avatarView.hideVerified();
            }
            mStageName.setText(mUserBean.stageName);
            avatarView.loadUrl(mUserBean.avatar);
        }

        // Pivoting at half the width and half the height turns the background around its own
        // center; at 5000 ms per turn with linear interpolation and infinite repeat it spins at a
        // steady 72 degrees per second until cleared.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnim.setDuration(5000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        mVipBg.startAnimation(rotateAnim);
    }

    @OnClick(R.id.iv_commonb_back)
    public void clickBack() {
        finish();
    }


    private void loadProductList() {
        ApiService mApi = apiComponent.getApiService();
        // Only onSuccess acts; finish, API errors and network errors are ignored, so after a
        // failure the screen keeps just the header set up in setupViews.
        final ApiSubscriber<RechargeInfo> callBack = new ApiSubscriber<RechargeInfo>() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(int code, String message) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(final RechargeInfo model) {
                // A null model changes nothing on screen.
                if (model != null) {
                    showVipBenefits(model);
                    // An empty or null link hides the image and removes its listener, so a tap
                    // does nothing. Otherwise the image is loaded from the promotion image URL
                    // over a local placeholder, and a tap logs a click event before opening the
                    // link in WebPage.
                    if (TextUtils.isEmpty(model.getPromotionLink())) {
                        mVipImg.setVisibility(View.GONE);
                        mVipImg.setOnClickListener(null);
                    } else {
                        mVipImg.setVisibility(View.VISIBLE);
                        ImageLoader.with(AlreadyVipActivity.this).load(model.getPromotionImg()).placeholder(R.drawable.ic_vip_activity).into(mVipImg);
                        mVipImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(),"click","vip_activity", StateManager.getInstance().getSourceName(), null);
                                WebPage.start(AlreadyVipActivity.this, model.getPromotionLink());
                            }
                        });
                    }
                }
            }
        };
        // Requests the product list for the default product type with an empty string as the
        // second argument; the disposable is registered right after subscribing so the request is
        // tied to this activity.
        mApi.getProductList(PayContract.Companion.getDefaultProductType(), "")
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(callBack);
        addDisposable(callBack.getDisposable());
    }

    private void showVipBenefits(RechargeInfo data) {
        mVipInfoTitle.setText(data.getVipBenefitsTitle());
        // Each benefit string becomes its own TextView appended to mLinearLayout; the container is
        // not cleared first, so every call adds to whatever it already holds.
        if (!MapUtils.isEmpty(data.getVipBenefits())){
            for (String info : data.getVipBenefits()){
                TextView item = new TextView(this);
                item.setTextColor(getResources().getColor(R.color.already_vip_info_item_tv_color));
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                int padding = (int)getResources().getDimension(R.dimen.margin_normal_2);
                int drawablePadding = (int)getResources().getDimension(R.dimen.margin_normal_2);
                // The tick sits at the start of the text at its intrinsic size; the item gets top,
                // right and bottom padding but none on the left, so the tick lines up with the
                // container edge.
                item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick, 0, 0, 0);
                item.setCompoundDrawablePadding(drawablePadding);
                item.setPadding(0, padding, padding, padding);
                item.setText(info);
                mLinearLayout.addView(item);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the infinite rotation started in setupViews before the activity is torn down.
        mVipBg.clearAnimation();
        super.onDestroy();
    }

    @Override
    public String getPage() {
        return "already_recharge";
    }
}
