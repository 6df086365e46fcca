/*
 * Supplies the connect screen's data: it builds the four find-friend header rows from caller-given
 * titles and icons, uploads the device contacts, and requests pages of recommended friends.
 * Network calls go through an HttpClient taken lazily from the application component and are
 * composed with RxUtils.ioMainTransformer before subscribing. Recommend results reach the caller's
 * observer, while the upload is given its own empty subscriber.
 */
package com.lorrenia.quasato.connect.contacts2

import android.graphics.drawable.Drawable
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.connect.adapter.FindFriendComponent.FindFriendModel
import com.lorrenia.quasato.connect.contacts.ContactsConnector
import com.lorrenia.quasato.connect.contract.ConnectPresenter
import com.lorrenia.quasato.connect.contract.ConnectView
import com.lorrenia.quasato.user.model.RecommendFriendModel
import io.reactivex.observers.DisposableObserver

class ConnectFriendsDataSource : ConnectPresenter() {
    override fun getViewClass(): Class<*> = ConnectView::class.java

    override fun loadHeaderModels(typeTile: Array<String>, typeIcon: Array<Drawable>) {
        val typeList = mutableListOf<FindFriendModel>()
        // The range is fixed at four, so both arrays must hold at least four entries or indexing
        // throws, and any extra entries are ignored; each id equals its index.
        for (i in 0..3) {
            val typeModel = FindFriendModel()
            typeModel.id = i
            typeModel.title = typeTile[i]
            typeModel.icon = typeIcon[i]
            typeList.add(typeModel)
        }
        getView()?.showModels(typeList)
    }

    override fun uploadContacts() {
        val contacts = ContactsConnector.readContacts(StateManager.getInstance().topActivity)
        // Keeps only contacts with a non-blank name and at least one phone; for example, three
        // contacts, one with a blank name and one with no phones, leave one to upload.
        contacts.contactUserList = contacts.contactUserList.filter { !it.name.isNullOrBlank() && it.phoneList.isNotEmpty() }
        if (contacts.contactUserList.size == 0) return
        mHttpClient.apiService.uploadContacts(contacts.toTypedByteArray()).compose(RxUtils.ioMainTransformer())
                .subscribe(UploadContactsSubscriber())
    }

    override fun loadRecommendFriends(page: Int, observer: ApiSubscriber<RecommendFriendModel>) {
        mHttpClient.apiService.getFindFriendList("concision", page).compose(RxUtils.ioMainTransformer())
                .subscribe(observer)
    }

    private val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient
    }

    // The upload result is not used.
    private class UploadContactsSubscriber : DisposableObserver<Any>() {
        override fun onNext(t: Any) {
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

}
