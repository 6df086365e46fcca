/*
 * Shows the current user's private-account setting as a checkbox and changes it on the server when
 * the box is clicked. bindUserState reads the user once and sets both the isPrivate field and the
 * box from it. On a click, the box is flipped at once. If there is no network, the box is
 * restored. Otherwise a blocking loading dialog opens and the request is sent. On success, the
 * user model and isPrivate are updated, a toast is shown and a ProfileUpdateEvent is posted. On an
 * API or network error, the box is reset to isPrivate.
 */
package com.lorrenia.quasato.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.network.NetworkManager2
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.placeholder.ProfileUpdateEvent
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.PrivateAccountModel
import com.lorrenia.quasato.user.model.UserModel

class PrivateAccountSettingFragment : TrackedFragment2() {

    private val cbPrivateSet: CheckBox by findView(R.id.cb_settings_private_account)
    private val httpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }
    /**
     * Holds the last privacy state that was confirmed by the server or read from the user; the
     * checkbox is reset to this value whenever a change fails.
     */
    private var isPrivate = false
    private var currentUser: UserModel? = null
    private var loadingDialog: LoadingDialog2? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_sub_setting, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        bindUserState()
    }

    private fun bindUserState() {
        currentUser = UserManager2.getCurrentUser()
        if (currentUser != null) {
            val user = currentUser ?: return
            isPrivate = !user.isPublic
            cbPrivateSet.isChecked = !user.isPublic
        }
        // The listener is attached even when no user is logged in; in that case isPrivate starts
        // as false.
        cbPrivateSet.setOnClickListener { toggleAccountPrivacy() }
    }

    private fun toggleAccountPrivacy() {
        // 先切换勾选状态，无网络或请求失败时恢复
        cbPrivateSet.isChecked = !isPrivate
        val netTip = getString(R.string.no_network_connection)
        if (!NetworkManager2.isNetworkAvailable()) {
            com.lorrenia.framework.utils.ToastUtils.showShort(netTip)
            cbPrivateSet.isChecked = isPrivate
            return
        }
        showLoadingDialog()
        // Passes the requested state; the field stays unchanged until the server confirms the
        // change.
        requestPrivacyChange(!isPrivate)
    }

    private fun showLoadingDialog() {
        loadingDialog = LoadingDialog2(context)
        loadingDialog?.setCancelable(false)
        // The dialog is always created but is shown only while the context is valid.
        if (ActivityUtils.isContextValid(context)) {
            loadingDialog?.show()
        }
    }

    private fun hideLoadingDialog() {
        // If the context is no longer valid, the dialog is not dismissed here and the reference is
        // kept.
        if (loadingDialog != null && ActivityUtils.isContextValid(context)) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun requestPrivacyChange(isPrivate: Boolean) {
        val tipInfo = getString(R.string.private_account_changed_success)
        val errorTip = getString(R.string.private_account_changed_failed)
        val userBean = UserManager2.getCurrentUser()
        // Built from !isPrivate, which is the same value later written to userBean.isPublic.
        val usp = PrivateAccountModel(!isPrivate)
        val subBack = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {
                // The field is updated only if a current user existed when the request was made;
                // otherwise it keeps the old state, but the success toast and the event still
                // fire.
                if (userBean != null) {
                    userBean.isPublic = !isPrivate
                    this@PrivateAccountSettingFragment.isPrivate = isPrivate
                }

                ToastUtils.showShort(tipInfo)
                EventBus.getInstance().post(ProfileUpdateEvent(userBean))
            }

            override fun onFinish() {
                hideLoadingDialog()
            }

            override fun onApiError(code: Int, message: String) {
                ToastUtils.showShort(errorTip)
                // The field still holds the last confirmed value, so this undoes the early toggle.
                cbPrivateSet.isChecked = this@PrivateAccountSettingFragment.isPrivate
            }

            override fun onNetworkError() {
                ToastUtils.showShort(errorTip)
                cbPrivateSet.isChecked = this@PrivateAccountSettingFragment.isPrivate
            }
        }
        httpClient.setAccountIsPrivate(usp, subBack)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
