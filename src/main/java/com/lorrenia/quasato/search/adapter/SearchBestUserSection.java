/*
 * Shows one best-match user in search results as a section with one row plus a header and footer,
 * reusing the artist row layout. Binding fills in the avatar and the verification badge, then the
 * name with the user and VIP levels. It adds a noble image only when the user qualifies. The user
 * given to the constructor is stored on the holder, so the click listener reports it.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.view.recyclerview.section.HeaderFooterSection;
import com.lorrenia.quasato.user.view.UserNameView;

public class SearchBestUserSection extends HeaderFooterSection {
    private Spanned headerTitle;
    private Fragment fragment;
    private SearchUser user;
    private UserClickListener listener;

    public interface UserClickListener {
        void onUserClick(SearchUser user);
    }

    public SearchBestUserSection(Fragment fragment, SearchUser user, Spanned headerTitle, UserClickListener listener) {
        super(R.layout.search_section_header, R.layout.search_all_section_footer);
        this.fragment = fragment;
        this.user = user;
        this.headerTitle = headerTitle;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The section always has exactly one row, the user given to the constructor.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Reuses the artist best-match layout. The holder binds the same tv_name, tv_type and
        // iv_icon ids as the artist section's holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_artist_best, parent, false);
        return new ViewHolderDefault(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchUser user = this.user;
        final ViewHolderDefault holderDefault = (ViewHolderDefault) holder;
        holderDefault.user = user;
        // Users without verification info have the badge hidden explicitly. A reused holder would
        // otherwise keep an earlier badge.
        if (user.verifiedInfoModel != null) {
            holderDefault.ivIcon.setVerifiedType(user.verifiedInfoModel.verifiedType);
        } else {
            holderDefault.ivIcon.hideVerified();
        }
        holderDefault.ivIcon.loadUrl(user.getProfileImage());
        // A null name is passed as an empty string so the name view never receives null. The user
        // and VIP levels are passed along with it.
        holderDefault.tvName.bind(user.getName() == null ? "" : user.getName(), user.getUserLevel(), user.getVipLevel());
        // The noble image is set only when the user is noble, the noble status is visible and the
        // model exists. Otherwise nothing is set here, and the name view keeps what it already
        // had.
        if (user.isNoble() && user.isNobleVisiable() && user.getNobleUserModel() != null) {
            holderDefault.tvName.setNobleUserImg(user.getNobleUserModel().nobleImage);
        }
        // The type line always shows the people label, whatever the user.
        holderDefault.tvType.setText(R.string.search_title_people);
        // The handler reads holderDefault.user when tapped. A null listener makes taps do nothing.
        holderDefault.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserClick(holderDefault.user);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder holderDefault = (HeaderViewHolder)holder;
        holderDefault.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_best_section_title_text_color));
        holderDefault.mTvName.setText(headerTitle);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;


        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderDefault extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        UserNameView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.iv_icon)
        AvatarView ivIcon;
        public SearchUser user;


        public ViewHolderDefault(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
