/*
 * loadStickers either shows the list held in models at once, or fetches the templates over the
 * API, builds the list and stores it in models, so a later load reuses it without another request.
 * selectSticker marks entries in that same stored list, so it does nothing while models is still
 * null. A failed request shows null and leaves models null, so the next load asks the server
 * again.
 */
package com.lorrenia.quasato.lofter.post.capture

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels
import com.lorrenia.quasato.lofter.post.contract.StickerSelectContract
import com.lorrenia.quasato.lofter.post.model.ImageTemplateModel

/**
 * Backgrounds of an image post: the given list, or else the templates from the server behind a
 * leading "no background" entry. Keeps which one is selected.
 */
class StickerPresenter(private var models: List<StickerModels.BackgroundModel>?) : StickerSelectContract.StickerSelectPresenter() {

    override fun getViewClass(): Class<*> = StickerSelectContract.StickerSelectView::class.java

    override fun loadStickers() {
        // Copying to a local lets the null check hold even though the subscriber may reassign
        // models.
        val known = models
        if (known != null) {
            view?.showStickers(known)
            return
        }
        val subscriber = object : ApiSubscriber<List<ImageTemplateModel>>() {
            override fun onSuccess(templates: List<ImageTemplateModel>) {
                val list = ArrayList<StickerModels.BackgroundModel>()
                // The entry with EMPTY_MODEL_INDEX goes first, ahead of every server template,
                // which keep their server order.
                list.add(StickerModels.BackgroundModel(StickerModels.EMPTY_MODEL_INDEX, null, true))
                templates.mapTo(list) { StickerModels.BackgroundModel(it) }
                models = list
                view?.showStickers(list)
            }

            override fun onApiError(code: Int, message: String?) {
                view?.showStickers(null)
            }

            override fun onNetworkError() {
                view?.showStickers(null)
            }

            override fun onFinish() {
            }
        }
        QuasaToApplication.getAppComponent()
                .provideApiClient()
                .apiService
                .getPicassoImageTemplates()
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    override fun selectSticker(model: StickerModels.BackgroundModel?) {
        // Matching is by index, so each entry whose index equals the given one is selected and
        // every other entry is cleared; a null model deselects every entry whose index is not
        // null.
        models?.forEach { it.isSelect = it.index == model?.index }
    }
}
