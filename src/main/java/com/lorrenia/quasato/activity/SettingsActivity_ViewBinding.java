/*
 * Binds the settings screen's views to fields of a SettingsActivity and routes taps on its rows,
 * buttons and checkboxes to the activity's handler methods, using Butter Knife's helpers. The
 * constructor finds each view under a root view and casts it to the field's type. For each view
 * that takes a tap, it also installs a debouncing listener and keeps the view in a field of the
 * binding. unbind undoes this: it clears the activity's fields, detaches each listener the
 * constructor installed and drops the kept views. Create one binding per activity instance and
 * call unbind at most once, because a second call throws.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Null here marks the binding as already
     * released, which unbind checks before doing anything else.
     */
    private SettingsActivity target;
    /**
     * Each of these fields keeps a view that was given a click listener, so unbind can detach it
     * later. Views that only fill a field on the activity get no entry here.
     */
    private View viewLogout;
    private View viewIncome;
    private View viewEditProfile;
    private View viewDiamonds;
    private View viewNoble;
    private View viewNotifications;
    private View viewPrivateNobleAccount;
    private View viewEighteenPlusContent;
    private View viewLanguageMode;
    private View viewLanguage;
    private View viewAbout;
    private View viewClearCache;
    private View viewChatBlockList;
    private View viewCustomer;
    private View viewBack;
    private View viewVip;
    private View viewPrivateAccount;
    private View viewDefault;

    /**
     * Searches the window's decor view, so every id must already be in the activity's content.
     * Call this only after the content view is set, or the first required lookup throws.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous listeners below can capture it. From then on, each listener
     * keeps a reference to the activity until unbind removes it.
     */
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException when the id is absent under source
        // or the view has the wrong class. The quoted text names the field in that message.
        // Because every lookup here is required, the constructor either binds everything or throws
        // partway through, leaving the activity's earlier fields already set.
        target.cacheNumTV = Utils.findRequiredViewAsType(source, R.id.tv_settings_clearcache_num, "field 'cacheNumTV'", TextView.class);
        // A view that both fills a field and takes a tap is found once as a plain View and then
        // cast. The one object therefore serves as the activity's field and as the listener's
        // host, and the quoted text names both.
        View view = Utils.findRequiredView(source, R.id.btn_settings_logout, "field 'setttingLogoutBtn' and method 'settingsLogout'");
        target.setttingLogoutBtn = Utils.castView(view, R.id.btn_settings_logout, "field 'setttingLogoutBtn'", TextView.class);
        // The binding keeps its own reference because unbind nulls the activity's fields first and
        // detaches the listeners after that.
        this.viewLogout = view;
        // Butter Knife's debouncing listener shares one enabled flag across all its instances. A
        // tap turns the flag off, posts its reset to the view and then calls doClick. A second tap
        // on any bound view before that post runs is dropped, so two quick taps on logout and back
        // run only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingsLogout();
            }
        });
        // Plain lookups like this one only fill a field. They attach no listener and keep no
        // reference in the binding.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.searchIv = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'searchIv'", ImageView.class);
        target.mNobleImage = Utils.findRequiredViewAsType(source, R.id.iv_noble_user_settings, "field 'mNobleImage'", ImageView.class);
        target.mTxtNobleTips = Utils.findRequiredViewAsType(source, R.id.tv_settings_noble_tips, "field 'mTxtNobleTips'", TextView.class);
        target.mTxtVip = Utils.findRequiredViewAsType(source, R.id.tv_settings_vip, "field 'mTxtVip'", TextView.class);
        target.mTxtVipTips = Utils.findRequiredViewAsType(source, R.id.tv_settings_vip_tips, "field 'mTxtVipTips'", TextView.class);
        target.mTxtGetVipTips = Utils.findRequiredViewAsType(source, R.id.tv_settings_get_vip_tips, "field 'mTxtGetVipTips'", TextView.class);
        // The local view is reused for each tappable view. Its previous value is already stored in
        // the matching binding field, so overwriting it loses nothing unbind needs.
        view = Utils.findRequiredView(source, R.id.rl_settings_income, "field 'mRlIncome' and method 'onIncomeClicked'");
        target.mRlIncome = Utils.castView(view, R.id.rl_settings_income, "field 'mRlIncome'", RelativeLayout.class);
        this.viewIncome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIncomeClicked();
            }
        });
        target.mIvDot = Utils.findRequiredViewAsType(source, R.id.iv_dot_activity_settings, "field 'mIvDot'", ImageView.class);
        target.mTvIncomeNum = Utils.findRequiredViewAsType(source, R.id.tv_settings_income_num, "field 'mTvIncomeNum'", TextView.class);
        target.mEighteenPlusContentTip = Utils.findRequiredViewAsType(source, R.id.tv_settings_eighteen_plus_content_tip, "field 'mEighteenPlusContentTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_settings_edit_profile, "field 'mRlEditProfile' and method 'editProfile'");
        target.mRlEditProfile = Utils.castView(view, R.id.rl_settings_edit_profile, "field 'mRlEditProfile'", RelativeLayout.class);
        this.viewEditProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_diamonds, "field 'mRlDiamonds' and method 'onDiamondsOnclicked'");
        target.mRlDiamonds = Utils.castView(view, R.id.rl_settings_diamonds, "field 'mRlDiamonds'", RelativeLayout.class);
        this.viewDiamonds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDiamondsOnclicked();
            }
        });
        target.mTvDiamondsNum = Utils.findRequiredViewAsType(source, R.id.tv_settings_diamonds_num, "field 'mTvDiamondsNum'", TextView.class);
        target.mNobleVisiableSetLayout = Utils.findRequiredViewAsType(source, R.id.tv_settings_private_noble_account, "field 'mNobleVisiableSetLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_settings_noble, "field 'mNobleOpenLayout' and method 'onNobleClicked'");
        target.mNobleOpenLayout = Utils.castView(view, R.id.rl_settings_noble, "field 'mNobleOpenLayout'", RelativeLayout.class);
        this.viewNoble = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNobleClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_notifications, "field 'mNotificationLayout' and method 'goToNotificationSetting'");
        target.mNotificationLayout = Utils.castView(view, R.id.rl_settings_notifications, "field 'mNotificationLayout'", RelativeLayout.class);
        this.viewNotifications = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToNotificationSetting();
            }
        });
        // Found without a cast, so this lookup only checks that the id exists, and the field
        // receives the plain View as is.
        target.mBtnDev = Utils.findRequiredView(source, R.id.btn_dev, "field 'mBtnDev'");
        target.settingAbout = Utils.findRequiredViewAsType(source, R.id.tv_settings_about, "field 'settingAbout'", TextView.class);
        // The checkbox gets a click listener, not a change listener. onPrivateNobleAccountChecked
        // therefore runs only on taps, and a setChecked call from code never reaches it. When a
        // tap does reach it, the box has already toggled to its new state.
        view = Utils.findRequiredView(source, R.id.cb_settings_private_noble_account, "field 'cbNoblePrivateSet' and method 'onPrivateNobleAccountChecked'");
        target.cbNoblePrivateSet = Utils.castView(view, R.id.cb_settings_private_noble_account, "field 'cbNoblePrivateSet'", CheckBox.class);
        this.viewPrivateNobleAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivateNobleAccountChecked();
            }
        });
        target.mEighteenPlusContentLayout = Utils.findRequiredViewAsType(source, R.id.tv_settings_eighteen_plus_content, "field 'mEighteenPlusContentLayout'", RelativeLayout.class);
        // Behaves like the noble checkbox above: taps reach onEighteenPlusContentChecked, and
        // checked-state changes made in code do not.
        view = Utils.findRequiredView(source, R.id.cb_settings_eighteen_plus_content, "field 'mEighteenPlusContentCheckBox' and method 'onEighteenPlusContentChecked'");
        target.mEighteenPlusContentCheckBox = Utils.castView(view, R.id.cb_settings_eighteen_plus_content, "field 'mEighteenPlusContentCheckBox'", CheckBox.class);
        this.viewEighteenPlusContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEighteenPlusContentChecked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_language_mode, "field 'mLayLanguageMode' and method 'changeLanguageMode'");
        target.mLayLanguageMode = Utils.castView(view, R.id.rl_settings_language_mode, "field 'mLayLanguageMode'", RelativeLayout.class);
        this.viewLanguageMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeLanguageMode();
            }
        });
        target.mLangModeValue = Utils.findRequiredViewAsType(source, R.id.settings_lang_mode, "field 'mLangModeValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_settings_language, "field 'mLayLanguage' and method 'changeLanguageSetting'");
        target.mLayLanguage = Utils.castView(view, R.id.rl_settings_language, "field 'mLayLanguage'", RelativeLayout.class);
        this.viewLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeLanguageSetting();
            }
        });
        target.mLanguage = Utils.findRequiredViewAsType(source, R.id.settings_lang_name, "field 'mLanguage'", TextView.class);
        target.mLanguageModeIcon = Utils.findRequiredViewAsType(source, R.id.iv_language_mode_icon, "field 'mLanguageModeIcon'", ImageView.class);
        // From here on, views only take a tap handler and fill no field on the activity, so the
        // quoted text names just the method. The binding field set next is the only reference
        // unbind has for detaching this listener.
        view = Utils.findRequiredView(source, R.id.rl_settings_about, "method 'about'");
        this.viewAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.about();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_clearcache, "method 'clickClearCache'");
        this.viewClearCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClearCache();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_chatblocklist, "method 'clickChatBlockList'");
        this.viewChatBlockList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickChatBlockList();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_customer, "method 'clickCustomer'");
        this.viewCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCustomer();
            }
        });
        // Back is wired like the other rows, so it shares the same debounce flag. Tapping back
        // right after another bound view can be ignored.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'clickBack'");
        this.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_vip, "method 'clickVip'");
        this.viewVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickVip();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_private_account, "method 'goToPriavateAccountSetting'");
        this.viewPrivateAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToPriavateAccountSetting();
            }
        });
        // This is the last lookup. If this id is missing, every listener above is already attached
        // when the constructor throws, and no binding is returned to remove them.
        view = Utils.findRequiredView(source, R.id.rl_settings_default, "method 'goToDefaultSetting'");
        this.viewDefault = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToDefaultSetting();
            }
        });
    }

    /**
     * Call once, when the activity no longer needs its views, for example as it is destroyed.
     * Afterward, the activity's bound fields are null and any code that still reads them sees
     * null.
     */
    @Override
    public void unbind() {
        // Copied into a local so the field can be nulled first. A second call then finds null and
        // throws instead of clearing the fields again.
        SettingsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulled before anything else, so the binding counts as released from this point on.
            this.target = null;
            // Clears every field the constructor set on the activity, including the ones that also
            // carry a tap handler, so the activity stops referring to the views.
            target.cacheNumTV = null;
            target.setttingLogoutBtn = null;
            target.titleTv = null;
            target.searchIv = null;
            target.mNobleImage = null;
            target.mTxtNobleTips = null;
            target.mTxtVip = null;
            target.mTxtVipTips = null;
            target.mTxtGetVipTips = null;
            target.mRlIncome = null;
            target.mIvDot = null;
            target.mTvIncomeNum = null;
            target.mEighteenPlusContentTip = null;
            target.mRlEditProfile = null;
            target.mRlDiamonds = null;
            target.mTvDiamondsNum = null;
            target.mNobleVisiableSetLayout = null;
            target.mNobleOpenLayout = null;
            target.mNotificationLayout = null;
            target.mBtnDev = null;
            target.settingAbout = null;
            target.cbNoblePrivateSet = null;
            target.mEighteenPlusContentLayout = null;
            target.mEighteenPlusContentCheckBox = null;
            target.mLayLanguageMode = null;
            target.mLangModeValue = null;
            target.mLayLanguage = null;
            target.mLanguage = null;
            target.mLanguageModeIcon = null;
            // Each listener captures the activity, so removing it stops the view from keeping the
            // activity reached. None of these fields can be null here, because the constructor
            // sets each one or throws before returning.
            this.viewLogout.setOnClickListener((View.OnClickListener)null);
            this.viewLogout = null;
            this.viewIncome.setOnClickListener((View.OnClickListener)null);
            this.viewIncome = null;
            this.viewEditProfile.setOnClickListener((View.OnClickListener)null);
            this.viewEditProfile = null;
            this.viewDiamonds.setOnClickListener((View.OnClickListener)null);
            this.viewDiamonds = null;
            this.viewNoble.setOnClickListener((View.OnClickListener)null);
            this.viewNoble = null;
            this.viewNotifications.setOnClickListener((View.OnClickListener)null);
            this.viewNotifications = null;
            this.viewPrivateNobleAccount.setOnClickListener((View.OnClickListener)null);
            this.viewPrivateNobleAccount = null;
            this.viewEighteenPlusContent.setOnClickListener((View.OnClickListener)null);
            this.viewEighteenPlusContent = null;
            this.viewLanguageMode.setOnClickListener((View.OnClickListener)null);
            this.viewLanguageMode = null;
            this.viewLanguage.setOnClickListener((View.OnClickListener)null);
            this.viewLanguage = null;
            this.viewAbout.setOnClickListener((View.OnClickListener)null);
            this.viewAbout = null;
            this.viewClearCache.setOnClickListener((View.OnClickListener)null);
            this.viewClearCache = null;
            this.viewChatBlockList.setOnClickListener((View.OnClickListener)null);
            this.viewChatBlockList = null;
            this.viewCustomer.setOnClickListener((View.OnClickListener)null);
            this.viewCustomer = null;
            this.viewBack.setOnClickListener((View.OnClickListener)null);
            this.viewBack = null;
            this.viewVip.setOnClickListener((View.OnClickListener)null);
            this.viewVip = null;
            this.viewPrivateAccount.setOnClickListener((View.OnClickListener)null);
            this.viewPrivateAccount = null;
            // The detach steps follow the order the constructor bound the views. A view added to
            // the constructor needs a matching pair of lines here.
            this.viewDefault.setOnClickListener((View.OnClickListener)null);
            this.viewDefault = null;
        }
    }
}
