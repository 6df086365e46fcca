/*
 * Shows a dialog of post entrances and routes the one the user picks. On create, it reads a JSON
 * entry list from preferences and uses four built-in entries when that list is empty.
 * EntryConverter turns them into component models with positional indices, and onNext stores them
 * and opens the dialog. The dialog reports a selected id, which is looked up in the stored list;
 * the activity then opens its link or posts an event, logs the choice and finishes. Dismissing the
 * dialog also finishes, so the activity lives only as long as its dialog.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.App
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.config.AppConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.category.model.CreateEntranceModel
import com.lorrenia.quasato.contentclassify.category.ui.CreateEntranceDialogFragment
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceComponent
import com.lorrenia.quasato.event.ChannelStateEvent
import com.lorrenia.quasato.lofter.post.PostTrackLogger
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.Observable

/**
 * 创建入口的Activity
 */
class PostEntranceActivity : TrackedActivity(), CreateEntranceDialogFragment.CreateEntranceDialogListener {

    companion object {
        /**
         * Shows the login prompt with the application instance. The entrance screen starts only
         * when the emitted status reports a login and the caller gave a non-null context.
         */
        fun startIfLoggedIn(context: Context?) {
            UserManager2.showLoginDialog(App.INSTANCE,
                    false,
                    ResourceUtils.getString(R.string.user_login_tip3_post))
                .subscribe { loginStatus ->
                    if (loginStatus.now && context != null) {
                        context.startActivity(Intent(context, PostEntranceActivity::class.java))
                    }
                }
        }
    }

    override fun refreshSystemUi() {
    }

    /**
     * Stays null until onNext runs, so a selection that arrives before loading is ignored.
     */
    private var entries: List<CreateEntranceComponent.Model>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadEntries()
    }

    override fun getPage(): String = "post_entrance"

    private fun loadEntries() {
        // onComplete and onError do nothing, so if loading fails, no dialog appears.
        val entryObserver = object : DisposableObserver<List<CreateEntranceComponent.Model>>() {
            override fun onNext(postEntryList: List<CreateEntranceComponent.Model>) {
                entries = postEntryList
                val dialog: CreateEntranceDialogFragment = CreateEntranceDialogFragment.newInstance(null, postEntryList, this@PostEntranceActivity)
                dialog.showDialogAllowingStateLoss(supportFragmentManager, CreateEntranceDialogFragment::class.java.simpleName)
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }
        }
        Observable.fromCallable {
            val json = AppPreferences.postEntryListJson
            val postEntryList = JsonUtils.fromJsonList<CreateEntranceModel>(json, CreateEntranceModel::class.java)
            // A stored list that parses to empty falls back to the built-in entries.
            if (CollectionUtils.isEmpty(postEntryList)) {
                defaultEntries()
            } else {
                postEntryList
            }
        }
                .map(EntryConverter)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(entryObserver)
        // The observer is registered with the activity through addDisposable.
        addDisposable(entryObserver)
    }

    /**
     * List order, not id, sets the index each entry gets from EntryConverter: album (id 90) is 0,
     * camera (80) is 1, text (100) is 2 and sing (70) is 3.
     */
    private fun defaultEntries(): List<CreateEntranceModel> {
        val list = ArrayList<CreateEntranceModel>()
        list.add(CreateEntranceModel(90L, ResourceUtils.getString(R.string.post_entry_album), ResourceUtils.getResourceUri(R.drawable.icon_post_album), DeepLinks.builder.publishLibrary()))
        list.add(CreateEntranceModel(80L, ResourceUtils.getString(R.string.cammera), ResourceUtils.getResourceUri(R.drawable.icon_post_photo), DeepLinks.builder.publishCaptureMode2()))
        list.add(CreateEntranceModel(100L, ResourceUtils.getString(R.string.post_entry_text), ResourceUtils.getResourceUri(R.drawable.icon_post_creation), DeepLinks.builder.imageCreation()))
        list.add(CreateEntranceModel(70L, ResourceUtils.getString(R.string.sing), ResourceUtils.getResourceUri(R.drawable.icon_post_sing), DeepLinks.library()))
        return list
    }

    override fun finish() {
        super.finish()
        // Passing zeros right after finishing turns off the closing animation.
        overridePendingTransition(0, 0)
    }

    /**
     * A null id, entries that are not loaded yet, or an id that is not in the list leaves the
     * activity open and does nothing.
     */
    override fun onEntranceSelected(id: Long?) {
        if (id != null) {
            val entries = entries
            if (entries != null) {
                val channel = entries.find { it.id == id }
                if (channel != null) {
                    // Id 70, the sing entry in the defaults, posts a ChannelStateEvent instead of
                    // opening its URL unless the config reports isStarmOrJalebee.
                    if (channel.id == 70L && !AppConfig.getInstance().isStarmOrJalebee) {
                            RxBus.getDefault().post(ChannelStateEvent(2))
                        } else {
                            UrlRouter.openUrl(this, channel.jumpUrl)
                        }
                    // Logging and finishing happen only after a matching entry was found.
                    PostTrackLogger.logEntranceIndex(getPage(), getSource(), "entrance_btn", id)
                    finish()
                }
            }
        }
    }

    override fun onDismissed() {
        finish()
    }

    /**
     * Numbers the models 0, 1, 2… in input order and copies id, image, name and jump URL
     * unchanged, so an empty input gives an empty list.
     */
    private object EntryConverter : Function<List<CreateEntranceModel>, List<CreateEntranceComponent.Model>> {

        @Throws(Exception::class)
        override fun apply(postEntryList: List<CreateEntranceModel>): List<CreateEntranceComponent.Model> {
            return convert(postEntryList)
        }

        fun convert(postEntryList: List<CreateEntranceModel>): List<CreateEntranceComponent.Model> {
            val result = ArrayList<CreateEntranceComponent.Model>()
            var i = 0
            for (model in postEntryList) {
                result.add(CreateEntranceComponent.Model(i++, model.id, model.imageUrl, model.name, model.jumpUrl))
            }
            return result
        }
    }
}
