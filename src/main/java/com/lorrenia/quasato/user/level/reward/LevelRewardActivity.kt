/*
 * Lists the user's level rewards and lets the user wear or take off decorations. onCreate
 * registers both row components, wires the empty view's retry tap and starts loadRewards, which
 * maps each response item to a DisplayModel or a DecorationModel row. A tap on a decoration row
 * reaches toggleDecoration, which sends the new state. Only after the server accepts it does the
 * code rewrite the rows in place and announce the change on RxBus and EventBus. Each request's
 * disposable is handed to addDisposable.
 */
package com.lorrenia.quasato.user.level.reward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.network.ApiServiceHolder
import com.quavarex.lego.ComponentAdapter

/**
 * My rewards (route ^/myreward, or "my rewards" on the level page): the rewards of the user's
 * levels from GET /users/reward_list. Decorations can be worn or taken off (POST /users/decoration);
 * the level page and the profile follow through DecorationActiveEvent and LevelRewardEvent.
 */
class LevelRewardActivity : TrackedActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LevelRewardActivity::class.java))
        }
    }

    private val toolbar: Toolbar by findView(R.id.toolbar)
    private val rvRewards: RecyclerView by findView(R.id.rv_reward)
    private val noContentView: NoContentView by findView(R.id.view_no_content)

    private val adapter = ComponentAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_level_reward)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // Both components are registered before any models arrive from loadRewards.
        adapter.addComponent(DisplayRewardComponent())
        adapter.addComponent(DecorationRewardComponent { toggleDecoration(it) })
        rvRewards.layoutManager = LinearLayoutManager(this)
        rvRewards.adapter = adapter
        // Tapping the empty view sends the same request again, which is the only retry after an
        // error.
        noContentView.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                loadRewards()
            }
        })
        loadRewards()
    }

    private fun loadRewards() {
        val callback = object : ApiSubscriber<List<RewardResponseBean>>() {
            override fun onSuccess(model: List<RewardResponseBean>?) {
                // The list is built as List<Any> because it mixes the two model types; a null body
                // gives an empty list, so the empty view shows.
                val models = ArrayList<Any>()
                model?.forEach {
                    // Any type other than TYPE_DECORATION, an unknown one included, becomes a
                    // plain display row; for example, type 3 shows as a DisplayModel.
                    if (it.type == RewardResponseBean.TYPE_DECORATION) {
                        models.add(DecorationRewardComponent.DecorationModel(it.decorationId, it.image, it.isActive, it.title, it.description))
                    } else {
                        models.add(DisplayRewardComponent.DisplayModel(it.image, it.title, it.description))
                    }
                }
                adapter.updateModels(models)
                if (models.isEmpty()) noContentView.show() else noContentView.hide()
            }

            override fun onFinish() {}

            override fun onApiError(code: Int, errorMsg: String?) {
                // An error leaves the adapter's earlier models in place and still shows the empty
                // view.
                ToastUtils.showShort(errorMsg ?: ResourceUtils.getString(R.string.tip_unknown_error))
                noContentView.show()
            }

            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                noContentView.show()
            }
        }
        ApiServiceHolder.api.rewardInfo.compose(RxUtils.ioMainTransformer()).subscribe(callback)
        addDisposable(callback.disposable)
    }

    private fun toggleDecoration(model: DecorationRewardComponent.DecorationModel) {
        // The requested state is the opposite of what the row shows, and model stays unchanged
        // until the server answers.
        val active = !model.active
        val callback = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(response: ApiResponse?) {
                // Only one decoration is worn at a time: wearing one takes the others off.
                adapter.models.forEach {
                    if (it is DecorationRewardComponent.DecorationModel) {
                        // For example, wearing id 7 makes 7 active and every other decoration
                        // inactive, while taking 7 off (active false) leaves all of them inactive.
                        it.active = active && it.decorationId == model.decorationId
                    }
                }
                adapter.notifyDataSetChanged()
                // Both events carry the new state: RxBus gets the decoration id, while EventBus
                // gets only whether a decoration is worn now.
                RxBus.getDefault().post(DecorationActiveEvent(model.decorationId, active))
                EventBus.getInstance().post(LevelRewardEvent(active))
            }

            override fun onFinish() {}

            // On failure nothing is rewritten, so the row keeps its old label and the next tap
            // asks for the same change.
            override fun onApiError(code: Int, errorMsg: String?) {
                ToastUtils.showShort(errorMsg ?: ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
            }
        }
        ApiServiceHolder.api.activeDecoration(ActivateDecorationRequestBean(model.decorationId, active))
            .compose(RxUtils.ioMainTransformer())
            .subscribe(callback)
        addDisposable(callback.disposable)
    }

    override fun getPage() = "my_reward"
}
