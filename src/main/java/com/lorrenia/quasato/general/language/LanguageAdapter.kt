/*
 * Shows language entries in a RecyclerView, one LanguageItemHolder row per item. Binding derives a
 * display label from the item's name, picks a selected or unselected background from the item's
 * selected flag, and attaches throttled clicks that hand the holder to the listener. The field
 * selectedPosition is shared by every bound row, so a click on the position last reported is
 * ignored.
 */
package com.lorrenia.quasato.general.language

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.general.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 语言选择
 */
class LanguageAdapter(val items: List<LanguageItem>?,
                      val listener: LanguageSelectListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at -1 so the first click at any position passes the check in onNext; after that it
     * holds the last position reported to the listener.
     */
    private var selectedPosition = -1

    interface LanguageSelectListener {

        fun onLanguageSelected(holder: LanguageItemHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_choose_language_item, parent, false)
        return LanguageItemHolder(view)
    }

    /**
     * A null or empty list yields zero rows, so the non-null assertion only runs when items has
     * entries.
     */
    override fun getItemCount() = if (CollectionUtils.isEmpty(items)) 0 else items!!.size

    override fun getItemViewType(position: Int): Int {
        // The view type is the item's hash code, or the default when the item is null;
        // onCreateViewHolder ignores it, so every type inflates the same layout.
        return items?.get(position)?.hashCode() ?: super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mHolder = holder as LanguageItemHolder
        // A missing item or name is bound as an empty label.
        val tName: String = ResourceUtils.wrapBidi(items?.get(position)?.name ?: "").toString()

        // With no "(", substringBefore returns the whole name, so the label is left unchanged.
        var name = tName.substringBefore("(")
        //用括号内的文字替换括号前的部分
        if (!ResourceUtils.isTextRenderDifferent(name, name.trim()) && tName.indexOf("(") in 0 until tName.indexOf(")")) {
            val startIndex = tName.indexOf("(") + 1
            val endIndex = tName.indexOf(")")
            val firstLevel = tName.substring(startIndex,endIndex)
            val bidiSlogan = tName.replaceRange(0,tName.indexOf("("),firstLevel)
            name = bidiSlogan.substringBefore("(")
        }
        // Stores the item on the holder so the listener can read which language was chosen.
        mHolder?.item = items?.get(position)
        mHolder?.nameView?.text = name

        items?.get(position)?.let {

            if (it.selected) {
                // The background goes on nameView, but only when cardRoot exists and has a
                // context.
                mHolder?.cardRoot?.takeIf { it.context != null }?.apply {
                    mHolder?.nameView?.setBackgroundResource(R.drawable.icon_choose_language_select)
                }
            } else {
                mHolder?.cardRoot?.takeIf { it.context != null }?.apply {
                    mHolder?.nameView?.setBackgroundResource(R.drawable.icon_choose_language_unselect)
                }
            }
        }
        //防止连续点击多次，导致执行多次
        mHolder.cardRoot?.let {
            // throttleFirst lets the first click through and drops any others in the next 800 ms.
            RxView.clicks(it).throttleFirst(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Any) {
                        // position is captured when the row is bound, so the check compares
                        // against that bound index.
                        if (selectedPosition != position) {
                            listener?.onLanguageSelected(mHolder)
                            selectedPosition = position
                        }
                    }

                    override fun onError(e: Throwable) {
                        // doNothing
                    }

                })
        }


    }


}
