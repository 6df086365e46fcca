/*
 * Binds a BannerModel to a BannerViewHolder and relays the banner view's click and selection
 * events to the adapter's listener, tagged with the model's tag and key. bindModel attaches the
 * view listener and the visibility listener, and unbind detaches both and stops auto-scroll.
 * Between those two calls, show, hide and visibility callbacks start or stop auto-scroll.
 */
package com.lorrenia.quasato.trend.banner

import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.view.binder.ViewBinder2
import com.lorrenia.quasato.view.binder.VisibilityNotifier

class BannerPresenter(viewer: BannerViewHolder, group: Any?, private val listener: BannerAdapter.BannerListener?) : ViewBinder2<BannerAdapter.BannerModel, BannerViewHolder>(viewer, group), BannerView.BannerListener, VisibilityNotifier.VisibilityListener {
    /**
     * Nothing is forwarded while no model is bound, and nothing is forwarded when the adapter has
     * no listener.
     */
    override fun onBannerClicked(banner: BannerBean) {
        model?.let {
            listener?.onBannerClicked(it.tag, it.key, banner)
        }
    }

    override fun onBannerSelected(banner: BannerBean) {
        model?.let {
            listener?.onBannerSelected(it.tag, it.key, banner)
        }
    }


    override fun bindModel(model: BannerAdapter.BannerModel) {
        super.bindModel(model)
        viewer.setBannerListener(this)
        // The flag lives on the model, so a recycled view that rebinds the same model does not
        // report exposure again.
        if (!model.reported) {
            model.reported = true
            this.model?.let {
                listener?.onBannerExposed(it.tag, it.key)
            }
        }
        (owner as? VisibilityNotifier)?.addListener(this)
        viewer.bind(model)
    }

    override fun unbind() {
        super.unbind()
        viewer.setBannerListener(null)
        viewer.stopAutoPlay()
        (owner as? VisibilityNotifier)?.removeListener(this)
    }

    /**
     * Auto-scroll starts only while a model is bound, but onHide stops it unconditionally.
     */
    override fun onShow() {
        if (hasModel()) {
            viewer.startAutoPlay()
        }
    }

    override fun onHide() {
        viewer.stopAutoPlay()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        if (hasModel()) {
            if (isVisible) viewer.startAutoPlay() else viewer.stopAutoPlay()
        }
    }

}
