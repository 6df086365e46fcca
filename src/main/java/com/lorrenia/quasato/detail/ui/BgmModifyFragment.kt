/*
 * Lets the user rename the bgm item whose id is passed to newInstance. A single text box takes up
 * to 50 characters with newlines stripped. Confirming asks again in a two-button dialog before the
 * trimmed name goes to the presenter's renameBgm. The presenter is a BgmNamePresenter built from
 * the "id" argument. When it reports success through submitName, the fragment hands the name to
 * the NameCallback and removes itself. Attach and detach log page_open and page_close events, and
 * the close event carries visit data built from the time recorded at attach.
 */
package com.lorrenia.quasato.detail.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import com.lorrenia.common.utils.MaxLengthInputFilter
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.addInputFilter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.presenter.DetailLoadPresenter
import com.lorrenia.quasato.detail.presenter.DetailLoadView
import com.lorrenia.quasato.detail.exhibit2.BgmNamePresenter
import com.lorrenia.quasato.general.dialog.AlertDialogs

class BgmModifyFragment : MvpSupportFragment<DetailLoadPresenter, DetailLoadView>(), TextWatcher, View.OnClickListener, LogParams, DetailLoadView {
    /**
     * Created anew on every showLoading call, so dismissLoading must only run after some
     * showLoading; until then this lateinit field is unset and reading it throws.
     */
    private lateinit var mLoadingDialog: LoadingDialog2
    override fun createPresenter(): DetailLoadPresenter {
        return buildPresenter()
    }

    override fun getSource(): String {
        return (activity as SMBaseActivity).currentPageName
    }

    override fun getPage(): String {
        return "sound_title"
    }

    private val imbBack: ImageButton by bindView(R.id.imb_back)
    private val btnConfirm: Button by bindView(R.id.btn_confirm)
    private val edtContent: EditText by bindView(R.id.edt_content)

    /**
     * Set only by newInstance and not stored in the arguments bundle, so a fragment built any
     * other way has no callback and submitName then only closes the screen.
     */
    private var callback: NameCallback? = null

    override fun showLoading() {
        mLoadingDialog = LoadingDialog2(context)
        mLoadingDialog.setCancelable(false)
        mLoadingDialog.show()
    }

    override fun dismissLoading() {
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.dismiss()
        }
    }

    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    /**
     * Reached from the presenter once a rename is done. The callback hears the name before the
     * fragment is removed.
     */
    override fun submitName(name: String) {
        callback?.onSubmit(name)
        closeFragment()
    }

    fun buildPresenter(): DetailLoadPresenter {
        // A missing arguments bundle and a missing "id" key both end up as id 0.
        return BgmNamePresenter(arguments?.getLong("id", 0) ?: 0)
    }

    interface NameCallback {
        fun onSubmit(name: String)
    }

    private var attachTimeMillis: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Start of the visit; logPageClose turns it into visit parameters when the fragment
        // detaches.
        attachTimeMillis = System.currentTimeMillis()
        logPageOpen()
    }

    override fun onDetach() {
        logPageClose()
        super.onDetach()
    }

    private fun logPageOpen() {
        val page = getPage()
        // getPage here always returns "sound_title", so both the open and close events are always
        // logged.
        if (!TextUtils.isEmpty(page)) {
            EventLogger.getInstance().logEvent(page, "page_open", "activity", source, null)
        }
    }

    private fun logPageClose() {
        val page = getPage()
        if (!TextUtils.isEmpty(page)) {
            EventLogger.getInstance()
                .logEvent(
                    page,
                    "page_close",
                    "activity",
                    source,
                    EventLogger.buildVisitParams(attachTimeMillis)
                )
        }
    }


    companion object {
        /**
         * Use this instead of the constructor, because it is the only place that sets both the id
         * argument and the callback.
         */
        fun newInstance(bgmId: Long, callBack: NameCallback): BgmModifyFragment {
            val fragment = BgmModifyFragment()
            val bundle = Bundle()
            bundle.putLong("id", bgmId)
            fragment.arguments = bundle
            fragment.callback = callBack
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_detail_bgm_modify,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        imbBack.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        // The length filter calls MaxSongNameCallback when the 50-character cap is hit.
        // NewlineFilter removes line breaks from typed or pasted text.
        edtContent.addInputFilter(
            MaxLengthInputFilter(
                50,
                MaxSongNameCallback()
            )
        )
            .addInputFilter(NewlineFilter)
        // This fragment is its own TextWatcher; only onTextChanged does work, toggling the confirm
        // button.
        edtContent.addTextChangedListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imb_back -> closeFragment()
            R.id.btn_confirm -> {
                // Trimming means an input such as "  " counts as empty: no dialog opens, yet the
                // click is still logged below.
                val name = edtContent.text.toString().trim()
                if (name.isNotEmpty()) {
                    // Only the positive button renames: it closes the dialog and then calls
                    // renameBgm with the name captured here. The cancel button only dismisses. The
                    // dialog call may return null, hence the safe show.
                    val dialog = AlertDialogs.showTwoButtonDialog(
                        view.context,
                        null,
                        ResourceUtils.getString(R.string.detail_bgm_aggregate_modify_dialog),
                        ResourceUtils.getString(R.string.txt_confirm),
                        DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            (presenter as DetailLoadPresenter).renameBgm(name)
                        },
                        ResourceUtils.getString(R.string.dialog_cancel),
                        DismissClickListener
                    )
                    dialog?.show()
                }
                // Logged on every confirm tap, whether or not a dialog was shown.
                EventLogger.getInstance().trackClick(page, "confirm_btn", source, null)
            }
        }
    }

    /**
     * Removes this fragment through the manager that holds the parent fragment when one exists,
     * else through the activity's manager. Allowing state loss keeps the commit from throwing once
     * state has been saved.
     */
    private fun closeFragment() {
        (parentFragment?.fragmentManager ?: activity?.supportFragmentManager)?.apply {
            beginTransaction().remove(this@BgmModifyFragment).commitAllowingStateLoss()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    /**
     * Checks the raw text, not the trimmed text, so whitespace alone enables the button at full
     * opacity. Empty text disables it and dims it to half opacity.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        btnConfirm.isEnabled = s.isNotEmpty()
        if (btnConfirm.isEnabled) {
            btnConfirm.alpha = 1f
        } else {
            btnConfirm.alpha = 0.5f
        }
    }

    override fun afterTextChanged(s: Editable) {

    }

    // 去掉输入中的换行
    private object NewlineFilter : InputFilter {
        /**
         * Returning null keeps the inserted text as typed. Returning the cleaned string replaces
         * it, so pasting "a\nb" inserts "ab".
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            var s = source.toString()
            if (s.contains("\n")) {
                s = s.replace("\n", "")
            }
            return if (s != source.toString()) s else null
        }

    }

    /**
     * Shared cancel handler for the confirm dialog; it only closes the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private class MaxSongNameCallback : MaxLengthInputFilter.MaxLengthCallback {
        /**
         * The toast text is formatted with the cap passed in by MaxLengthInputFilter, which is 50
         * for this box.
         */
        override fun onMaxLengthReached(maxNum: Int) {
            ToastUtils.showShort(
                ResourceUtils.getStringFormatted(
                    R.string.detail_bgm_aggregate_max_song_name,
                    maxNum
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
