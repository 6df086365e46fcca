/*
 * A list component that binds each product Model to a row showing its icon text, bonus and price.
 * Row clicks go to the listener given at construction, together with the holder and the model.
 * When a model has showActivityTips set, the tips area is shown and a light image slides across it
 * in an endless loop; otherwise the area is removed from the layout. Rows are inflated from one
 * layout, and ProductViewHolder finds their child views by id.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.anjlab.android.iab.v3.SkuDetails
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse

/**
 * 商品列表适配器
 */
class GoogleProductAdapter(private val loadMoreListener: (holder: ProductViewHolder, model: Model) -> Unit) :
        Component<GoogleProductAdapter.ProductViewHolder, GoogleProductAdapter.Model>() {

    override fun bindViewHolder(holder: ProductViewHolder, model: Model) {
        holder.icon.text = model.icon
        holder.bonus.text = model.bonus
        holder.money.text = model.money
        // A new listener is set on every bind, so a recycled row always reports the model it
        // currently shows.
        holder.itemView.setOnClickListener { loadMoreListener(holder, model) }

        // 显示活动提示并播放光效动画
        if (model.showActivityTips) {
            holder.tipsRL.visibility = View.VISIBLE
            // Measuring with (0, 0) uses unspecified specs and gives the area's natural width
            // before layout. That width sets how far the light travels. For example, a 200px area
            // moves the light from 0 to 200px in 1.5 s and then restarts.
            holder.tipsRL.measure(0, 0)
            val width = holder.tipsRL.measuredWidth
            val translateAnimation = TranslateAnimation(0f, width.toFloat(), 0f, 0f)
            translateAnimation.duration = 1500
            translateAnimation.repeatCount = Animation.INFINITE // 设置重复次数，使用INFINITE无限重复
            translateAnimation.repeatMode = Animation.RESTART // 每次从头开始执行的模式
            holder.light.startAnimation(translateAnimation)
        } else {
            // GONE takes the tips area out of the layout for rows without an activity.
            holder.tipsRL.visibility = View.GONE
        }
    }

    override fun createViewHolder(parent: ViewGroup): ProductViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.purchase_google_product, parent, false)
        return ProductViewHolder(view)
    }

    /**
     * 定义商品数据类
     * @property icon String?
     * @property bonus String?
     * @property money String?
     */
    data class Model(var icon: String?,
                     var bonus: String?,
                     var money: String?,
                     var showActivityTips: Boolean,
                     var bean: ProductResponse.ProductData.ProductGoods,
                     var product: SkuDetails?) // 内购对象

    /**
     * 定义商品ItemView
     * @property icon TextView
     * @property bonus TextView
     * @property money TextView
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up by bindView in the holder's itemView.
         */
        val icon: TextView by bindView(R.id.paytm_product_icon)
        val bonus: TextView by bindView(R.id.paytm_product_bounds)
        val money: TextView by bindView(R.id.paytm_product_money)
        private val tips: TextView by bindView(R.id.paytm_product_bounds_tip)
        val light: ImageView by bindView(R.id.paytm_product_bonus_light)
        val tipsRL: RelativeLayout by bindView(R.id.paytm_product_light_rl)
    }
}
