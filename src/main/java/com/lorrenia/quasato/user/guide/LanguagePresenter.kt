/*
 * Loads the content languages for the guide screen and sends the user's pick to the server.
 * Attaching a view starts a server request. Each resume starts a 500 ms timer that shows the list
 * bundled in the app's assets if no server list has arrived yet. A companion flag links the two
 * paths. Both paths build adapter models with cycled colors and tag them "service" or "local".
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.user.adapter.NuxLanguageAdapter
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class LanguagePresenter : ContentLanguageContract.ContentLanguagePresenter() {

    companion object {
        /**
         * This lives in the companion, so every presenter instance shares it rather than each
         * screen having its own.
         */
        private var languageLoaded = false

        // Background colors cycled over the language items
        private val colorIndex = longArrayOf(0xff4a90e2L, 0xfff5a623L, 0xff77c356L, 0xfff16355L, 0xff8b572aL)
    }

    override fun attachView(view: ContentLanguageContract.ContentLanguageView?) {
        super.attachView(view)
        fetchLanguages()
    }

    override fun markResumed() {
        super.markResumed()
        loadLocalLanguagesDelayed()
    }

    override fun selectLanguage(code: String) {
        saveLanguage(code)
    }

    private fun fetchLanguages() {
        // Cleared before each request, so the timer can fall back again until this request
        // succeeds.
        languageLoaded = false
        ApiServiceHolder.api.getContentLanguage("install")
                .compose(CacheTransformers.defaultTransformer())
                .doOnSubscribe { addDisposable(it) }
                .subscribe(object : ApiSubscriber<ContentLanguageModel>() {
                    override fun onSuccess(model: ContentLanguageModel) {
                        // A response with a null list leaves the flag false, so the local fallback
                        // can still run. A list that arrives after the fallback is sent to the
                        // view again, tagged "service".
                        model.languages?.let {
                            languageLoaded = true
                            presentLanguages(it, "service")
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun onApiError(code: Int, message: String?) {
                    }

                    override fun onNetworkError() {
                    }
                })
    }

    // Falls back to the bundled language list if the server has not answered in time
    private fun loadLocalLanguagesDelayed() {
        // Fires once, 500 ms after each resume.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(CacheTransformers.defaultTransformer())
                .subscribe {
                    if (!languageLoaded) {
                        // A failed or null read becomes an empty list, and an empty list is not
                        // shown.
                        val localData = ArrayList(readLanguageList().orEmpty())
                        if (!CollectionUtils.isEmpty(localData)) {
                            presentLanguages(localData, "local")
                        }
                    }
                })
    }

    private fun presentLanguages(localData: ArrayList<NuxLanguageItem>, from: String) {
        // Colors cycle by position, and each long is narrowed to an ARGB int. With five colors,
        // index 5 gets the first color again. A null code or name becomes empty.
        localData.mapIndexed { index, data ->
            NuxLanguageAdapter.NuxLanguageModel(data.code.orEmpty(), data.name.orEmpty(),
                    data.imgBackUrl, colorIndex[index % colorIndex.size].toInt())
        }.let {
            view?.showLanguages(it, from)
        }
    }

    private fun saveLanguage(lang: String) {
        // Only the code is sent. Every callback of the observer is empty, so the outcome of the
        // update is not reported.
        ApiServiceHolder.api.updateContentLanguage(NuxLanguageItem(code = lang))
                .compose(CacheTransformers.defaultTransformer())
                .subscribe(LanguageUpdateObserver())
    }

    private fun readLanguageList(): List<NuxLanguageItem>? {
        // Any exception while reading or parsing the asset yields an empty list instead.
        try {
            val jsonString = FileUtils.readAssetAsString(App.INSTANCE, "nux/language.json")
            val model = JsonUtils.fromJsonSafe(jsonString, ContentLanguageModel::class.java)
            return model.languages
        } catch (ignored: Exception) {
        }
        return emptyList()
    }

    class LanguageUpdateObserver : ApiSubscriber<ApiResponse>() {
        override fun onSuccess(model: ApiResponse) {
        }

        override fun onFinish() {
        }

        override fun onApiError(code: Int, message: String?) {
        }

        override fun onNetworkError() {
        }
    }
}
