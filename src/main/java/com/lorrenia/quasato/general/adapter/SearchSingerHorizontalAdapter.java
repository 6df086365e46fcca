/*
 * Shows artist and user search results as rows and highlights the search keyword in each name. It
 * logs a show event on every bind, and on a tap it logs a click event before forwarding the row to
 * the listener. The keyword and listener are fixed at construction, while setItems swaps the list
 * and redraws all rows.
 */
package com.lorrenia.quasato.general.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.ArrayList;
import java.util.List;

public class SearchSingerHorizontalAdapter extends RecyclerView.Adapter {

    private String                 keyword;
    private Fragment               fragment;

    /**
     * May be null; rows then ignore taps and log no click.
     */
    private final OnArtistClickListener listener;

    private List<SearchArtist> items;

    public SearchSingerHorizontalAdapter(Fragment fragment, String keyword, OnArtistClickListener listener)
    {
        this.fragment = fragment;
        this.keyword = keyword;
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * The list is used as given, not copied, and every row is redrawn.
     */
    public void setItems(List<SearchArtist> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_aritst, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder,  position);
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        final SearchArtist item = items.get(position);
        // The holder keeps the bound artist so the click handler passes the row's current item.
        holder.artist = item;
        holder.mTvName.setName(StringUtils.highlightKeyword(item.name, keyword, R.color
                .control_tray_control, false));
        // The noble badge shows only when the artist is noble, the badge is visible and a noble
        // model exists; otherwise it is cleared so a recycled row drops an earlier badge.
        if (item.isNoble && item.isNobleVisiable && item.nobleUserModel != null) {
            holder.mTvName.setNobleUserImg(item.nobleUserModel.nobleImage);
        } else {
            holder.mTvName.setNobleUserImg(null);
        }
        holder.mIvIcon.loadUrl(item.profileImage);
        // Without verification data the mark is hidden, again so a recycled row loses it.
        if (item.verifiedInfoModel != null) {
            holder.mIvIcon.setVerifiedType(item.verifiedInfoModel.verifiedType);
        } else {
            holder.mIvIcon.hideVerified();
        }
        holder.mTvType.setText(item.isArtist ? R.string.search_singer_artist : R.string.search_singer_user);
        // The position is fixed at bind time and is the index sent with the click event.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    logArtistClick(item, position);
                    listener.onArtistClick(holder.artist);
                }
            }
        });
        // Runs on every bind, so a row scrolled back into view logs another show event.
        logArtistShow(item, position);
    }

    private void logArtistShow(SearchArtist item,int index)
    {
        // Artists with no id are not logged.
        if(item == null|| TextUtils.isEmpty(item.id))
        {
            return;
        }
        // search_key joins the keyword and the session id with an underscore, so keyword abc in
        // session s1 gives abc_s1; recommend is always 0 and tab is artist.
        EventLogger.getInstance().trackShow("search_result"
                , "artist_show"
                , null
                , MapUtils.mapOf(
                        "user_id",item.id,
                        "keyword",keyword,
                        "search_key",keyword+"_"+ AnalyticsSession.sessionId,
                        "recommend",0,
                        "tab", "artist",
                        "index",index

                       ));
    }

    private void logArtistClick(SearchArtist item,int index)
    {
        if(item == null|| TextUtils.isEmpty(item.id))
        {
            return;
        }
        // Same parameters as the show event, under the click name search_item_artist.
        EventLogger.getInstance().trackClick("search_result"
                , "search_item_artist"
                , null
                , MapUtils.mapOf(
                        "user_id",item.id,
                        "keyword",keyword,
                        "search_key",keyword+"_"+AnalyticsSession.sessionId,
                        "recommend",0,
                        "tab","artist",
                        "index",index

                        ));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        AvatarView mIvIcon;
        @BindView(R.id.tv_name)
        UserNameView mTvName;
        @BindView(R.id.tv_type)
        TextView     mTvType;

        public SearchArtist artist;

        public ViewHolder(View view) {
            super(view);
            // Fills the icon, name and type views from the row layout.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public String toString() {
            // Appends the shown name text, in quotes, to the default description.
            return super.toString() + " '" + mTvName.getText() + "'";
        }
    }

    public interface OnArtistClickListener{
        void onArtistClick(SearchArtist item);
    }
}
