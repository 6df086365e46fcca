/*
 * Holds a user profile parsed by Gson and lets it travel through an Android Parcel. The Parcel
 * constructor reads values in exactly the order writeToParcel writes them, ending with usher as a
 * JSON string. The companion object is both the Parcelable creator and the home of the permission
 * constants.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.quasato.user.model.MyToolsModel
import com.lorrenia.quasato.user.model.ShopInfoModel
import com.lorrenia.quasato.user.model.UserModel

class UserProfileBean() : Parcelable {

    @SerializedName("user")
    var user: UserModel? = null
    @SerializedName("tab_list")
    var tabs: MutableList<TabBean>? = null
    @SerializedName("medal_list")
    var medalList: MutableList<MedalDataEntity>? = null
    @JvmField
    @SerializedName("mytools")
    var myToolsModel: MyToolsModel? = null
    @JvmField
    @SerializedName("shop_info")
    var mShopInfoModel: ShopInfoModel? = null
    @JvmField
    @SerializedName("entry_list")
    var mEntryBeanList: MutableList<ProfileEntryBean?>? = null

    /**
     * This field has no SerializedName, so Gson fills it from a "permission" key. The constants
     * below define 0 as PERMISSION_NORMAL and 1 as PERMISSION_BLOCKED, and 0 is also the default.
     */
    var permission: Int = 0
    @JvmField
    @SerializedName("firepower")
    var firePower: FirePowerModel? = null
    @SerializedName("usher")
    var usher: UsherInfo? = null

    /**
     * Each read must mirror the matching write in writeToParcel. A single mismatch shifts every
     * later value.
     */
    constructor(parcel: Parcel) : this() {
        user = parcel.readParcelable(UserModel::class.java.classLoader)
        tabs = parcel.createTypedArrayList(TabBean.CREATOR)
        medalList = parcel.createTypedArrayList(MedalDataEntity.CREATOR)
        myToolsModel = parcel.readParcelable(MyToolsModel::class.java.classLoader)
        mShopInfoModel = parcel.readParcelable(ShopInfoModel::class.java.classLoader)
        mEntryBeanList = parcel.createTypedArrayList(ProfileEntryBean.CREATOR)
        permission = parcel.readInt()
        firePower = parcel.readParcelable(FirePowerModel::class.java.classLoader)
        // UsherInfo is not Parcelable, so it travels as its JSON.
        usher = GsonProvider.get().fromJson(parcel.readString(), UsherInfo::class.java)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        // writeTypedList writes a null list as length -1, which createTypedArrayList reads back as
        // null.
        parcel.writeTypedList(tabs)
        parcel.writeTypedList(medalList)
        parcel.writeParcelable(myToolsModel, flags)
        parcel.writeParcelable(mShopInfoModel, flags)
        parcel.writeTypedList(mEntryBeanList)
        parcel.writeInt(permission)
        parcel.writeParcelable(firePower, flags)
        // When usher is null, Gson writes the string "null", and fromJson turns that back into
        // null.
        parcel.writeString(GsonProvider.get().toJson(usher))
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<UserProfileBean> {
        /**
         * 正常
         */
        const val PERMISSION_NORMAL = 0

        /**
         * 拉黑
         */
        const val PERMISSION_BLOCKED = 1

        override fun createFromParcel(parcel: Parcel): UserProfileBean {
            return UserProfileBean(parcel)
        }

        override fun newArray(size: Int): Array<UserProfileBean?> {
            return arrayOfNulls(size)
        }
    }
}
