/*
 * Groups the account data returned by three third-party logins, each as a Parcelable data class
 * that can be passed through an Android Parcel. Each class writes its nullable strings in a fixed
 * order in writeToParcel, and its Parcel constructor reads them back in that same order. Each
 * class has a static CREATOR that builds instances from a Parcel. The outer class holds no state
 * of its own and only serves as a namespace for the three models.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
class ThirdPartyModel {
    /**
     *第三方 Account Kit 帐号登陆时，帐号资料会带回的信息
     */
    @Keep
    data class AccountKitModel(

        @JvmField
        var token: String?
    ) : Parcelable {
        /**
         * Reads the single token written by writeToParcel, and readString gives back null when
         * null was written.
         */
        constructor(source: Parcel) : this(
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(token)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AccountKitModel> = object : Parcelable.Creator<AccountKitModel> {
                override fun createFromParcel(source: Parcel): AccountKitModel = AccountKitModel(source)
                override fun newArray(size: Int): Array<AccountKitModel?> = arrayOfNulls(size)
            }
        }

    }

    /**
     *第三方 Facebook 帐号登陆时，帐号资料会带回的信息
     */
    @Keep
    data class FacebookModel(

        @JvmField
        var token: String?
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(token)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FacebookModel> = object : Parcelable.Creator<FacebookModel> {
                override fun createFromParcel(source: Parcel): FacebookModel = FacebookModel(source)
                override fun newArray(size: Int): Array<FacebookModel?> = arrayOfNulls(size)
            }
        }
    }

    /**
     *第三方 Google 帐号登陆时，帐号资料会带回的信息
     */
    @Keep
    data class GoogleModel(

        @JvmField
        var token: String?,
        @JvmField
        var serviceAuthCode: String?
    ) : Parcelable {
        /**
         * Reads token and then serviceAuthCode, the same order writeToParcel uses, so swapping
         * either side would swap the two values.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(token)
            writeString(serviceAuthCode)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GoogleModel> = object : Parcelable.Creator<GoogleModel> {
                override fun createFromParcel(source: Parcel): GoogleModel = GoogleModel(source)
                override fun newArray(size: Int): Array<GoogleModel?> = arrayOfNulls(size)
            }
        }

    }

}
