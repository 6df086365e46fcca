/*
 * Connects the about screen's views to AboutActivity's fields and sends clicks on the version
 * label, the privacy row and the terms row to the activity's handler methods, in ButterKnife's
 * binding form. The constructor looks up each view and keeps the three clickable ones so unbind
 * can detach their listeners. unbind then clears every field it set and may run only once.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private AboutActivity activity;

    /**
     * Kept with the two fields below so unbind can remove the click listeners it added.
     */
    private View versionView;

    private View privacyView;

    private View termsView;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // The window's decor view is the search root, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        activity = target;
        View view;
        // findRequiredView fails with the given description if the id is absent, so a layout
        // without this label stops binding here.
        view = Utils.findRequiredView(source, R.id.about_version_text, "field 'versionText' and method 'clickVersion'");
        target.versionText = Utils.castView(view, R.id.about_version_text, "field 'versionText'", TextView.class);
        versionView = view;
        // ButterKnife's debouncing listener ignores a second click delivered before the main
        // thread loops again; ordinary human taps still reach clickVersion separately.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickVersion();
            }
        });
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mBack'", ImageView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mSearchView'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
        target.mBtnDevelopment = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mBtnDevelopment'", TextView.class);
        // These fields are typed as plain View, so no cast check is needed.
        target.mPaytmInfo = Utils.findRequiredView(source, R.id.tmpay_info, "field 'mPaytmInfo'");
        target.mAboutUsLayout = Utils.findRequiredView(source, R.id.rl_about_us_layout, "field 'mAboutUsLayout'");
        target.mContactUsLayout = Utils.findRequiredView(source, R.id.rl_contact_us_layout, "field 'mContactUsLayout'");
        target.mPolicyLayout = Utils.findRequiredView(source, R.id.rl_about_policy_layout, "field 'mPolicyLayout'");
        target.mCopyRight = Utils.findRequiredViewAsType(source, R.id.copyright_about, "field 'mCopyRight'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_settings_privacy, "method 'privacyPloicy'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.privacyPloicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_service, "method 'termsService'");
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.termsService();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.activity;
        // A second unbind call throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        target.versionText = null;
        target.mBack = null;
        target.mSearchView = null;
        target.mTitle = null;
        target.mBtnDevelopment = null;
        target.mPaytmInfo = null;
        target.mAboutUsLayout = null;
        target.mContactUsLayout = null;
        target.mPolicyLayout = null;
        target.mCopyRight = null;
        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        versionView.setOnClickListener(null);
        versionView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        termsView.setOnClickListener(null);
        termsView = null;
    }
}
