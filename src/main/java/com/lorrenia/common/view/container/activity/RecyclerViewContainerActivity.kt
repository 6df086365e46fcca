package com.lorrenia.common.view.container.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.R
import com.lorrenia.common.view.container.contract.RecyclerViewContainerContract
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ToastUtils
import com.quavarex.lego.ComponentAdapter

/**
 * A screen whose content is one list of lego models. Subclasses give the frame layout (toolbar
 * and a content slot), the content layout that holds the list, the presenter and the list's
 * components; the presenter's models are shown as they arrive.
 */
abstract class RecyclerViewContainerActivity<P : RecyclerViewContainerContract.Presenter<V>, V : RecyclerViewContainerContract.View>
    : PresenterActivity<P, V>(), RecyclerViewContainerContract.View {

    private val adapter = ComponentAdapter()
    private var loadingView: View? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    /** The frame: it must hold a ViewGroup with the id recyclerViewContainerContent. */
    open fun getLayoutResId(): Int = R.layout.common_recycler_view_container

    /** The content, inflated into the frame's slot: it must hold the recyclerViewContainerList list. */
    abstract fun getContentLayoutResId(): Int

    abstract override fun createPresenter(): P

    open fun isRefreshEnabled(): Boolean = true

    /** Adds the components that draw the models to [getAdapter]. */
    abstract fun registerComponents()

    fun getAdapter(): ComponentAdapter = adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        val content = findViewById<ViewGroup>(R.id.recyclerViewContainerContent)
        LayoutInflater.from(this).inflate(getContentLayoutResId(), content, true)
        initView()
        showLoading()
        presenter().loadInitialData()
    }

    open fun initView() {
        val list = findViewById<RecyclerView>(R.id.recyclerViewContainerList)
        list.layoutManager = LinearLayoutManager(this)
        registerComponents()
        list.adapter = adapter
        loadingView = findViewById(R.id.recyclerViewContainerLoading)
        refreshLayout = findViewById(R.id.recyclerViewContainerRefresh)
        refreshLayout?.let {
            it.isEnabled = isRefreshEnabled()
            it.setOnRefreshListener { presenter().loadInitialData() }
        }
    }

    override fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView?.visibility = View.GONE
        refreshLayout?.isRefreshing = false
    }

    override fun showMessage(message: String?) {
        if (!message.isNullOrEmpty()) {
            ToastUtils.showShort(message)
        }
    }

    override fun showModels(models: List<Any>) {
        adapter.replaceModels(ArrayList<Any>(models))
        adapter.notifyDataSetChanged()
    }
}
