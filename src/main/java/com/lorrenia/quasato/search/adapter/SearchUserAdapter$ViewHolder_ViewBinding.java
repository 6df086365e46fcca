/*
 * Connects SearchUserAdapter.ViewHolder fields to views found by id in a row, and later releases
 * them. The constructor looks up each of the five views as a required view of the expected type
 * and stores it on the holder. unbind clears the holder reference first and then every field.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SearchUserAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchUserAdapter.ViewHolder target;

    public SearchUserAdapter$ViewHolder_ViewBinding(SearchUserAdapter.ViewHolder target, View source) {
        this.target = target;
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", AvatarView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", UserNameView.class);
        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        target.btFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btFollow'", QuasaToButton.class);
        target.mUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mUserId'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchUserAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and returns without touching the holder.
        if (target == null) {
            return;
        }
        this.target = null;
        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvType = null;
        target.btFollow = null;
        target.mUserId = null;
    }
}
