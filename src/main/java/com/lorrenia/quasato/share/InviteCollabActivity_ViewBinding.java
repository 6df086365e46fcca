package com.lorrenia.quasato.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.PresenterActivity;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.share.bind.InviteCollabCategoryBinder;
import com.lorrenia.quasato.share.bind.InviteCollabFriendBinder;
import com.lorrenia.quasato.share.contract.ShareContract;
import com.lorrenia.quasato.share.download.FriendSharePresenter;
import com.lorrenia.quasato.share.entity.FriendEntity;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.quasato.user.UserManager2;
import java.util.List;

/**
 * ButterKnife binding of InviteCollabActivity, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class InviteCollabActivity_ViewBinding implements Unbinder {
  private InviteCollabActivity target;

  @UiThread
  public InviteCollabActivity_ViewBinding(final InviteCollabActivity target, View source) {
    this.target = target;

    target.mRccThirds = Utils.findRequiredViewAsType(source, R.id.rcc_thirds, "field 'mRccThirds'", RecyclerView.class);
    target.mRccFriends = Utils.findRequiredViewAsType(source, R.id.rcc_friends, "field 'mRccFriends'", TypeRecyclerView.class);
    target.mTxtInviteInapp = Utils.findRequiredViewAsType(source, R.id.tv_invite_inapp, "field 'mTxtInviteInapp'", TextView.class);
    target.mCbInviteFollowers = Utils.findRequiredViewAsType(source, R.id.cb_invite_all_followers, "field 'mCbInviteFollowers'", CheckBox.class);
    target.mLytTopbar = Utils.findRequiredViewAsType(source, R.id.lyt_topbar, "field 'mLytTopbar'", CollapsingToolbarLayout.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTxtTitle'", TextView.class);
    target.mTvDone = Utils.findRequiredView(source, R.id.tv_done, "field 'mTvDone'");
    target.mLytThirds = Utils.findRequiredViewAsType(source, R.id.rcc_thirds_parent, "field 'mLytThirds'", ViewGroup.class);
    target.mLytHeader = Utils.findRequiredViewAsType(source, R.id.lyt_header, "field 'mLytHeader'", AppBarLayout.class);
    target.mLytContainer = Utils.findRequiredView(source, R.id.lyt_container, "field 'mLytContainer'");
    target.mLytEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mLytEmpty'", ViewGroup.class);
    target.mImgBackground = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'mImgBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteCollabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRccThirds = null;
    target.mRccFriends = null;
    target.mTxtInviteInapp = null;
    target.mCbInviteFollowers = null;
    target.mLytTopbar = null;
    target.mTxtTitle = null;
    target.mTvDone = null;
    target.mLytThirds = null;
    target.mLytHeader = null;
    target.mLytContainer = null;
    target.mLytEmpty = null;
    target.mImgBackground = null;
  }
}
