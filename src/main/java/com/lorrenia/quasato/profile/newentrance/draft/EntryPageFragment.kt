/*
 * Shows one page of profile entries in a four-column grid. The parent creates it with newInstance,
 * which stores source, page, user id and page number as arguments, and then hands over the page's
 * beans through setEntries before the view is built. onViewCreated reads the arguments back,
 * builds the adapter with the page number, and gives it a copy of the held list. Because entries
 * is read only in onViewCreated, calling setEntries after that does not change the grid on screen.
 */
package com.lorrenia.quasato.profile.newentrance.draft

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProfileEntryBean
import com.lorrenia.quasato.profile.newentrance.entrance.EntrancePageComponent

class EntryPageFragment : TrackedFragment2(), View.OnClickListener {
    private var adapter: EntrancePageComponent? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Stays empty until setEntries is called, so a page created without it shows a grid with no
     * models.
     */
    private var entries: MutableList<ProfileEntryBean> = mutableListOf()
    private var userId = ""
    private var pageNum = 1
    companion object Factory {
        fun newInstance(source: String, page: String, userId: String, pageNum: Int): EntryPageFragment {
            val fragment = EntryPageFragment()
            val args = Bundle()
            args.putString("SOURCE", source)
            args.putString("PAGE", page)
            args.putInt("page_num", pageNum)
            args.putString("user_id", userId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_middle_entrance_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no arguments or no "user_id" key, so instances must come from
        // newInstance.
        userId = arguments?.getString("user_id")!!
        // getInt gives 0 for a missing key, so the !! only fails when arguments is null.
        pageNum = arguments?.getInt("page_num")!!
        recyclerView = view.findViewById(R.id.new_entrance_rv)
        // The adapter is created only while attached to an activity; otherwise it stays null and
        // the later adapter calls are skipped.
        activity?.let { adapter = EntrancePageComponent(it, pageName ?: "", sourceName ?: "", pageNum) }
        recyclerView?.setHasFixedSize(true)
        val gridLayoutManager = GridLayoutManager(context, 4)
        recyclerView?.layoutManager = gridLayoutManager
        // A new ArrayList is passed, so later changes to entries do not reach the adapter's
        // models.
        adapter?.updateModels(ArrayList<Any>(entries))
        recyclerView?.adapter = adapter

    }

    override fun onClick(v: View?) {
    }

    fun setEntries(data: MutableList<ProfileEntryBean>) {
        entries = data
    }
}
