/*
 * Shows the recommended users in the picker with refresh turned off and a background taken from
 * the theme. A row click gives only a user id. The fragment resolves it to a model through the
 * repository, which also serves as its presenter, and passes that model to the host captured in
 * onAttach. The click is dropped when no model matches or when the host is not an AtUserHost.
 */
package com.lorrenia.quasato.contentclassify.atuser.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.quavarex.lego.ComponentAdapter
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.AtUserHost
import com.lorrenia.quasato.contentclassify.atuser.AtUserListRepository
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.contentclassify.atuser.AtUserListView
import com.lorrenia.quasato.contentclassify.atuser.adapter.AtUserAdapter
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.lorrenia.quasato.general.page.BaseListFragment

class RecommendAtUserFragment : BaseListFragment<BaseUserModel, AtUserListView, AtUserListRepository>(), AtUserListView {

    private var listener: AtUserHost? = null

    /**
     * The list repository is returned as this fragment's presenter, so getPresenter later gives
     * access to findModelById.
     */
    override fun providePresenter(): BasePresenter<*>? {
        return createRepository()
    }

    fun createRepository(): AtUserListRepository {
        return AtUserListRepository()
    }

    override fun createAdapter(): ComponentAdapter {
        val adapter = AtUserAdapter()
        adapter.setListener(object : AtUserComponent.OnUserClickListener {
            override fun onUserClick(userId: String?) {
                // A null id, or an id with no matching model, results in no callback.
                val user = getPresenter().findModelById(userId)
                if (user != null) {
                    listener?.onUserSelected(user)
                }
            }
        })
        return adapter
    }

    companion object {
        fun newInstance(): RecommendAtUserFragment {
            return RecommendAtUserFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The color comes from a theme attribute, so it follows the dark or light style the
        // activity applied.
        contentContainer.setBackgroundColor(ResourceUtils.resolveAttrData(context, R.attr.topic_search_content_bg))
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // If the context is not an AtUserHost, listener stays null and picks go nowhere.
        if (context is AtUserHost) {
            listener = context
        }
    }

    /**
     * Always false, so the list offers no pull-to-refresh.
     */
    override val isRefreshEnabled: Boolean
        get() = false

}
