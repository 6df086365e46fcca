/*
 * Builds and drives a slide-up gift panel: a tabbed ViewPager of a gift page, an optional vote
 * page and a backpack page, plus a footer send control, balance display and side icons. The page
 * chosen sets sendType (0 gift, 1 backpack, 2 vote), and that field decides which page's selection
 * getGiftSelected reads, how the send control is configured and which send path the send button
 * takes. Sends go through GiftViewCallback; a successful normal send starts a combo ring that
 * repeats the same gift until it times out. show and hide animate the panel and notify the
 * callback.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.common.source.SourceHolder;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.LiveSdk;
import com.lorrenia.live.R;

import com.lorrenia.live.animation.PanelAnimator;
import com.lorrenia.live.common.ResponseCallback;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftShopInfo;
import com.lorrenia.live.module.gift.adapter.GiftTabPagerAdapter;
import com.lorrenia.live.module.gift.download.GiftViewController;
import com.lorrenia.live.module.gift.view.listener.GiftContentCallback;
import com.lorrenia.live.module.gift.view.listener.GiftSendToUser;
import com.lorrenia.live.module.gift.view.listener.GiftViewCallback;
import com.lorrenia.live.network.LiveApiClient;
import com.lorrenia.live.network.callback.LiveRequestCallback;
import com.lorrenia.live.network.model.response.GiftBackpackResponse;
import com.lorrenia.live.network.model.response.GiftShopInfoResponse;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.NobleUserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftSelectorView extends RelativeLayout implements View.OnClickListener, GiftContentCallback {

    private Context context;
    /**
     * Duration in milliseconds passed to PanelAnimator for both the show and the hide animation.
     */
    private int animDuration = 200;

    private RelativeLayout mainPanel;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private GiftPanelView2 giftPage;
    private GiftBaggageView backpackPage;
    private GiftPanelView votePage;
    /**
     * Page index chosen at setup (0, or the last index in right-to-left layouts); hide returns the
     * pager to it at the end of every close.
     */
    private int currentPage;
    /**
     * Previous selection reported through onGiftSelected, used to decide whether a running combo
     * ring must stop when the selection changes.
     */
    GiftInfoModel lastGift;

    private ImageView shoppingView;
    private ImageView nobleView;
    private ImageView dataCardView;
    private ImageView bannerView;

    private RelativeLayout footLayout;
    private ImageView maskView;

    private RelativeLayout selectorLayout;
    private LinearLayout receivedUserLayout;
    private AvatarView receivedUserAvatar;
    private ImageView arrowView;

    private GiftSendLayout sendLayout;

    private GiftViewController viewController;
    private GiftViewCallback giftViewListener;
    private GiftSendToUser sendToUser;

    /**
     * Active page kind: 0 gift page, 1 backpack, 2 vote page; set only through setPageType.
     */
    private int sendType = 0;
    private boolean isShowing;

    //充值相关
    private LinearLayout wealthLayout;

    private ImageView boxGuideView;

    private TextView richCountView;

    private GiftSendCircleView sendCircleView;

    /**
     * Starts true and no shown code changes it; while true, pending gifts are flushed in
     * resetSendState instead of right after each send.
     */
    private boolean keepOpen = true;

    /**
     * Last shop info from getShipInfo, handed to the backpack page each time the show animation
     * ends.
     */
    private GiftShopInfo shopInfo;

    // 礼物面板来源，取自 gsv_page_from 属性
    private int pageFrom;
    // banner图片地址
    private String bannerUrl;

    public GiftSelectorView(Context context) {
        this(context, null);
    }

    public GiftSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes must be read before initViews, because setupViewPager and getShipInfo branch
     * on pageFrom.
     */
    public GiftSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
        initViews(context);
    }

    /**
     * pageFrom stays 0 when the view is built without attributes or the attribute is absent; 0
     * means no vote page, with the shop and noble icons enabled.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GiftSelectorView);
            pageFrom = array.getInt(R.styleable.GiftSelectorView_gsv_page_from, 0);
            array.recycle();
        }
    }

    private void initViews(Context context) {
        // Removes any existing children first, so a second call does not stack a second copy of
        // the layout.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // Inflated with attachToRoot false and then added, so the layout root becomes the single
        // child of this view.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_gift_selector_view, this, false));
        footLayout = findViewById(R.id.liner_gift_foot);
        // Setting even a null listener makes the footer clickable, so taps on it are consumed
        // there instead of passing through.
        footLayout.setOnClickListener(null);
        mainPanel = findViewById(R.id.rlyt_gift_selector_view_main_panel);
        viewPager = findViewById(R.id.gift_root_viewpager);
        sendCircleView = findViewById(R.id.send_circle_view);

        tabLayout = findViewById(R.id.gift_tab_layout);

        shoppingView = findViewById(R.id.gift_shopping);
        boxGuideView = findViewById(R.id.gift_box_guide);
        nobleView = findViewById(R.id.gift_noble);
        dataCardView = findViewById(R.id.user_data_card_iv);

        bannerView = findViewById(R.id.gift_banner);
        bannerView.setOnClickListener(this);
        dataCardView.setOnClickListener(this);
        selectorLayout = findViewById(R.id.gift_selector_rl);
        shoppingView.setOnClickListener(this);
        nobleView.setOnClickListener(this);
        boxGuideView.setOnClickListener(this);
        // The panel starts hidden; only show makes it visible.
        setVisibility(View.GONE);
        maskView = findViewById(R.id.gift_imgv_bg);
        //背景添加颜色
        maskView.setBackgroundColor(ResourceUtils.getColor(R.color.black_40));
        maskView.setOnClickListener(this);

        //初始化底部
        sendLayout = findViewById(R.id.gift_send_layout);
        richCountView = findViewById(R.id.rich_count);
        sendLayout.setQuantitysVisibility(true);
        wealthLayout = findViewById(R.id.ly_wealth);
        wealthLayout.setVisibility(View.VISIBLE);

        arrowView = findViewById(R.id.arrow_down_id);
        arrowView.setOnClickListener(this);
        setRichCount(LiveSdk.getGold());
        wealthLayout.setOnClickListener(this);

        // Routes the send button by page: backpack sends go through quantity checks, vote-page
        // sends open a lucky box, and gift-page sends are requested with send type 1. Nothing
        // happens while no GiftViewCallback is set.
        sendLayout.setSendListener(new GiftSendLayout.SendListener() {
            @Override
            public void onSend(int num) {
                if (giftViewListener != null) {
                    if (sendType == 1) {
                        sendWithQuantity(num);
                    } else if (sendType == 2) {
                        sendSingleGift();
                    } else {
                        sendGiftRequest(getGiftSelected(), num, 1);
                    }
                }
            }
        });

        receivedUserLayout = findViewById(R.id.gift_received_user_layout);
        receivedUserAvatar = findViewById(R.id.gift_received_user);

        // The pager must be built before the send layout status is applied below, because
        // getGiftSelected reads the page objects it creates.
        setupViewPager();
        getShipInfo();
        // Before any selection, the send control reflects the first cached gift; with an empty or
        // missing cache it gets the LIGHT state and a count of 0.
        if (LiveGiftCache.giftList != null && !LiveGiftCache.giftList.isEmpty()) {
            setGiftSendLayoutStatus(LiveGiftCache.giftList.get(0));
        } else {
            sendLayout.applyStatus(GiftSendLayout.SendStatus.LIGHT, 0);
        }
    }

    /**
     * Picks the selected cell of the page matching sendType, mirroring getGiftSelected, so the
     * callback receives the view that belongs to the gift being sent.
     */
    private View getSelectedView() {
        return sendType == 1 ? backpackPage.selectedView : sendType == 2 ? votePage.selectedView : giftPage.selectedView;
    }

    private void setGiftSendLayoutVisibility(int visibility) {
        if (sendLayout != null) {
            sendLayout.setVisibility(visibility);
        }
    }

    /**
     * Backpack-page send. An item with gift_num 0 shows a stock toast and refreshes the control.
     * An isBackPack item is handed to sendPropsGift, and then onGiftSendFailed with code 0 updates
     * the backpack page and the control. Any other item goes through sendGiftRequest with send
     * type 2.
     */
    private void sendWithQuantity(int quantity) {
        final GiftInfoModel giftInfoModel = getGiftSelected();
        if (giftInfoModel != null) {
            if (giftInfoModel.gift_num == 0) {
                ToastUtils.showLong(ResourceUtils.getString(R.string.stgift_live_notenoughstorage));
                setGiftSendLayoutStatus(giftInfoModel);
            } else if (giftInfoModel.isBackPack()) {
                if (giftViewListener != null) {
                    giftViewListener.sendPropsGift(giftInfoModel);
                }
                onGiftSendFailed(giftInfoModel, 0);
            } else {
                sendGiftRequest(giftInfoModel, quantity, 2);
            }
        }
    }

    private void sendSingleGift() {
        GiftInfoModel giftSelected = getGiftSelected();
        if (giftSelected != null && giftViewListener != null) {
            giftViewListener.sendLuckyBox(giftSelected);
        }
    }

    /**
     * Hides the send control while the combo ring runs and shows it again when the ring finishes.
     * A timeout resets the send state, and each combo tap sends the same gift and count again.
     */
    private void playSendAnimation(final GiftInfoModel _giftSelected, final int count) {
        setGiftSendLayoutVisibility(View.INVISIBLE);
        sendCircleView.setTranslationY(0);
        sendCircleView.setMax(GiftSendCircleView.MAX_PROGRESS);
        sendCircleView.setListern(new GiftSendCircleView.OnFinishListener() {
            @Override
            public void onFinish() {
                setGiftSendLayoutVisibility(View.VISIBLE);
            }
        });
        sendCircleView.setCallBack(new GiftSendCircleView.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTimeout() {
                resetSendState();
            }

            @Override
            public void onComboSend() {
                if (_giftSelected != null) {
                    // A combo tap repeats the original send with the captured count, so a combo
                    // started at 10 sends 10 again per tap.
                    boolean result = giftViewListener.onGiftSelected(getSelectedView(), _giftSelected, count);
                    if (result && !keepOpen) {
                        giftViewListener.sendPendingGifts();
                    }
                    // Full-screen gifts end the combo after one repeat.
                    if (_giftSelected.isFullScreenGift()) {
                        sendCircleView.stop();
                    }
                }
            }
        });
        sendCircleView.start();
    }

    /**
     * Ends any combo, restores the send control and, while keepOpen is true, flushes gifts the
     * callback is holding.
     */
    public void resetSendState() {
        sendCircleView.stop();
        setGiftSendLayoutVisibility(View.VISIBLE);
        if (keepOpen) {
            giftViewListener.sendPendingGifts();
        }
    }

    public void openWealthPage() {
        if (giftViewListener != null) {
            giftViewListener.onRechargeClick();
        }
    }

    /**
     * Applies the send type to the gift, then asks the callback to send. Success on a normal gift
     * starts the combo ring; success on a full-screen gift refreshes the balance and flushes at
     * once, with no ring. Failure restores the control for that gift.
     */
    private void sendGiftRequest(GiftInfoModel _giftSelected, int count, int sendGiftType) {
        if (_giftSelected != null && giftViewListener != null) {
            // Local copy, separate from the sendType field, which stays unchanged. For example, a
            // gift-page send (type 1) of a gift with gold 0 is marked type 0, while gold 50 keeps
            // type 1.
            int sendType = sendGiftType;
            // 免费礼物按类型0发送
            if (sendGiftType == 1) {
                if (_giftSelected.gold == 0) {
                    sendType = 0;
                }
            }
            _giftSelected.setSend_type(sendType);
            boolean isSuccess = giftViewListener.onGiftSelected(getSelectedView(), _giftSelected, count);

            // 发送成功播放动画
            if (isSuccess) {
                if (!_giftSelected.isFullScreenGift()) {
                    if (!keepOpen) {
                        giftViewListener.sendPendingGifts();
                    }
                    playSendAnimation(_giftSelected, count);
                } else {
                    if (giftViewListener != null) {
                        giftViewListener.refreshRichCount();
                        giftViewListener.sendPendingGifts();
                    }
                }
            } else {
                setGiftSendLayoutStatus(_giftSelected);
            }
        }
    }

    // 初始化 viewPager
    private void setupViewPager() {
        // The page list order is gift, [vote when pageFrom is non-zero], backpack, before any
        // right-to-left reversal.
        final List<View> views = new ArrayList<>();
        // Each page registers its listener with the controller, so selectGift, onShow, onHide and
        // release reach every page.
        viewController = new GiftViewController();
        giftPage = new GiftPanelView2(context);
        giftPage.listener = this;
        viewController.addListener(giftPage.getCommonListener());
        views.add(giftPage);
        if (pageFrom != 0) {
            votePage = new GiftPanelView(context);
            votePage.listener = this;
            viewController.addListener(votePage.getCommonListener());
            views.add(votePage);
        }
        backpackPage = new GiftBaggageView(context);
        backpackPage.listener = this;
        viewController.addListener(backpackPage.getCommonListener());
        views.add(backpackPage);

        // Right-to-left layouts reverse the list, so the gift page ends up at the last index.
        if (ResourceUtils.isRtl()) {
            Collections.reverse(views);
        }

        viewPager.setAdapter(new GiftTabPagerAdapter(views, pageFrom));

        tabLayout.setViewPager(viewPager);

        // Starts on the gift page in both directions: index 0, or size - 1 when reversed. For
        // example, with three pages reversed, currentPage is 2.
        currentPage = ResourceUtils.isRtl() ? views.size() - 1 : 0;
        viewPager.setCurrentItem(currentPage, false);
        // Re-reads the gift page from the list at the chosen index; in both layout directions that
        // entry is the gift page.
        giftPage = (GiftPanelView2) views.get(currentPage);
        setPageType(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置不同的选项卡时，设置相应的type
                int page_type = 0;
                if (pageFrom == 0) {
                    if (position == 0) {
                        page_type = ResourceUtils.isRtl() ? 1 : 0;
                    } else if (position == 1) {
                        page_type = ResourceUtils.isRtl() ? 0 : 1;
                    }
                } else {
                    if (position == 0) {
                        page_type = ResourceUtils.isRtl() ? 1 : 0;
                    } else if (position == 1) {
                        page_type = 2;
                    } else if (position == 2) {
                        page_type = ResourceUtils.isRtl() ? 0 : 1;
                    }
                }

                // Updating sendType first makes the getGiftSelected call below read the newly
                // shown page.
                setPageType(page_type);
                updatePageReference(views, position);
                setGiftSendLayoutStatus(getGiftSelected());
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Refreshes the field for whichever page type sits at the position, so later reads use the
     * list entry.
     */
    private void updatePageReference(List<View> views, int position) {
        View view = views.get(position);
        if (view instanceof GiftBaggageView) {
            backpackPage = (GiftBaggageView) view;
        } else if (view instanceof GiftPanelView2) {
            giftPage = (GiftPanelView2) view;
        } else if (view instanceof GiftPanelView) {
            votePage = (GiftPanelView) view;
        }
    }

    /**
     * Switching page kind stops a running combo so it does not carry over. The box guide icon
     * shows only for the vote page, and the balance area hides only for the backpack.
     */
    public void setPageType(int type) {
        if (sendCircleView != null && sendCircleView.isRunning()) {
            sendCircleView.stop();
        }
        boxGuideView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        if (type == 1) {
            if (wealthLayout != null) {
                wealthLayout.setVisibility(View.GONE);
            }
        } else {
            if (wealthLayout != null) {
                wealthLayout.setVisibility(View.VISIBLE);
            }
        }
        this.sendType = type;
    }

    /**
     * The shop info is stored as the icon's tag, which onClick reads back. A null info clears the
     * tag but leaves the icon's image and visibility unchanged. A non-null info with an empty
     * shop_url hides the icon.
     */
    public void setShoppingState(GiftShopInfo shopInfo) {
        if (shoppingView != null) {
            shoppingView.setTag(shopInfo);
            if (shopInfo != null) {
                com.lorrenia.live.animation.ImageLoader.loadImageWithPlaceholder(shoppingView, shopInfo.icon_url, R.drawable.icon_gift_shopping);
                shoppingView.setVisibility(TextUtils.isEmpty(shopInfo.shop_url) ? GONE : VISIBLE);
            }
        }
    }

    @Override
    public void onGiftSelected(View clickedView, GiftInfoModel info, int pageIndex) {
        // Stops the combo when the selection is cleared or changes gift_id; on the backpack and
        // vote pages it stops even when the same gift is selected again.
        if (lastGift != null && (info == null || lastGift.gift_id != info.gift_id || sendType == 1 || sendType == 2)) {
            if (sendCircleView != null && sendCircleView.isRunning()) {
                sendCircleView.stop();
            }
        }
        // Only a selection from the page currently in use updates the send control; selections
        // reported by other pages are still remembered in lastGift.
        if (sendType == pageIndex) {
            setGiftSendLayoutStatus(info);
        }
        lastGift = info;
    }

    @Override
    public void onRichCountChanged(long richCount) {
        setRichCount(richCount);
    }

    @Override
    public void onBackpackLoaded(GiftBackpackResponse response) {
        if (backpackPage != null) {
            backpackPage.loadBaggage(response);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == shoppingView) {
            // Only a GiftShopInfo tag set by setShoppingState is acted on, and only when it has a
            // non-empty shop_url.
            if (shoppingView.getTag() instanceof GiftShopInfo) {
                GiftShopInfo shopInfo = (GiftShopInfo) shoppingView.getTag();
                if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shop_url) && giftViewListener != null) {
                    giftViewListener.onShopClick(shopInfo.shop_url);
                    if (backpackPage != null) {
                        // Resetting lastLoadTime to 0 forces the backpack to reload after
                        // returning from the shop.
                        backpackPage.lastLoadTime = 0;
                    } //重置加载时间，返回后刷新背包
                }
            }
        } else if (maskView == v) {
            hide();
        } else if (wealthLayout == v) {
            openWealthPage();
        } else if (nobleView == v) {
            if (giftViewListener != null) {
                giftViewListener.onNobleClick();
            }
        } else if (dataCardView == v) {
            if (giftViewListener != null && sendToUser != null && sendToUser.getReceiver() != null) {
                // The receiver's userID string is converted with StringUtils.toLong before being
                // passed to onGoldChanged.
                giftViewListener.onGoldChanged(StringUtils.toLong(sendToUser.getReceiver().userID));
            }
        } else if (receivedUserAvatar == v || arrowView == v) {
            // Only a set sendToUser with no receiver blocks the popup; if sendToUser is null, the
            // popup still opens.
            boolean isReceiverNull = sendToUser != null && sendToUser.getReceiver() == null;
            if (!isReceiverNull) {
                // Ends any running combo before the receiver popup opens.
                resetSendState();
                showSendToPopWindow();
            }
        } else if (v.getId() == R.id.gift_banner) {
            EventBus.getInstance().post(new SourceHolder("gift_source"));
        } else if (v.getId() == R.id.gift_box_guide) {
            goBoxGuide();
        }
    }

    private void goBoxGuide() {
        UrlRouter.INSTANCE.openUrl(getContext(), getGiftBoxGuideUrl());
    }

    /**
     * Both builds use the configured web base URL and the same page path, differing only in the
     * promotion_id query value chosen by the debug flag.
     */
    private String getGiftBoxGuideUrl() {
        return AppConfig.instance.isDebug() ? AppConfig.instance.getWebBaseUrl() + "/v/lucky-treasure-chest?promotion_id=1458&showBar=1&showNavigation=true&new=true" : AppConfig.instance.getWebBaseUrl() + "/v/lucky-treasure-chest?promotion_id=1738&showBar=1&showNavigation=true&new=true";
    }

    /**
     * Anchors the popup to the arrow and fills it with the current receiver. Its action inverts
     * the send-to-all choice through setAllSeatMode, then refreshes the arrow and avatar.
     */
    private void showSendToPopWindow() {
        final GiftTipPopup popWindow = new GiftTipPopup(getContext());
        popWindow.show(arrowView);
        if (sendToUser != null && sendToUser.getReceiver() != null) {
            popWindow.update(!sendToUser.isSendToAll(), sendToUser.getReceiver().stageName, sendToUser.getReceiver().avatar);
        }
        popWindow.setActionListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                updateDownArrow();
                if (giftViewListener != null && sendToUser != null) {
                    giftViewListener.setAllSeatMode(!sendToUser.isSendToAll());
                }
                updateReceiverAvatar();
            }
        });
    }

    public void setActivityId(String activityId) {
        if (giftPage != null) {
            giftPage.setActivityId(activityId);
        }
    }

    public void setVoteMode(boolean isVoting) {
        if (giftPage != null) {
            giftPage.setVoteMode(isVoting);
        }
    }

    public void setSource(String source) {
        if (giftPage != null) {
            giftPage.setSource(source);
        }
    }

    /**
     * Only ever makes the receiver layout visible; passing false leaves it as it is.
     */
    public void setGiftSendToVisible(boolean visible) {
        if (visible) {
            receivedUserLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setUserDataCardVisible(boolean visible) {
        if (visible) {
            dataCardView.setVisibility(View.VISIBLE);
        } else {
            dataCardView.setVisibility(View.GONE);
        }
    }

    /**
     * The avatar gets this view as its click listener only when the arrow is shown, and hiding the
     * arrow does not remove that listener.
     */
    public void setDownArrowVisible(boolean visible) {
        if (visible) {
            receivedUserAvatar.setOnClickListener(this);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
    }

    public void setIGiftViewSendToUser(GiftSendToUser giftViewSendToUser) {
        this.sendToUser = giftViewSendToUser;
    }

    public void setIGiftViewListener(GiftViewCallback mGiftViewListener) {
        this.giftViewListener = mGiftViewListener;
    }

    /**
     * Releases the controller's pages and drops the combo ring. Afterwards hide, setPageType and
     * onGiftSelected skip the ring through their null checks.
     */
    public void release() {
        if (viewController != null) {
            viewController.release();
        }
        if (sendCircleView != null) {
            sendCircleView.setCallBack(null);
            sendCircleView = null;
        }
    }

    /**
     * Sets the send control from the selection and page kind. On the gift page a paid gift passes
     * -1 as the limit, for example gold 10 gives -1, while a free gift passes gift_num, for
     * example gold 0 with gift_num 3 gives 3. Other pages pass gift_num.
     */
    private void setGiftSendLayoutStatus(GiftInfoModel giftSelected) {
        if (sendLayout != null) {
            if (giftSelected == null) {
                sendLayout.applyStatus(GiftSendLayout.SendStatus.DEFAULT, 0);
            } else {
                int maxSelection = giftSelected.gift_num;
                if (sendType == 0) {
                    if (giftSelected.gold > 0) {
                        maxSelection = -1;
                    } else {
                        maxSelection = giftSelected.gift_num;
                    }
                }
                // The vote page is always single-send. A full-screen gift is single-send unless it
                // is free with none owned, which shows the default state. Other gifts use the
                // backpack or the multi-send state.
                if (sendType == 2) {
                    sendLayout.applyStatus(GiftSendLayout.SendStatus.ENABLE_SINGLE, maxSelection);
                } else if (giftSelected.isFullScreenGift()) {
                    if (giftSelected.gold == 0 && giftSelected.gift_num == 0) {
                        sendLayout.applyStatus(GiftSendLayout.SendStatus.DEFAULT, 0);
                    } else {
                        sendLayout.applyStatus(GiftSendLayout.SendStatus.ENABLE_SINGLE, maxSelection);
                    }
                } else {
                    if (giftSelected.isBackPack()) {
                        sendLayout.applyStatus(GiftSendLayout.SendStatus.BACKPACK, maxSelection);
                    } else {
                        sendLayout.applyStatus(GiftSendLayout.SendStatus.ENABLE_MULTI, maxSelection);
                    }
                }
            }
        }
    }

    public void setRichCount(long richCount) {
        if (richCountView != null) {
            richCountView.setText(String.valueOf(richCount));
        }
    }

    /**
     * sendType 2 is reached from a page change only when pageFrom is non-zero, which is also the
     * only case where votePage is created.
     */
    public GiftInfoModel getGiftSelected() {
        return sendType == 1 ? backpackPage.selectedGift : sendType == 2 ? votePage.selectedGift : giftPage.selectedGift;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * The backpack data goes to the gift page; the send control is then refreshed for the current
     * selection.
     */
    public void updateBackpack(GiftBackpackResponse listModel) {
        if (giftPage != null) {
            giftPage.updateBackpack(listModel);
        }
        setGiftSendLayoutStatus(getGiftSelected());
    }

    /**
     * Lets the backpack page update for the failed gift, then reconfigures the control, since the
     * selection's counts may have changed.
     */
    public void onGiftSendFailed(GiftInfoModel model, int errCode) {
        if (backpackPage != null) {
            backpackPage.onGiftSendError(model, errCode);
        }
        setGiftSendLayoutStatus(getGiftSelected());
    }

    public void onGiftSendSuccess(GiftInfoModel _model, int sendCount, boolean success) {
        if (backpackPage != null) {
            backpackPage.onGiftSent(_model, sendCount, success);
        }
        setGiftSendLayoutStatus(getGiftSelected());
    }

    /**
     * Opens the panel if needed before asking the controller to select the gift on the pages.
     */
    public void showWithGift(GiftInfoModel model) {
        if (!isShowing()) {
            show();
        }
        if (viewController != null) {
            viewController.selectGift(model);
        }
    }

    /**
     * isShowing is cleared before the animation, so if show runs during it, the end callback sees
     * true and keeps the view visible. The mask hides at once, while the pager reset and
     * onPanelHidden wait for the animation to end.
     */
    public void hide() {
        isShowing = false;
        maskView.setVisibility(View.GONE);
        PanelAnimator.hidePanel(selectorLayout, animDuration, new PanelAnimator.OnEndListener() {
            @Override
            public void onEnd(View target) {
                viewPager.setCurrentItem(currentPage, false);
                if (!isShowing) {
                    setVisibility(View.GONE);
                }
                if (giftViewListener != null) {
                    giftViewListener.onPanelHidden();
                }
            }
        });
        // Ends the combo and resets the send control straight away, without waiting for the
        // animation.
        if (viewController != null) {
            viewController.onHide();
        }
        if (sendCircleView != null) {
            sendCircleView.stop();
        }
        if (sendLayout != null) {
            sendLayout.reset();
        }
    }

    /**
     * The arrow shows only when pageFrom is 3 and a receiver is known (or no sendToUser is set).
     */
    private void updateDownArrow() {
        boolean isReceiverNull = sendToUser != null && sendToUser.getReceiver() == null;
        if (!isReceiverNull && pageFrom == 3) {
            setDownArrowVisible(true);
        } else {
            setDownArrowVisible(false);
        }
    }

    /**
     * Only acts when the gift page source is "KTV". Send-to-all shows the all-seats icon and hides
     * the data card; otherwise a receiver with an avatar shows that avatar and the data card.
     */
    private void updateReceiverAvatar() {
        if (giftPage != null) {
            boolean isKTV = TextUtils.equals(giftPage.getMSource(), "KTV");
            if (isKTV && sendToUser != null) {
                if (sendToUser.isSendToAll()) {
                    receivedUserAvatar.setDrawable(ResourceUtils.getDrawable(R.drawable.icon_all_seat_guests));
                    setUserDataCardVisible(false);
                } else {
                    if (sendToUser.getReceiver() != null && !TextUtils.isEmpty(sendToUser.getReceiver().avatar)) {
                        receivedUserAvatar.loadUrl(sendToUser.getReceiver().avatar);
                        setUserDataCardVisible(true);
                    }
                }
            }
        }
    }

    /**
     * The view is made visible before the slide-in. The mask, noble icon, purchase state and
     * onPanelShown wait for the animation to end, while the banner starts loading right away.
     */
    public void show() {
        isShowing = true;
        if (viewController != null) {
            viewController.onShow();
        }
        setVisibility(View.VISIBLE);
        updateReceiverAvatar();
        updateDownArrow();
        PanelAnimator.showPanel(selectorLayout, animDuration, new PanelAnimator.OnEndListener() {
            @Override
            public void onEnd(View target) {
                if (backpackPage != null) {
                    backpackPage.setPurchaseState(shopInfo);
                }
                updateNobleIcon();
                if (giftViewListener != null) {
                    giftViewListener.onPanelShown();
                }
                maskView.setVisibility(View.VISIBLE);
            }
        });
        loadBanner();
    }

    /**
     * Only panels with pageFrom 0 request shop info; others hide the shop icon. The request is
     * subscribed through the IO-to-main transformer, so the callbacks update views on the main
     * thread.
     */
    private void getShipInfo() {
        if (pageFrom != 0) {
            shoppingView.setVisibility(GONE);
            return;
        }
        LiveRequestCallback<GiftShopInfoResponse> callback = new LiveRequestCallback<>(new ResponseCallback<GiftShopInfoResponse>() {
            @Override
            public void onError(int code, String message) {
                setShoppingState(null);
            }

            @Override
            public void onSuccess(GiftShopInfoResponse data) {
                // A null response keeps the previous shopInfo, which is then applied again.
                if (data != null) {
                    shopInfo = data.shop_info;
                }
                setShoppingState(shopInfo);
            }
        });
        LiveApiClient.INSTANCE.getAPI()
                .getGiftShopInfo()
                .compose(CacheTransformers.getIoMainTransformer()).subscribe(callback);

    }

    /**
     * Runs after each show animation, so the noble icon follows the current user's state. It is
     * hidden unless the user's noble model is open and has an icon URL.
     */
    private void updateNobleIcon() {
        if (pageFrom != 0) {
            nobleView.setVisibility(View.GONE);
            return;
        }
        NobleUserModel nobleUserModel = null;
        if (UserManager2.INSTANCE.getCurrentUser() != null) {
            nobleUserModel = UserManager2.INSTANCE.getCurrentUser().nobleUserModel;
        }
        if (nobleUserModel == null || !nobleUserModel.isOpenNoble || TextUtils.isEmpty(nobleUserModel.iconUrl)) {
            nobleView.setVisibility(View.GONE);
        } else {
            nobleView.setVisibility(View.VISIBLE);
            // The image load is skipped for a context that is no longer alive, but the icon is
            // still made visible.
            if (ActivityUtils.isContextAlive(context)) {
                ImageLoader.with(context).load(nobleUserModel.iconUrl).dontAnimate().into(nobleView);
            }
        }
    }

    /**
     * Stores the URL; it loads now only if the panel is open, otherwise on the next show.
     */
    public void setBannerData(String url) {
        bannerUrl = url;
        if (isShowing()) {
            loadBanner();
        }
    }

    public boolean hasBanner() {
        return !TextUtils.isEmpty(bannerUrl);
    }

    /**
     * An empty URL or a context that is no longer alive hides the banner. Otherwise the image
     * becomes the banner's background and is shown on load, or the banner is hidden on failure.
     */
    private void loadBanner() {
        if (!TextUtils.isEmpty(bannerUrl) && ActivityUtils.isContextAlive(getContext())) {
            ImageLoader.with(this)
                    .load(bannerUrl).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    bannerView.setBackground(resource);
                    bannerView.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    bannerView.setVisibility(GONE);
                }
            });

        } else {
            bannerView.setVisibility(GONE);
        }
    }
}
