/*
 * Renders the star ranking row of the play detail list and forwards its clicks to a
 * StarRankingCallback. createViewHolder does the one-time setup for each holder: a horizontal list
 * of ranked users with its own adapter, plus click listeners on the users area and the empty-state
 * area. Every handler checks callback for null first. bind only swaps data and visibility: a
 * positive starlight count shows the count and user list, and anything else shows the no-data
 * view. The holder's RecyclerView must keep the PlayDetailGiftRankingAdapter set here, because
 * binding casts back to it.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseItemAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.playdetail.adapter.PlayDetailGiftRankingAdapter;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

public class PlayDetailStarRankingBinder
    extends ItemBinder implements View.OnClickListener {

  private Activity            activity;
  private StarRankingCallback callback;

  /**
   * onGiftItemClick gets the adapter's whole data list and the clicked position.
   */
  public interface StarRankingCallback {

    void onUsersClick();

    void onGiftItemClick(List<UserModel> userModels, int position);

    void onNoDataClick();

  }

  public PlayDetailStarRankingBinder(Activity mActivity, StarRankingCallback callback) {
    activity = mActivity;
    this.callback = callback;
  }

  protected StarRankingViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {

    View root = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_gift_ranking_playdetail, parent, false);

    StarRankingViewHolder vh = new StarRankingViewHolder(root);
    // The inner list uses the activity as context, lays out horizontally and is not reversed.
    vh.rcUsers.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    RecyclerView.Adapter adapter = new PlayDetailGiftRankingAdapter(activity, new BaseItemAdapter.OnItemClickListener() {
      // The adapter hands over a raw List, which is passed on unchecked as List<UserModel>.
      @Override public void onItemClick(List datas, int position) {
        if (callback != null) {
          callback.onGiftItemClick(datas, position);
        }
      }
    }) ;
    vh.rcUsers.setAdapter(adapter);
    // With nested scrolling off, the inner horizontal list does not feed scroll events to an
    // enclosing nested-scrolling parent.
    vh.rcUsers.setNestedScrollingEnabled(false);
    vh.rlUsers.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (callback != null) {
          callback.onUsersClick();
        }
      }
    });
    vh.lyNoData.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (callback != null) {
          callback.onNoDataClick();
        }
      }
    });
    return vh;
  }

  @Override protected void bind(RecyclerView.ViewHolder holder, Object data) {
    bindStarRanking((StarRankingViewHolder) holder, (Recordings.StarBean) data);
  }

  protected void bindStarRanking(StarRankingViewHolder holder, Recordings.StarBean starBean) {
    // For example, starlight 12 shows "12" and the users, while 0 or a negative value shows only
    // the no-data view. In the else branch the adapter's previous users stay set but hidden.
    if (starBean.starlight > 0L) {
      holder.tvStarNum.setText(String.valueOf(starBean.starlight));
      PlayDetailGiftRankingAdapter adapter = (PlayDetailGiftRankingAdapter) holder.rcUsers.getAdapter();
      adapter.setDatas(starBean.users);
      // Both branches set all three visibilities, so a recycled holder never keeps the other
      // branch's state.
      holder.lyNoData.setVisibility(View.GONE);
      holder.rlUsers.setVisibility(View.VISIBLE);
      holder.tvStarNum.setVisibility(View.VISIBLE);
    } else {
      holder.tvStarNum.setVisibility(View.GONE);
      holder.rlUsers.setVisibility(View.GONE);
      holder.lyNoData.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onClick(View v) {

  }

  static class StarRankingViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.rc_users) RecyclerView  rcUsers;
    @BindView(R.id.rl_users) RelativeLayout rlUsers;
    @BindView(R.id.ly_no_data) LinearLayout    lyNoData;
    @BindView(R.id.tv_star_num) TextView      tvStarNum;
    @BindView(R.id.ll_root) LinearLayout llRoot;

    public StarRankingViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

  }
}
