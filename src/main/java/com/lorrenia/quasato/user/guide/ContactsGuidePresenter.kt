/*
 * Builds the contacts step of a guide as a two-section list: users the server suggests following,
 * and phone contacts to invite by SMS. fetchFriends starts the flow: it shows a loading row,
 * filters the phone contacts, uploads them and fetches guest data, from which buildRecommendList
 * picks at most maxRecommendCount local contacts. refresh fills the follow section from the
 * server's inside friend list. Both sections and the flags friendsLoaded and localSectionVisible
 * live in presenter fields, and refreshList redraws the view from them. followUser marks a row as
 * followed at once and reverts it if the request fails.
 */
package com.lorrenia.quasato.user.guide

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.StickySepComponent
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.user.BlackListSource
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel
import com.lorrenia.quasato.user.connect.ThirdPartyConstant
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel
import com.lorrenia.quasato.user.connect.bean.ContactsModel
import com.lorrenia.quasato.user.connect.bean.InsideDataModel
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.GuestContactsModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections

class ContactsGuidePresenter : NuxGuideContract.Presenter() {

    /**
     * Set by convertInsideFriends and never cleared; until then refreshList puts the loading row
     * at the top.
     */
    private var friendsLoaded = false
    /**
     * Set once the recommendation list has been built, even when it is empty; refreshList shows
     * the local section only after that.
     */
    private var localSectionVisible = false
    private var totalFriendsNum = 0
    private val indexLimit = 4 // 前5个随机展示相互联系的人数

    /**
     * Upper bound on how many phone contacts buildRecommendList returns.
     */
    private var maxRecommendCount = 5

    /**
     * Built on the first validPhone call; a HashSet keeps the per-contact lookup cheap.
     */
    private val mBlackList by lazy { HashSet<String>(BlackListSource().getBlackListNumbers().toList()) }

    private val mLocalFriends by lazy {
        arrayListOf<InviteFriendModel>()
    }

    private val mPymkFriends by lazy {
        arrayListOf<FollowUserModel>()
    }

    private val mLoadingModel by lazy {
        LoadMoreComponent.Model(ResourceUtils.getString(R.string.signup_accesscontacts_list_match))
    }

    private val mSepPymkModel by lazy {
        StickySepComponent.Model(ResourceUtils.getString(R.string.signup_accesscontacts_list_subtitle1))
    }

    private val mSepLocalModel by lazy {
        StickySepComponent.Model(ResourceUtils.getString(R.string.signup_accesscontacts_list_subtitle2))
    }

    override fun getViewClass(): Class<*> {
        return NuxGuideContract.View2::class.java
    }

    override fun fetchFriends() {
        refreshList(false)
        val phoneContacts = AppRouter.getPhoneContacts() as ContactsDataModel
        val newList = ArrayList<ContactsModel>()

        // validPhone is true for a missing or black-listed number, so the negation keeps a contact
        // only if findValidPhone finds a number that is not black-listed; for example, phones ""
        // and "12 34" give null, so that contact is dropped.
        phoneContacts.contactUserList.forEach { contactsModel ->
            if (!contactsModel.name.isNullOrBlank() && contactsModel.phoneList.isNotEmpty() && !validPhone(findValidPhone(contactsModel))) {
                newList.add(contactsModel)
            }
        }
        // The shared model itself is changed, so the upload and the guest lookup below both see
        // only the filtered contacts.
        phoneContacts.contactUserList = newList

        // The upload and guest fetch still run when the list is empty.
        if (phoneContacts.contactUserList.isEmpty()) {
            view?.openFriendsGuide()
        }

        uploadContacts(phoneContacts)
        fetchGuestContacts(phoneContacts)
    }

    private fun uploadContacts(phoneContacts: ContactsDataModel) {
        ApiServiceHolder.api.uploadContacts(phoneContacts.toTypedByteArray())
                .compose(RxUtils.ioMainTransformer())
                .safeSubscribe(object : ApiSubscriber<ApiResponse>() {
                    override fun onSuccess(model: ApiResponse?) {}

                    override fun onApiError(code: Int, message: String?) {}

                    override fun onNetworkError() {}

                    // The upload result itself is ignored; the view is only told to reload the friends
                    // here.
                    override fun onFinish() {
                        view?.reloadFriends()
                    }
                })
    }

    override fun refresh() {
        // Asks for the inside friend list of the contacts account type, identified by its
        // lowercased app name.
        ApiServiceHolder.api.getInsideFriendList(ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS.appName.toLowerCase())
                .compose(RxUtils.ioMainTransformer())
                .subscribe(object : ApiSubscriber<InsideDataModel>() {
                    override fun onSuccess(model: InsideDataModel?) {
                        model?.run {
                            // Cleared first because convertInsideFriends only appends, so a second
                            // refresh would otherwise duplicate rows.
                            mPymkFriends.clear()
                            convertInsideFriends(this, true)
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun onApiError(code: Int, message: String?) {
                        ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                    }
                })

    }

    /**
     * Maps each inside user to an unfollowed FollowUserModel whose reason is the user's external
     * name. A null user list adds nothing but still marks the friends as loaded; isFirst is passed
     * on as the scroll flag.
     */
    private fun convertInsideFriends(originData: InsideDataModel, isFirst: Boolean): List<FollowUserModel> {
        totalFriendsNum = originData.totalFriendsNum
        originData.insideUserList?.forEach {
            val item = FollowUserModel()
            item.userId = it.id
            item.name = it.username
            item.avatarUrl = it.avatarUrl
            item.reason = it.externalName
            item.isFollowing = false
            item.verifiedInfo = it.verifiedInfoModel
            item.vipLevel = it.vipLevel
            mPymkFriends.add(item)
        }
        friendsLoaded = true
        refreshList(isFirst)
        return mPymkFriends
    }

    /**
     * 推荐可能认识的人
     */
    private fun showRecommendedContacts(guestModel: GuestContactsModel?, contactList: List<ContactsModel>) {
        // With no view attached nothing is built and localSectionVisible stays false.
        if (view != null) {
            // buildRecommendList runs on the io thread; only the result comes back to the main thread.
            Observable.fromCallable { buildRecommendList(guestModel, contactList) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { list ->
                        localSectionVisible = true
                        // An empty result leaves the list as it is, because only fillContactItems
                        // triggers the redraw here.
                        if (view != null && list.isNotEmpty()) {
                            fillContactItems(list)
                        }
                    }
        }
    }

    /**
     * 获取网络上的访客数据
     */
    private fun fetchGuestContacts(contactsList: ContactsDataModel) {
        // Emptied before the request because fillContactItems appends to this list.
        mLocalFriends.clear()
        ApiServiceHolder.api.getGuestContacts()
                .compose(RxUtils.ioMainTransformer())
                .subscribe(object : ApiSubscriber<GuestContactsModel>() {
                    override fun onSuccess(model: GuestContactsModel) {
                        showRecommendedContacts(model, contactsList.contactUserList)
                    }

                    override fun onFinish() {
                    }

                    override fun onApiError(code: Int, message: String?) {
                        // A null guest model sends buildRecommendList to its else branch, where no
                        // contact matches, so the result is just the first shuffled contacts.
                        showRecommendedContacts(null, contactsList.contactUserList)
                    }

                    override fun onNetworkError() {
                        showRecommendedContacts(null, contactsList.contactUserList)
                    }
                })
    }

    /**
     * 匹配可能认识的名单
     *
     * @param contactList 本地手机联系人
     * @return 可能认识名单
     */
    private fun buildRecommendList(guestModel: GuestContactsModel?, contactList: List<ContactsModel>)
            : ArrayList<ContactsModel> {
        // Works on a copy so shuffling leaves the caller's list in order; shuffling happens only
        // when there are more contacts than the cap, e.g. 3 contacts with a cap of 5 keep their
        // order.
        val mContactList = ArrayList<ContactsModel>()
        mContactList.addAll(contactList)
        if (maxRecommendCount < mContactList.size) {
            Collections.shuffle(mContactList)
        }
        val list = arrayListOf<ContactsModel>()
        // Only a non-null model whose userList is empty takes this branch; a null userList makes
        // the comparison false and goes to the else branch. This branch reads the unshuffled
        // contactList, so the first contacts in their original order are shown.
        if (guestModel != null && guestModel.userList?.size == 0) {
            // 服务器无数据返回时， 默认展示本地数据
            contactList.forEach outside@{
                list.add(it)
                if (list.size >= maxRecommendCount) return list
            }
        } else {
            // 服务器返回名称，展示联系人
            mContactList.forEach outside@{
                // Contacts named in the guest data come first.
                if (isContactInGuestList(it, guestModel)) {
                    list.add(it)
                    if (list.size >= maxRecommendCount) return list
                }
            }

            // 未展示完全，继续填充数据
            mContactList.filter { !list.contains(it) }.forEach outside@{
                list.add(it)
                if (list.size >= maxRecommendCount) return list
            }
        }

        return list
    }


    /**
     * Returns null when the name is empty or StringUtils rejects it; otherwise returns the first
     * phone that still has at least 7 characters once spaces are removed, so "555 12" (5
     * characters) is skipped.
     */
    private fun findValidPhone(item: ContactsModel): String? {
        var phone: String? = null
        if (TextUtils.isEmpty(item.name) || StringUtils.isInvalidName(item.name)) {
            return phone
        }
        val phones = item.phoneList
        for (tmpPhone in phones) {
            if (TextUtils.isEmpty(tmpPhone)) {
                continue
            }
            if (tmpPhone.replace(" ", "").length >= 7) {
                phone = tmpPhone
                break
            }
        }
        return phone
    }

    // true when the phone is empty or black-listed
    private fun validPhone(phone: String?): Boolean {
        return phone.isNullOrEmpty() || mBlackList.contains(phone)
    }

    private fun isContactInGuestList(contactModel: ContactsModel?, guestContactsModel: GuestContactsModel?): Boolean {
        if (guestContactsModel == null || contactModel == null) {
            return false
        }

        // The name set is rebuilt on every call, and contacts match on the exact name string.
        val guestNamesList = guestContactsModel.toStringList().toHashSet()
        return guestNamesList.contains(contactModel.name)
    }

    /**
     * 设置联系人列表推荐数据
     *
     * @param contactList 数据列表
     */
    private fun fillContactItems(contactList: ArrayList<ContactsModel>) {
        if (contactList.isEmpty()) {
            return
        }

        contactList.forEachIndexed { index, item ->
            val model = InviteFriendModel()
            model.username = item.name
            // The row's userId holds the contact's phone number, not an account id.
            model.userId = findValidPhone(item)
            if (index <= indexLimit) {
                // Gives the first indexLimit + 1 rows (indexes 0 to 4) a count from 1 to 10, taken
                // from the last digit of the number stringToInteger returns for the phone; for
                // example, 5551234 gives 4 + 1 = 5. Later rows get 0.
                model.recommendCount = Math.abs(StringUtils.stringToInteger(model.userId) % 10) + 1
            } else {
                model.recommendCount = 0
            }
            mLocalFriends.add(model)
        }

        refreshList(false)
    }

    /**
     * The list is rebuilt in full each time, in a fixed order: loading row, follow section with
     * its separator, local section with its separator.
     */
    private fun refreshList(shouldScroll: Boolean) {
        if (view == null) {
            return
        }
        val listData = arrayListOf<Any>()

        if (!friendsLoaded) {
            listData.add(mLoadingModel)
        }

        if (mPymkFriends.isNotEmpty()) {
            listData.add(mSepPymkModel)
            listData.addAll(mPymkFriends)
        }

        if (localSectionVisible && mLocalFriends.isNotEmpty()) {
            listData.add(mSepLocalModel)
            listData.addAll(mLocalFriends)
        }

        view?.showItems(listData, shouldScroll)
    }

    override fun inviteFriend(phone: String) {
        // The smsto URI opens an SMS composer addressed to the phone.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
        val args = arrayOf(ResourceUtils.getStringFormatted(R.string.share_invite_friend_description, UserManager.currentStageName), AppConfig.getInstance().appShowName)
        // The body joins the formatted invite text and the app's display name, and a fixed brand
        // word in it is swapped for the app_name string.
        intent.putExtra("sms_body", String.format("%s %s", *args).replace("MelodyHub", ResourceUtils.getString(R.string.app_name)))

        try {
            // If there is no top activity nothing happens; an exception from startActivity, such
            // as when no app handles the intent, is logged rather than thrown.
            StateManager.getInstance().topActivity?.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.errorWithCause("", e)
        }
    }

    override fun followUser(userID: String) {
        // The row is marked as followed before the request returns; an API or network error sets
        // it back.
        mPymkFriends.find { it.userId == userID }?.let {
            it.isFollowing = true
            view?.showResult(it)
        }
        refreshList(false)

        // The presenter's class name is passed to UserManager.followUser as its lifecycle tag.
        val lifeCycle = javaClass.name
        val observer = object : ApiSubscriber<FollowResult>() {
            override fun onSuccess(model: FollowResult?) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))
                // Marks the row again on success in case it changed while the request ran.
                mPymkFriends.find { it.userId == userID }?.let {
                    it.isFollowing = true
                    view?.showResult(it)
                }
            }

            override fun onFinish() {

            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.follow_fail))
                unmarkFollowing()
            }

            override fun onNetworkError() {
                unmarkFollowing()
            }

            private fun unmarkFollowing() {
                mPymkFriends.find { it.userId == userID }?.let {
                    it.isFollowing = false
                    view?.showResult(it)
                }
                refreshList(false)
            }
        }
        UserManager.followUser(lifeCycle, userID).subscribe(observer)
        // Scrolls only if the observer already received a value by the time subscribe returned.
        refreshList(observer.isReceivedValue)
    }

}
