/*
 * Drives an artist library page whose presenter, injected through setPresenter, calls back into
 * the show methods to fill three top-artist slots, a horizontal recommended-artist row and a
 * vertical label list. Data reaches the click handler through view tags: showHotComments tags each
 * rank avatar with its artist and showReply tags the "more" text with a URL. A rank tap opens that
 * artist's singer page, while the "more" text and each label send a title and URL to
 * presenter.sendComment. showLikeResult opens the sorted artist list for a title and URL. The
 * presenter is used without null checks in click handlers, so setPresenter must run before the
 * user can interact.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.ArtistLabelAdapter;
import com.lorrenia.quasato.adapter.ArtistRecommendAdapter;
import com.lorrenia.quasato.bean.ArtistBean;
import com.lorrenia.quasato.bean.recommend.RecommendArtist;
import com.lorrenia.quasato.contract.CommentContract;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.view.decoration.DividerDecoration;

import java.util.List;

public class SingArtistFragment extends DataLoadFragment implements CommentContract.CommentView {

    private ArtistRecommendAdapter recommendAdapter;
    private ArtistLabelAdapter labelAdapter;
    private CommentContract.CommentPresenter presenter;

    /**
     * Index-aligned slot arrays: entry i of rankImages and entry i of rankTexts are the avatar and
     * name of rank i+1. Both are built in initViews after binding, so they are null before
     * onViewCreated.
     */
    private ImageView rankImages[];
    private TextView rankTexts[];

    @BindView(R.id.iv_rank_1)
    CircleImageView ivRank1;
    @BindView(R.id.iv_rank_2)
    CircleImageView ivRank2;
    @BindView(R.id.iv_rank_3)
    CircleImageView ivRank3;
    @BindView(R.id.tv_rank_1)
    TextView tvRank1;
    @BindView(R.id.tv_rank_2)
    TextView tvRank2;
    @BindView(R.id.tv_rank_3)
    TextView tvRank3;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.tv_hot)
    TextView tvHot;
    @BindView(R.id.rv_artist_label_list)
    RecyclerView rvArtistLabelList;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    @BindView(R.id.mContainer)
    ContentContainer mContainer;

    /**
     * Rank avatars read the ArtistBean.Artist that showHotComments stored as the tag, so a tap
     * before data arrives finds a null tag and does nothing. The "more" text reads the URL tag
     * from showReply and is ignored while it is null or empty.
     */
    @OnClick({R.id.iv_rank_1, R.id.iv_rank_2, R.id.iv_rank_3, R.id.tv_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rank_1:
            case R.id.iv_rank_2:
            case R.id.iv_rank_3: {
                ArtistBean.Artist artist = (ArtistBean.Artist) v.getTag();
                if (artist != null) {
                    // The page source is recorded before navigating so the opened detail page is
                    // attributed to the most-popular list.
                    RecorderServiceManager.initPageSource("library:artist_detail", "library:artist_most_popular", -1);
                    ActivityJumpUtil.openSingerPage(getContext(), artist.name, artist.id, 0);
                }
            }
            break;
            case R.id.tv_more: {
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    RecorderServiceManager.initPageSource("library:artist_detail", "library:artist_most_popular", -1);
                    // Hands the localized "artist hot" title and the tagged URL to the presenter,
                    // the same path a label click takes.
                    presenter.sendComment(ResourceUtils.getString(R.string.artist_hot), url);
                }
            }
            break;
        }
    }

    public static SingArtistFragment newInstance() {
        return new SingArtistFragment();
    }

    /**
     * The base class reports page-load events to whatever this returns, which is null until
     * setPresenter is called.
     */
    @Override
    public PageLoadListener getPageListener() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first because initViews reads the bound views to build the slot
        // arrays and adapters.
        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews() {
        // Fixed at three entries to match the three-iteration loop in showHotComments.
        rankImages = new ImageView[]{ivRank1, ivRank2, ivRank3};
        rankTexts = new TextView[]{tvRank1, tvRank2, tvRank3};
        rvRecommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recommendAdapter = new ArtistRecommendAdapter(getContext());
        rvRecommend.setAdapter(recommendAdapter);

        rvArtistLabelList.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerDecoration decoration = new DividerDecoration.Builder(getContext())
                .setSize(R.dimen.search_divider_size)
                .setMargin(R.dimen.search_divider_margin)
                .setDefaults()
                .setColor(R.color.search_divider)
                .build();
        rvArtistLabelList.addItemDecoration(decoration);
        labelAdapter = new ArtistLabelAdapter(getContext());
        labelAdapter.setClickListener(new ArtistLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(ArtistBean.ArtistLabel item) {
                // A label click forwards that label's own text and URL to the presenter.
                presenter.sendComment(item.text, item.url);
            }
        });
        rvArtistLabelList.setAdapter(labelAdapter);

        // The retry action on the warning state shows the loading state, then asks the presenter
        // both to refresh and to load comments again.
        mContainer.setWarningClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.showLoading();
                presenter.refresh();
                presenter.loadComments();
            }
        });
    }


    @Override
    public void showComments(List<RecommendArtist> dataList) {
        // dataList must not be null. A non-empty list reveals the header and row, sets the items
        // and then switches the container to its content. An empty list only hides the header and
        // row and leaves the container state as it was.
        if (dataList.size() > 0) {
            tvRecommend.setVisibility(View.VISIBLE);
            rvRecommend.setVisibility(View.VISIBLE);
            recommendAdapter.setItems(dataList);

            showNoComments();
        } else {
            tvRecommend.setVisibility(View.GONE);
            rvRecommend.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReply(String title, String url) {
        // Only the URL is kept, as the tag that the tv_more click handler reads.
        tvMore.setTag(url);
    }

    @Override
    public void showHotComments(List<ArtistBean.Artist> dataList) {
        // Only the top three artists are shown, and only when all three are present.
        if (dataList.size() >= 3) {
            // With five artists only indices 0 to 2 are used, while a list of two updates nothing.
            // A null entry leaves its slot with whatever image, name and tag it showed before.
            for (int i = 0; i < 3; i++) {
                ArtistBean.Artist artist = dataList.get(i);
                if (artist != null) {
                    // The same singer placeholder is shown while loading and when the image fails.
                    ImageLoader.with(this)
                            .load(artist.profileImage)
                            .centerCrop()
                            .placeholder(com.lorrenia.quasato.R.drawable.singer_place_holder)
                            .error(R.drawable.singer_place_holder).into(rankImages[i]);
                    rankTexts[i].setText(artist.name);
                    // This tag is what onClick casts back to an artist for the rank avatars.
                    rankImages[i].setTag(artist);
                }
            }
        }
    }

    @Override
    public void showMoreComments(List<ArtistBean.ArtistLabel> dataList) {
        labelAdapter.setItems(dataList);
    }

    @Override
    public void showLikeResult(String title, String url) {
        // The source is derived from the title, so "Pop" gives "library:artists_pop". toLowerCase
        // uses the default locale.
        String source = ("library:artists_" + title).toLowerCase();
        RecorderServiceManager.initPageSource("library:artist_detail", source, -1);
        ActivityJumpUtil.openSortArtist(getContext(), title, url);
    }

    @Override
    public void showLoading() {
        mContainer.showWarning();
    }

    @Override
    public void showNoComments() {
        mContainer.showContent();
    }

    public void setPresenter(CommentContract.CommentPresenter presenter) {
        this.presenter = presenter;
    }
}
