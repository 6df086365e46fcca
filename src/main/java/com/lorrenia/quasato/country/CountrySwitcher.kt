/*
 * Offers to switch the user's chosen country to the located one through a dialog, then pushes that
 * choice to the server. showCountrySwitchDialog saves the current chosen country in
 * UserStore.lastCountryOfDiy before showing the dialog. The switch button overwrites countryOfDiy
 * with countryOfLoc and starts the API call. The callback then restarts MainActivity on success or
 * rolls back to the saved value on failure. All of this state lives in UserStore, so the dialog
 * must run before any switch for the rollback to have a value.
 */
package com.lorrenia.quasato.country

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.manager.ConfigManager
import com.lorrenia.quasato.user.UserStore

/**
 * 国家切换类
 *
 */
class CountrySwitcher {
    companion object {
        /**
         * The ApiClient is fetched from the application component on first use only, so nothing
         * touches the component until an update is actually sent.
         */
        private val httpClientProvider = lazy { createHttpClient() }

        private fun createHttpClient(): ApiClient {
            val component = QuasaToApplication.getApplicationComponent()
            return component.provideApiClient()
        }

        private fun getHttpClient(): ApiClient {
            return httpClientProvider.value
        }

        /**
         * Switching updates the local choice before the request goes out; CountryUpdateCallback
         * restores it if the request fails.
         */
        private class SwitchClickListener(private val dialog: AlertDialog?, private val mContext: Context) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog?.dismiss()
                UserStore.countryOfDiy = UserStore.countryOfLoc
                updateCountryOnServer(mContext)
            }
        }

        /**
         * Cancelling only records the refusal in UserStore; the chosen country is left untouched.
         */
        private class CancelClickListener(private val dialog: AlertDialog?) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog?.dismiss()
                UserStore.dontChangeCountry = true
            }
        }

        /**
         * On API and network errors the previous DIY country is restored.
         */
        private class CountryUpdateCallback(private val mContext: Context) : ApiSubscriber<ApiResponse>() {

            override fun onFinish() {
            }

            /**
             * Config is prefetched for the new country, then MainActivity is started on a cleared
             * task so every screen is rebuilt from scratch.
             */
            override fun onSuccess(resp: ApiResponse) {
                ConfigManager.prefetchConfig()

                val intent = Intent(mContext, MainActivity::class.java)
                // NEW_TASK is required because mContext may be a non-Activity context, and
                // CLEAR_TASK discards the existing back stack.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                mContext.startActivity(intent)
            }

            /**
             * The rollback value is the snapshot taken in showCountrySwitchDialog; API errors also
             * show the server message as a toast.
             */
            override fun onApiError(code: Int, message: String) {
                UserStore.countryOfDiy = UserStore.lastCountryOfDiy
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
            }

            /**
             * Network failures roll back silently, with no toast.
             */
            override fun onNetworkError() {
                UserStore.countryOfDiy = UserStore.lastCountryOfDiy
            }
        }

        /**
         * The request sends countryOfLoc directly, which SwitchClickListener has just copied into
         * countryOfDiy.
         */
        private fun updateCountryOnServer(mContext: Context) {
            val subscriberCallback = CountryUpdateCallback(mContext)
            getHttpClient().updateCountry(CountryCodeRequest(countryCode = UserStore.countryOfLoc), subscriberCallback)
        }

        /**
         * Returns null without showing anything unless mContext is a live Activity; for
         * location-triggered calls it also returns null once the user has declined a switch.
         */
        fun showCountrySwitchDialog(mContext: Context, isLocation: Boolean): AlertDialog? {
            if (mContext is Activity && !ActivityUtils.isActivityDead(mContext) && (!isLocation || !UserStore.isCountrySwitchDeclined())) {
                val dialogView = View.inflate(mContext, R.layout.dialog_country_switch, null)
                val tvSwitch = dialogView.findViewById<TextView>(R.id.tv_country_switch)!!
                val tvCancel = dialogView.findViewById<TextView>(R.id.tv_country_cancel)!!
                val tvOfLoc = dialogView.findViewById<TextView>(R.id.tv_country_of)!!

                var countryName = ""

                // The name of the located country is looked up; if none is found the default
                // label is shown.
                val countryMap = CountryUtils.loadCountryMap(mContext)
                countryName = CountryUtils.findCountryName(countryMap, UserStore.countryOfLoc)
                if (TextUtils.isEmpty(countryName)) {
                    countryName = mContext.getString(R.string.country_default)
                }
                tvOfLoc.text = buildLocatingSpannable(countryName)

                val dialog = AlertDialogs.showViewDialog(mContext, dialogView, true)

                // This snapshot must be taken before any switch click, because the update callback
                // rolls countryOfDiy back to it on error.
                UserStore.lastCountryOfDiy = UserStore.countryOfDiy
                UserStore.isTheSameLocation = true

                tvSwitch.setOnClickListener(SwitchClickListener(dialog, mContext))
                tvCancel.setOnClickListener(CancelClickListener(dialog))

                // showViewDialog may return null, in which case nothing is shown but the listeners
                // and UserStore flags are already set.
                dialog?.show()

                return dialog
            }

            return null
        }

        /**
         * Builds the "locating" text with a location icon in front of the country name; any
         * failure while placing the icon leaves the plain formatted text.
         */
        private fun buildLocatingSpannable(cName: String): SpannableString {
            val countryName = ResourceUtils.getStringFormatted(R.string.country_locating, " " + cName)
            var spanName = SpannableString(countryName)

            val drawable = ResourceUtils.getDrawable(R.drawable.icon_live_hall_location)
            drawable.setBounds(0, 0, ResourceUtils.dpToPx(30f), ResourceUtils.dpToPx(30f))
            try {
                val imageSpan = ImageSpan(drawable)
                if (ResourceUtils.isArabicLanguage()) {
                    // For Arabic the name is placed first and the template is formatted with an
                    // empty argument; the icon covers the single character right after the name.
                    val spanNewName = SpannableString(cName + ResourceUtils.getStringFormatted(R.string.country_locating, ""))
                    spanNewName.setSpan(imageSpan, cName.length, cName.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spanName = spanNewName
                } else {
                    // The icon replaces the space inserted before the name in the formatted string.
                    val iconIndex = countryName.indexOf(" " + cName)
                    // If the spaced name is not found, indexOf gives -1, setSpan throws, and the
                    // catch keeps the text without an icon.
                    spanName.setSpan(imageSpan, iconIndex, iconIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            } catch (e: Exception) {
            }

            return spanName
        }
    }
}
