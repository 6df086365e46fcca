/*
 * Builds the row list for a contacts-matching screen: server-matched users who can be followed,
 * then phone contacts who can be invited. loadFriends reads the device contacts and drops unnamed,
 * phoneless or blacklisted ones. It then uploads them and requests guest contacts, while refresh
 * and loadMore fetch matched users page by page into mPymkFriends. Each change goes through
 * refreshList, which rebuilds all rows from the shared state (hasLoaded, mPymkFriends,
 * loadMoreLink, showLocalFriends, mLocalFriends) and hands them to the view. Follow actions change
 * models in mPymkFriends in place and push each changed model to the view through view?, so screen
 * updates are skipped when no view is attached.
 */
package com.lorrenia.quasato.connect.contacts2

import android.text.TextUtils
import com.lorrenia.common.adapter.LoadMoreAdapter
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.StickySepComponent
import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.connect.ContactsConnectContract
import com.lorrenia.quasato.connect.contacts.ContactsConnector
import com.lorrenia.quasato.user.BlackListSource
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter
import com.lorrenia.quasato.user.connect.ThirdPartyConstant
import com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel
import com.lorrenia.quasato.user.connect.bean.ContactsModel
import com.lorrenia.quasato.user.connect.bean.InsideDataModel
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.GuestContactsModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class ContactFriendsPresenter : ContactsConnectContract.ConnectPresenter() {

    /**
     * Built from BlackListSource on first use, so isBlacklisted does one hash lookup per contact.
     */
    private val mBlackList: HashSet<String> by lazy { HashSet(BlackListSource().getBlackListNumbers().toList()) }

    /**
     * Invite rows built from phone contacts; cleared when guest contacts are requested and filled
     * by showContactRows.
     */
    private val mLocalFriends: ArrayList<InviteFriendAdapter.InviteFriendModel> by lazy { arrayListOf<InviteFriendAdapter.InviteFriendModel>() }
    /**
     * Matched users, also exposed as friendList; refresh clears it before parsing and loadMore
     * appends to it.
     */
    private val mPymkFriends: ArrayList<FollowUserDelegate.FollowUserModel> by lazy { arrayListOf<FollowUserDelegate.FollowUserModel>() }

    /**
     * Placeholder row that refreshList shows until the first page of matched users is parsed; the
     * fixed app word in the string is swapped for the app_name resource.
     */
    private val mLoadingModel: LoadMoreComponent.Model by lazy { LoadMoreComponent.Model(ResourceUtils.getString(R.string.signup_accesscontacts_list_match).replace("QuasaTo", ResourceUtils.getString(R.string.app_name))) }
    private val mLoadMoreModel: LoadMoreAdapter.TitleModel by lazy { LoadMoreAdapter.TitleModel(ResourceUtils.getString(R.string.load_more)) }
    private val mSepPymkModel: StickySepComponent.Model by lazy { StickySepComponent.Model(ResourceUtils.getString(R.string.signup_accesscontacts_list_subtitle1).replace("QuasaTo", ResourceUtils.getString(R.string.app_name))) }
    private val mSepLocalModel: StickySepComponent.Model by lazy { StickySepComponent.Model(ResourceUtils.getString(R.string.signup_accesscontacts_list_subtitle2)) }
    /**
     * One shared header model; refreshList rewrites its numText on every rebuild.
     */
    private val mFollowAllModel: FollowAllAdapter.FollowAllModel by lazy { FollowAllAdapter.FollowAllModel(0, null) }

    /**
     * Only set true, in parseInsideData; while false, refreshList puts mLoadingModel first.
     */
    private var hasLoaded = false
    /**
     * Gates the local contact section in refreshList; set once the guest filter result reaches the
     * main thread.
     */
    private var showLocalFriends = false

    private var totalFriends = 0
    /**
     * Cursor for getMoreInsideFriendList; parseInsideData stores "" when the server sends no link,
     * and an empty value hides the load-more row.
     */
    private var loadMoreLink = "default"

    override fun getViewClass(): Class<*> = ContactsConnectContract.ConnectView::class.java

    override val friendList: ArrayList<FollowUserDelegate.FollowUserModel>
        get() = mPymkFriends

    /**
     * hasLoaded is still false on the first call, so this first refreshList shows the loading row;
     * contacts are then read by a direct call on the calling thread.
     */
    override fun loadFriends() {
        refreshList(false)
        val phoneContacts = ContactsConnector.readContacts(App.INSTANCE)
        // A contact is kept only with a non-blank name, at least one phone and a first usable
        // phone from getValidPhone that is not blacklisted; a null phone counts as blacklisted, so
        // invalid names and numbers under 7 characters drop the contact.
        phoneContacts.contactUserList =
            phoneContacts.contactUserList.filter { !it.name.isNullOrBlank() && it.phoneList.isNotEmpty() && !isBlacklisted(getValidPhone(it)) }
        if (phoneContacts.contactUserList.isEmpty()) {
            view?.showNoFriend()
        }
        if (phoneContacts.contactUserList.isEmpty()) {
            view?.showNoFriend()
        }
        //上传通讯录
        uploadContacts(phoneContacts)
        // Upload and guest load both start even when the filtered list is empty, and the guest
        // load works on the same filtered list.
        loadGuestContacts(phoneContacts)
    }

    private fun uploadContacts(phoneContacts: ContactsDataModel) {
        // Success and errors are ignored here; only onFinish reaches the view, through onRefresh.
        ApiServiceHolder.instance
            .api
            .uploadContacts(phoneContacts.toTypedByteArray())
            .compose(RxUtils.getIoMainTransformer())
            .safeSubscribe(object : ApiSubscriber<ApiResponse?>() {
                override fun onSuccess(model: ApiResponse?) {

                }

                override fun onFinish() {
                    view?.onRefresh()
                }

                override fun onApiError(code: Int, message: String?) {
                    // nothing
                }

                override fun onNetworkError() {
                    //nothing
                }
            })
    }

    override fun refresh() {
        // Requests the first page of matched users, keyed by the lowercased appName of
        // TYPE_CONTACTS.
        ApiServiceHolder.instance.api
            .getInsideFriendList(ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS.appName.lowercase(Locale.getDefault()))
            .compose(RxUtils.getIoMainTransformer())
            .subscribe(object : ApiSubscriber<InsideDataModel?>() {
                override fun onSuccess(model: InsideDataModel?) {
                    model?.let {
                        // A refresh replaces the list; loadMore appends a further page to it.
                        mPymkFriends.clear()
                        parseInsideData(it, true)
                    }
                }

                override fun onFinish() {

                }

                override fun onApiError(code: Int, message: String?) {
                    // A null server message falls back to the generic error text.
                    ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                }
            })
    }

    /**
     * Sends the stored loadMoreLink; parseInsideData gets isFirst false, so the page is appended
     * and the rebuild does not request a scroll.
     */
    override fun loadMore() {
        ApiServiceHolder.instance.api
            .getMoreInsideFriendList(loadMoreLink)
            .compose(RxUtils.getIoMainTransformer())
            .subscribe(object : ApiSubscriber<InsideDataModel?>() {
                override fun onSuccess(model: InsideDataModel?) {
                    model?.let {
                        parseInsideData(it, false)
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
     * Stores the next-page link and the server total, appends one model per server user with
     * isFollowing reset to false, marks the list loaded and rebuilds rows, asking to scroll only
     * for the first page. A null user list still updates the link, total and hasLoaded.
     */
    private fun parseInsideData(origin: InsideDataModel, isFirst: Boolean): List<FollowUserDelegate.FollowUserModel> {
        this.loadMoreLink = when {
            TextUtils.isEmpty(origin.loadMoreLink) -> ""
            else -> origin.loadMoreLink
        }
        this.totalFriends = origin.totalFriendsNum
        origin.insideUserList?.forEach {
            val followUserModel = FollowUserDelegate.FollowUserModel().apply {
                userId = it.id
                name = it.username
                avatarUrl = it.avatarUrl
                // The reason text shown for a user is its externalName.
                reason = it.externalName
                isFollowing = false
                verifiedInfo = it.verifiedInfoModel
                vipLevel = it.vipLevel
            }
            mPymkFriends.add(followUserModel)

        }
        hasLoaded = true
        refreshList(isFirst)
        return mPymkFriends
    }

    // 下标不超过该值的联系人显示推荐数
    private val topCount = 4

    /**
     * Nothing starts if no view is attached at call time. The filter runs on the computation
     * scheduler and its result arrives on the main thread, where showLocalFriends is set even for
     * an empty result, which adds no rows.
     */
    private fun applyGuestFilter(model: GuestContactsModel?, dataList: List<ContactsModel>) {
        view?.run {
            Observable.fromCallable { filterGuestContacts(model, dataList) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list ->
                    showLocalFriends = true
                    view?.let {
                        if (!list.isEmpty()) {
                            showContactRows(list)
                        }
                    }
                }
        }
    }

    //加载未知用户
    private fun loadGuestContacts(phoneContacts: ContactsDataModel) {
        // Cleared before the request so a repeated loadFriends does not stack invite rows.
        mLocalFriends.clear()
        ApiServiceHolder.instance.api
            .getGuestContacts()
            .compose(RxUtils.getIoMainTransformer())
            .subscribe(object : ApiSubscriber<GuestContactsModel>() {
                override fun onSuccess(model: GuestContactsModel) {
                    applyGuestFilter(model, phoneContacts.contactUserList)
                }

                override fun onFinish() {

                }

                override fun onApiError(code: Int, message: String?) {
                    // On API or network failure the filter still runs with a null model, which
                    // keeps every contact in its original order.
                    applyGuestFilter(null, phoneContacts.contactUserList)
                }

                override fun onNetworkError() {
                    applyGuestFilter(null, phoneContacts.contactUserList)
                }
            })
    }

    /**
     * Puts contacts whose name is in the guest model's string list first, then the rest in
     * original order. Example: contacts [A, B, C] with guest names {C} give [C] from the loop,
     * then [A, B] appended, so [C, A, B].
     */
    private fun filterGuestContacts(model: GuestContactsModel?, dataList: List<ContactsModel>): ArrayList<ContactsModel> {
        val mContactList = ArrayList<ContactsModel>()
        mContactList.addAll(dataList)
        val resultList = ArrayList<ContactsModel>()
        // A non-null but empty userList returns a copy of dataList unchanged, skipping the name
        // matching.
        if (model?.userList != null && model.userList?.size == 0) {
            dataList.forEach {
                resultList.add(it)
            }
            return resultList
        } else {
            mContactList.forEach {
                if (isGuestContact(it, model)) {
                    resultList.add(it)
                }
            }
        }
        // 其余联系人排在匹配到的联系人之后
        val mGuestList = mContactList.filter {
            // contains relies on ContactsModel equality to decide which contacts were already
            // placed.
            !resultList.contains(it)
        }
        mGuestList.forEach {
            resultList.add(it)
        }
        return resultList
    }

    /**
     * Returns the first non-empty entry with at least 7 characters once spaces are removed, but
     * returns it with its spaces kept. Example: ["12 34", "555 123 45"] skips "1234" (4
     * characters) and returns "555 123 45" (8 without spaces). Null when the name is empty,
     * rejected by isInvalidName, or no entry qualifies.
     */
    private fun getValidPhone(model: ContactsModel): String? {
        if (TextUtils.isEmpty(model.name) || StringUtils.isInvalidName(model.name))
            return null
        model.phoneList.forEach {
            if (!TextUtils.isEmpty(it)) {
                val phoneStr = it.replace(" ", "")
                val phoneLen = phoneStr.length
                if (phoneLen >= 7) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Null or empty counts as blacklisted; otherwise the exact string, spaces included, is looked
     * up.
     */
    private fun isBlacklisted(phone: String?): Boolean = phone.isNullOrEmpty() || mBlackList.contains(phone)

    private fun isGuestContact(contactModel: ContactsModel?, guestModel: GuestContactsModel?): Boolean {
        // A new HashSet of guest strings is built on every call, and the contact is matched by
        // name, not by number.
        return guestModel != null && contactModel != null && HashSet(guestModel.toStringList()).contains(contactModel.name)
    }

    private fun showContactRows(dataList: ArrayList<ContactsModel>) {
        if (dataList.size == 0) return
        dataList.forEachIndexed { index, contactsModel ->
            val data = InviteFriendAdapter.InviteFriendModel().apply {
                username = contactsModel.name
                // userId holds the phone number from getValidPhone, not a server id.
                userId = getValidPhone(contactsModel)
            }
            // With topCount 4, indices 0 to 4 (five rows) get abs(n % 10) + 1, always 1 to 10; a
            // number parsed to 5551234 gives 4 + 1 = 5. Later rows get 0.
            if (index <= topCount) {
                data.recommendCount = Math.abs(StringUtils.stringToInteger(data.userId) % 10) + 1
            } else {
                data.recommendCount = 0
            }
            mLocalFriends.add(data)

        }
        // Rebuilt without requesting a scroll.
        refreshList(false)
    }

    /**
     * Rows in fixed order: loading row until hasLoaded; if any matched users, the follow-all
     * header, the matched separator, the users and, while loadMoreLink is non-empty, the load-more
     * row; then the local separator and invite rows once showLocalFriends is set. Each call builds
     * a new list, but row models are shared instances.
     */
    private fun refreshList(isScroll: Boolean) {
        view?.let {
            val dataList = mutableListOf<Any>()
            if (!hasLoaded) {
                dataList.add(mLoadingModel)
            }
            if (mPymkFriends.isNotEmpty()) {
                // Uses the server's totalFriends, which can differ from the number of users loaded
                // so far.
                mFollowAllModel.numText = String.format(ResourceUtils.getString(R.string.third_party_count), totalFriends, ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS.appName)
                dataList.add(mFollowAllModel)
                dataList.add(mSepPymkModel)
                dataList.addAll(mPymkFriends)
                if (!TextUtils.isEmpty(loadMoreLink)) {
                    dataList.add(mLoadMoreModel)
                }
            }
            if (showLocalFriends && mLocalFriends.isNotEmpty()) {
                dataList.add(mSepLocalModel)
                dataList.addAll(mLocalFriends)
            }
            view?.showFriends(dataList, isScroll)
        }
    }

    override fun inviteFriend(phone: String) {
        view?.shareInvite(phone)
    }

    /**
     * The optimistic mark and list rebuild happen even without a view, but the follow request is
     * only sent while a view is attached; it is tagged friend_contacts.
     */
    override fun followUser(userID: String) {
        // The follow state is shown before the request returns. An API or network error reverts
        // it and a success sets it again.
        mPymkFriends.firstOrNull { it.userId == userID }?.let {
            it.isFollowing = true
            view?.updateModel(it)
        }
        refreshList(false)
        view?.let {
            val observable = UserManager2.followUser("friend_contacts", userID)
            observable.subscribe(object : ApiSubscriber<FollowResult?>() {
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
                    // Looks the user up by id again, so it acts on whichever model holds that id
                    // at callback time.
                    mPymkFriends.firstOrNull { it.userId == userID }?.let {
                        it.isFollowing = false
                        view?.updateModel(it)
                    }
                    refreshList(false)
                }

                override fun onSuccess(model: FollowResult?) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))
                    mPymkFriends.firstOrNull { it.userId == userID }?.let {
                        it.isFollowing = true
                        view?.updateModel(it)
                    }
                }
            })
        }
    }

    /**
     * No optimistic update and no list rebuild; on success every loaded model is marked as
     * following and pushed to the view, while users on pages not yet loaded are not touched
     * locally.
     */
    override fun followAll() {
        ApiServiceHolder.instance.api
            .followAllInsideFriend(ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS.appName.lowercase(Locale.getDefault()))
            .compose(RxUtils.getIoMainTransformer())
            .subscribe(object : ApiSubscriber<ApiResponse?>() {
                override fun onSuccess(model: ApiResponse?) {
                    mPymkFriends.forEach {
                        it.isFollowing = true
                        view?.updateModel(it)
                    }
                }

                override fun onFinish() {

                }

                override fun onApiError(code: Int, message: String?) {
                    // Toasts only while a view is attached, unlike refresh and loadMore.
                    if (view != null) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error))
                    }
                }

                override fun onNetworkError() {
                    if (view != null) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.no_network_toast))
                    }
                }
            })
    }
}
