/*
 * Shows the drafts screen. onCreate inflates the layout and binds the back and title views. It
 * then places a DraftFragment, built from this activity's source and page, into the container, and
 * registers the activity with SendBindHelper. onDestroy unregisters it before the base class tears
 * down.
 */
package com.lorrenia.quasato.profile.newentrance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.publish.SendBindHelper;
import com.lorrenia.quasato.profile.newentrance.draft.DraftFragment;

public class DraftsActivity extends TrackedActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.title)
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts_detail);
        ButterKnife.bind(this);
        initViews();
        SendBindHelper.INSTANCE.bind(this);
    }

    private void initViews() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = DraftFragment.Companion.newInstance(getSource(), getPage());
        // If the fragment manager restored a fragment into the container after recreation, it is
        // kept and the new instance built above is discarded, so the list is never added twice.
        if (fm.findFragmentById(R.id.rl_drafts_detail) == null) {
            ft.add(R.id.rl_drafts_detail, fragment);
            // commitNow runs the add at once instead of queuing it, and allowing state loss avoids
            // a throw if the activity state was already saved.
            ft.commitNowAllowingStateLoss();
        }
        mBack.setOnClickListener(v -> finish());
        mTitle.setText(R.string.drafts);
    }

    @Override
    protected void onDestroy() {
        SendBindHelper.INSTANCE.unbind(this);
        super.onDestroy();
    }

    /**
     * This value also reaches the draft fragment as its page name, through getPage() in initViews.
     */
    @Override
    public String getPage() {
        return "draft";
    }
}
