/*
 * Shows one user's gift ranking, either fans or contributors, as a paged list with a summary
 * header, using values passed in the launching intent. onCreate copies the intent extras into
 * fields, builds the list and listeners, then asks the presenter for the first page. The presenter
 * answers through the StarlightView callbacks: title, rows, empty or error state, end of paging
 * and the rule dialog. Row taps, follow taps and unfollow confirmations go back to the presenter,
 * which can call refreshRankItem to redraw a single row.
 */
package com.lorrenia.quasato.profile.starlight.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.live.model.StarModel
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView
import com.lorrenia.quasato.profile.starlight.StarlightContract
import com.lorrenia.quasato.profile.starlight.StarlightRankPresenter
import com.lorrenia.quasato.profile.starlight.adapter.StarRankAdapter
import com.lorrenia.quasato.user.UserManager2

class ProfileGiftRankActivity : PresenterActivity<StarlightContract.StarlightPresenter, StarlightContract.StarlightView>(), android.view.View.OnClickListener,
    com.lorrenia.quasato.profile.starlight.adapter.StarRankAdapter.OnRankItemListener,
    com.lorrenia.quasato.profile.starlight.StarlightContract.StarlightView {

    /**
     * Starts as the signed-in user and is replaced only when the intent carries a "userId" extra.
     */
    private var userId = UserManager2.getCurrentUserId();

    /**
     * Selects the empty-state texts, the header style and the tracking label; updateEmptyView
     * treats any value other than CONTRIBUTE as the fans case.
     */
    private var rankType = com.lorrenia.quasato.profile.starlight.StarlightRankPresenter.RANK_TYPE_FANS;

    private var adapter: com.lorrenia.quasato.profile.starlight.adapter.StarRankAdapter? = null;

    private var categoryTitle: String? = null;

    /**
     * Shown in the header exactly as the intent passed it, with no formatting.
     */
    private var giftRankCount: String? = null;
    /**
     * Stays null until the first showRankList call, so the header is built and added only once.
     */
    private var headerView: View? = null;

    private val container: ContentContainer by bindView(R.id.profile_gift_rank_container)

    private val back: ImageButton by bindView(R.id.profile_gift_rank_imb_backward)

    private val title: TextView by bindView(R.id.profile_gift_rank_txt_title)

    private val tip: ImageButton by bindView(R.id.profile_gift_rank_imb_rule)

    private val recyclerView: com.lorrenia.quasato.general.view.recyclerview.XRecyclerView by bindView(R.id.contentcontainer_content)

    /**
     * Bound to the same view id as tip, so showGuideButton() reveals the rule button that also
     * carries the click listener.
     */
    private val guideBtn: ImageButton by bindView(R.id.profile_gift_rank_imb_rule)

    /**
     * Used as the page name in the click event logged by initViews.
     */
    override fun getPage(): String? {
        return "profile";
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews touches any bound view.
        setContentView(R.layout.profile_gift_rank_activity);
        // Must run before initViews and the first load, because the adapter, the empty message and
        // the request all read userId and rankType.
        this.onResult(this.intent);
        this.initViews();
        this.presenter().loadRankPage(userId, rankType);
    }

    private fun initViews() {
        this.recyclerView.setLayoutManager(LinearLayoutManager(this));
        // The adapter gets rankType only here, so a later change to the field would not reach it.
        this.adapter = StarRankAdapter(this, rankType, this);
        // Passes the signed-in user, not the userId of the profile being ranked.
        this.adapter?.setCurrentUid(UserManager2.getCurrentUserId());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setPullRefreshEnabled(false);
        this.recyclerView.setLoadingMoreEnabled(true);
        this.recyclerView
            .setLoadingListener(object : com.lorrenia.quasato.general.view.recyclerview.XRecyclerView.LoadingListener {
                // pull-to-refresh is disabled above
                override fun onRefresh() {

                }

                // With pull-to-refresh off, scrolling to the end is the only path to the
                // presenter's loadMore().
                override fun onLoadMore() {
                    this@ProfileGiftRankActivity.presenter().let {
                        it.loadMore()
                    };
                }
            });
        // The empty text is set before any data arrives, so a later showEmpty already shows the
        // right wording.
        this.updateEmptyView();
        this.tip.setOnClickListener(this);
        this.back.setOnClickListener(this)
        // onClick reloads only when the clicked view's id is ll_nodata_refresh; any other id is
        // ignored.
        this.container.setWarningClickListener(this);
        // Logs "top_fans" for the fans ranking and "contribute" for every other rank type.
        EventLogger.getInstance().trackClick(this.getPage(),
            if (this.rankType == StarlightRankPresenter.RANK_TYPE_FANS) "top_fans"
            else "contribute", this.getSource(),
            null);
    }

    private fun updateEmptyView() {
        // For example, a contribute ranking of another user's profile picks
        // profile_his_or_her_star_rank_empty, while the viewer's own fans ranking picks
        // profile_gifters_rank_empty.
        val result = if (this.rankType == com.lorrenia.quasato.profile.starlight.StarlightRankPresenter.RANK_TYPE_CONTRIBUTE) {
            if (UserManager2.isCurrentUser(this.userId)) R.string.profile_star_rank_empty
            else R.string.profile_his_or_her_star_rank_empty
        } else {
            if (UserManager2.isCurrentUser(this.userId)) R.string.profile_gifters_rank_empty
            else R.string.profile_his_or_her_gifters_rank_empty
        };
        this.container.setEmptyViewMsg(this.getString(result));


    }

    private fun onResult(intent: Intent?) {
        if (intent != null) {

            intent.getStringExtra("userId")?.let { this.userId = it };
            // A missing "rank_type" extra falls back to the fans ranking.
            this.rankType = intent.getIntExtra("rank_type",
                com.lorrenia.quasato.profile.starlight.StarlightRankPresenter.RANK_TYPE_FANS);
            // A missing extra leaves this null, which lets showTitle fall back to the presenter's
            // text and passes null to showRule.
            this.categoryTitle = intent.getStringExtra("category_title");
            this.giftRankCount = intent.getStringExtra("gift_rank_count");
        }

    }

    override fun createPresenter(): com.lorrenia.quasato.profile.starlight.StarlightContract.StarlightPresenter {
        return com.lorrenia.quasato.profile.starlight.StarlightRankPresenter(this);
    }

    /**
     * If either the name or the message is null, no dialog is shown.
     */
    override fun showRuleDialog(name: String?, msg: String?) {
        if (name != null && msg != null)
            MaterialDialog.Builder(this)
                .title(name)
                .content(msg)
                .show()
    }

    /**
     * A non-empty category_title from the intent overrides the title the presenter sends.
     */
    override fun showTitle(src: String) {
        if (StringUtils.isEmpty(this.categoryTitle)) {
            this.title.text = src;
        } else {
            this.title.text = this.categoryTitle;
        }
    }

    override fun showRankList(model: MutableList<StarModel>) {
        // The header is handled after the rows are set; on later pages updateGiftHeader does
        // nothing.
        this.adapter?.setRankList(model);
        this.updateGiftHeader();
    }

    private fun updateGiftHeader() {
        // Later calls skip the whole block, so the header count always stays the value from the
        // intent.
        if (this.headerView == null) {
            this.headerView = LayoutInflater.from(this.applicationContext)
                .inflate(R.layout.item_rank_gift_header, this.recyclerView, false);
            this.recyclerView.addHeaderView(this.headerView);

            val headerImage = headerView?.findViewById<AppCompatImageView>(R.id.iv_gift_rank_diamonds);

            val giftsCount = headerView?.findViewById<AppCompatTextView>(R.id.tv_gift_rank_count);

            val giftsName = headerView?.findViewById<AppCompatTextView>(R.id.tv_gift_rank_name);

            // A rank type that matches neither constant leaves the header's image and texts unset.
            if (this.rankType == StarlightRankPresenter.RANK_TYPE_CONTRIBUTE) {
                headerImage?.setBackgroundResource(R.drawable.icon_live_hall_home_item_top_gifters);
                giftsCount?.setText(this.giftRankCount);
                giftsCount?.setTextColor(this.resources.getColor(R.color.live_gold_text_color));
                giftsName?.setText(this.getString(R.string.gift_rank_contribute_total));
            } else if (this.rankType == StarlightRankPresenter.RANK_TYPE_FANS) {
                headerImage?.setBackgroundResource(R.drawable.icon_live_hall_home_item_top_stars);
                giftsCount?.setTextColor(this.resources.getColor(R.color.live_star_text_color));
                giftsCount?.setText(this.giftRankCount);
                giftsName?.setText(this.getString(R.string.gift_rank_received_total));
            }
            // Only runs when the header was just added, so the list redraws with it.
            this.adapter?.notifyDataSetChanged();
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.profile_gift_rank_imb_rule -> {
                // Asks the presenter for the rule text; it answers through showRuleDialog.
                this.presenter().showRule(this.categoryTitle);
            }
            R.id.profile_gift_rank_imb_backward -> {
                this.finish();
            }
            // Reloads the first page with the same user and rank type after an error.
            R.id.ll_nodata_refresh -> presenter().loadRankPage(userId, rankType);
        }
    }

    /**
     * Passes the position and item on unchanged; what a tap does is up to the presenter.
     */
    override fun onItemClick(item: StarModel, position: Int) {
        presenter().onRankClick(position, item);
    }

    override fun onFollowClick(item: StarModel) {
        presenter().followUser(item);
    }

    /**
     * Called by the presenter to redraw one row, for example after its follow state changes.
     */
    override fun refreshRankItem(index: Int) {
        this.adapter?.notifyItemChanged(index);
    }

    /**
     * A new dialog is inflated on every call; the nickname is put into a format string and
     * rendered as HTML.
     */
    override fun showUnfollowDialog(starModel: StarModel) {
        val contentView = LayoutInflater.from(this.applicationContext)
            .inflate(R.layout.dialog_profile_unfollow, null);
        val dialog = AlertDialog.Builder(this).create();
        dialog.setView(contentView);
        val avatar = contentView.findViewById<View>(R.id.avatar) as ImageView;
        val title = contentView.findViewById<View>(R.id.text_unfollow_name) as TextView;
        val string = String.format(
            getString(R.string.dialog_unfollow_name_format), starModel.nick);
        title.text = Html.fromHtml(string);
        ImageLoader.with(this.applicationContext).load(starModel.portrait)
            .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
            .dontAnimate().into(avatar);
        contentView.findViewById<View>(R.id.btn_unfollow)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!ActivityUtils.isActivityDead(this@ProfileGiftRankActivity)) {
                        dialog.dismiss();
                    }
                    // The unfollow request is sent even when the activity is already dead; only
                    // the dismiss is skipped.
                    presenter().updateFollowState(false, starModel);
                }
            });
        contentView.findViewById<View>(R.id.btn_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dismissing the dialog is skipped once the activity is dead.
                    if (!ActivityUtils.isActivityDead(
                            this@ProfileGiftRankActivity)) {
                        dialog.dismiss();
                    }
                }
            });
        dialog.show();


    }

    /**
     * Sent as the source of the click event logged in initViews.
     */
    override fun getSource(): String {
        return "profile_page_starlight_rank";
    }

    /**
     * These container calls switch the view between its empty, error, loading and content states
     * as the presenter decides.
     */
    override fun showEmpty() {
        this.container.showEmpty();
    }

    override fun showError() {
        this.container.showError();
    }

    override fun hideLoading() {
        this.container.hideLoading();
    }

    override fun showContent() {
        this.container.showContent();
    }

    override fun showGuideButton() {
        // Shows the same rule button that tip refers to.
        this.guideBtn.visibility = View.VISIBLE;
    }

    override fun finishLoadMore(hasMore: Boolean) {
        // Passes the presenter's hasMore flag to the list, which closes the load-more request
        // started in onLoadMore.
        this.recyclerView.finishLoadMore(hasMore)
    }
}
