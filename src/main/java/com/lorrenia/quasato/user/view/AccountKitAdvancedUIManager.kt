/*
 * AccountKit keeps drawing its own screens, and this class only changes the button type, text
 * position and footer per flow state. Because the class travels as a Parcelable, writeToParcel and
 * CREATOR must handle the same fields in the same order.
 */
package com.lorrenia.quasato.user.view

import android.app.Fragment
import android.os.Parcel
import android.os.Parcelable
import com.facebook.accountkit.ui.AdvancedUIManager
import com.facebook.accountkit.ui.BaseUIManager
import com.facebook.accountkit.ui.ButtonType
import com.facebook.accountkit.ui.LoginFlowState
import com.facebook.accountkit.ui.LoginType
import com.facebook.accountkit.ui.TextPosition
import com.lorrenia.quasato.user.R

/**
 * The AccountKit screens with the app's own footer: under the phone-number entry a link that
 * switches to e-mail confirmation (the placeholder finishes AccountKit with 205004), under the
 * e-mail entry a link back to the phone sign-in (205003).
 */
class AccountKitAdvancedUIManager(
        private val confirmButton: ButtonType?,
        private val entryButton: ButtonType?,
        private val textPosition: TextPosition?,
        private val loginType: LoginType,
        private val isPhoneFlow: Boolean
) : BaseUIManager(BaseUIManager.THEME_ID_NOT_SET), AdvancedUIManager {

    /**
     * No custom action bar is shown in any state.
     */
    override fun getActionBarFragment(state: LoginFlowState?): Fragment? = null

    /**
     * The entry button is used on the input screens and the confirm button on the code screen. A
     * null button, or any other state, falls back to the base class's choice.
     */
    override fun getButtonType(state: LoginFlowState?): ButtonType? = when (state) {
        LoginFlowState.PHONE_NUMBER_INPUT, LoginFlowState.EMAIL_INPUT -> entryButton
        LoginFlowState.CODE_INPUT -> confirmButton
        else -> null
    } ?: super.getButtonType(state)

    /**
     * The phone footer depends only on isPhoneFlow, while the e-mail footer also needs loginType
     * EMAIL. An e-mail input screen with isPhoneFlow set to true therefore gets the base footer.
     */
    override fun getFooterFragment(state: LoginFlowState?): Fragment? = when {
        isPhoneFlow && state == LoginFlowState.PHONE_NUMBER_INPUT ->
            AccountKitPlaceholderFragment.newInstance(48, R.string.user_accountkit_use_email, true, 100501)
        !isPhoneFlow && loginType == LoginType.EMAIL && state == LoginFlowState.EMAIL_INPUT ->
            AccountKitPlaceholderFragment.newInstance(48, R.string.user_accountkit_use_phone, true, 100502)
        else -> super.getFooterFragment(state)
    }

    /**
     * A position passed in applies to every state; a null one defers to the base class.
     */
    override fun getTextPosition(state: LoginFlowState?): TextPosition? = textPosition ?: super.getTextPosition(state)

    override fun setAdvancedUIManagerListener(listener: AdvancedUIManager.AdvancedUIManagerListener?) {
        setUIManagerListener(listener)
    }

    /**
     * This runs after the base class's fields. Each nullable enum is written as its name, or as a
     * null string when absent, and the flag is written as a single byte.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(confirmButton?.name)
        dest.writeString(entryButton?.name)
        dest.writeString(textPosition?.name)
        dest.writeString(loginType.name)
        dest.writeByte(if (isPhoneFlow) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountKitAdvancedUIManager> = object : Parcelable.Creator<AccountKitAdvancedUIManager> {
            override fun createFromParcel(source: Parcel): AccountKitAdvancedUIManager {
                // The base class wrote its theme id and flow state first.
                val themeId = source.readInt()
                // This second int is read only to move past it; it is not restored.
                source.readInt()
                // The arguments are read in the order writeToParcel wrote them. loginType is
                // always written non-null, hence the !!. A name that matches no enum constant
                // makes valueOf throw.
                return AccountKitAdvancedUIManager(
                        source.readString()?.let { ButtonType.valueOf(it) },
                        source.readString()?.let { ButtonType.valueOf(it) },
                        source.readString()?.let { TextPosition.valueOf(it) },
                        LoginType.valueOf(source.readString()!!),
                        source.readByte().toInt() == 1).apply { setThemeId(themeId) }
            }

            // Parcelable.Creator requires this method to create an array of the given size, with
            // every element null.
            override fun newArray(size: Int): Array<AccountKitAdvancedUIManager?> = arrayOfNulls(size)
        }
    }
}
