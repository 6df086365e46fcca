/*
 * Shows the lock-screen page as an MVP fragment: a wallpaper image and a RecyclerView of models,
 * both fed by a LockerPresenter built from the start type. onCreate reads the type from the
 * arguments, and onAttach requires the host to implement LockScreenListener. onViewCreated then
 * wires the slider, the settings button, the adapter and the popup menu before it starts the
 * presenter, so the view targets exist before data arrives. The presenter pushes data back through
 * showWallpaper, showModels and notifyItemChanged. User actions travel up to the host through the
 * listener, and a finished slide closes the host activity.
 */
package com.lorrenia.quasato.locker.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import com.lorrenia.common.view.ListPopup
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.SliderLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.LockerContract
import com.lorrenia.quasato.locker.page.LockScreenPageComposer
import com.lorrenia.quasato.locker.presenter.LockerPresenter

class LockScreenFragment : MvpSupportFragment<LockerContract.Presenter, LockerContract.View>(), LogParams, SliderLayout.OnSliderListener, LockerContract.View {
    override fun createPresenter(): LockerContract.Presenter {
        // startType comes from the arguments, which onCreate reads.
        return LockerPresenter(startType)
    }

    /**
     * Created in setupAdapter before presenter.start, so presenter updates reach it; ?. drops
     * calls made when it is absent.
     */
    private var adapter: LockScreenPageComposer? = null

    /**
     * Set in onAttach and cleared in onDetach, so callbacks that fire after detaching do nothing.
     */
    private var listener: LockScreenFragment.LockScreenListener? = null
    private var menu: ListPopup? = null

    private var startType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Missing arguments fall back to 0, but newInstance always writes this key.
        startType = if (args != null) args.getInt(argType) else 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails fast with an exception when the
        // fragment attaches.
        if (context is LockScreenListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.locker_fragment_lock_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLytRoot.onSliderListener = this
        setupSettingClick()
        setupAdapter()
        presenter.start()
    }

    private fun setupAdapter() {
        val context = context
        // onViewCreated runs while the fragment is attached, so context is non-null here.
        adapter = LockScreenPageComposer(context !!, getPage(), getSource())
        adapter?.lockerActionListener = object : LockScreenPageComposer.LockerActionListener {
            override fun onActionClick(actionUrl: String?) {
                // The host handles the URL first; LockScreenActivity finishes there. The click is
                // then tracked, with action_url included only when it is not null.
                listener?.onActionRequested(actionUrl)
                val params = HashMap<String, Any>()
                with(params) {
                    actionUrl?.let {
                        put("action_url", actionUrl)
                    }
                }
                EventLogger.getInstance().trackClick("lockscreen", "recommend", "", params)
            }

            override fun onMoreClick(moreActionUrl: String?) {
                // More-clicks are forwarded like item clicks but are not tracked.
                listener?.onActionRequested(moreActionUrl)
            }
        }
        mRecycleView.layoutManager = LinearLayoutManager(context)
        mRecycleView.itemAnimator = DefaultItemAnimator()
        mRecycleView.adapter = adapter
        // The menu is built here, so it exists by the time the settings button can be tapped.
        setupMenu()
    }

    override fun getPage(): String = "lockscreen"

    override fun getSource(): String = "lockscreen"


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onSliderSettled(view: SliderLayout, dir: Int, finished: Boolean) {
        // Only a completed slide closes the activity, whatever its direction.
        if (finished) {
            activity?.finish()
        }
    }

    override fun showWallpaper(wallpaper: Bitmap?) {
        mImgWallpaper.setImageBitmap(wallpaper)
    }

    override fun showModels(data: List<Any>) {
        adapter?.updateModels(data)
    }

    override fun notifyItemChanged(index: Int) {
        adapter?.notifyItemChanged(index)
    }


    interface LockScreenListener {
        fun refreshSystemUi()
        fun onActionRequested(actionUrl: String?)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupSettingClick() {
        mImgSetting.setOnClickListener( {
            // setupMenu adds item 0 without text, so the text is filled in each time the menu
            // opens.
            menu?.setItemText(0, getString(R.string.locker_setting_dialog_turn_off))
            menu?.showAsDropDown(mImgSetting)
            EventLogger.getInstance().trackClick("lockscreen", "setting", "", null)
        })
    }

    private fun showSettingsDialog() {
        // Reachable only from a menu click while the view is shown, so context is present.
        val dialog = AlertDialog.Builder(context !!)
                .setTitle(R.string.locker_setting_dialog_title)
                .setMessage(R.string.locker_setting_dialog_message_624)
                .setCancelable(true)
                .setNegativeButton(R.string.Cancel, DialogInterface.OnClickListener { cancelDialog, _ -> cancelDialog.dismiss() })
                .setPositiveButton(R.string.OK, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // LockScreenActivity handles this by opening SettingsActivity and
                        // finishing.
                        listener?.refreshSystemUi()
                        dialog.dismiss()
                        EventLogger.getInstance().trackClick("lockscreen", "window:apply", "", null)
                    }
                }).show()
        dialog.setCanceledOnTouchOutside(true)
        EventLogger.getInstance().trackShow("lockscreen", "window", "", null)
    }

    private fun setupMenu() {
        menu = ListPopup(context)
        // The single item sits at position 0; its text is set later in setupSettingClick.
        val item = ListPopup.ListPopupItem()
        menu?.addItem(item)
        menu?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                menu?.dismiss()
                // Position 0 is the only item and opens the confirmation dialog.
                if (position == 0) {
                    showSettingsDialog()
                }
            }
        })
    }

    /**
     * These views are read only from onViewCreated onward, after the layout has been inflated.
     */
    private val mLytRoot: SliderLayout by bindView(R.id.lyt_root)
    private val mImgWallpaper: ImageView by bindView(R.id.iv_wallpaper)
    private val mImgSetting: ImageView by bindView(R.id.iv_setting)
    private val mRecycleView: RecyclerView by bindView(R.id.locker_fragment_lock_screen_rv)

    companion object {
        private val argType = "type"
        fun newInstance(type: Int): LockScreenFragment {
            val fragment = LockScreenFragment()
            val args = Bundle()
            // Storing the type in the arguments lets it survive when the system recreates the
            // fragment, since arguments are restored.
            args.putInt(argType, type)
            fragment.arguments = args
            return fragment
        }
    }
}
