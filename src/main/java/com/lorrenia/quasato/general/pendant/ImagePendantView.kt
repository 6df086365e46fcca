/*
 * Shows a pendant as a still picture. bind loads the model's image_url as a Bitmap through
 * ImageLoader, retrying on failure, and shows it fitted to this ImageView. The activate, resume
 * and pause hooks are empty.
 */
package com.lorrenia.quasato.general.pendant

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.App
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.live.model.PendantInfoModel

class ImagePendantView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr), PendantItemView {
    
    /**
     * The count is kept on the view and shared by every bind on this instance. With maxRetryCount
     * 2, a view makes at most three load attempts.
     */
    var mCrtRetryCount: Int = 0
    val maxRetryCount = 2
    override fun bind(model: PendantInfoModel) {
        try {
            // The load uses the application context, not the view's own. The view becomes VISIBLE
            // only once a bitmap arrives.
            ImageLoader.with(App.INSTANCE)
                .asBitmap()
                .load(model.image_url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        this@ImagePendantView.scaleType = ImageView.ScaleType.FIT_CENTER
                        this@ImagePendantView.setImageBitmap(resource)
                        this@ImagePendantView.visibility = View.VISIBLE
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // A failed load rebinds the same model. Once the counter reaches 2, later
                        // failures end here with nothing shown.
                        if(mCrtRetryCount<maxRetryCount) {
                            mCrtRetryCount++
                            bind(model)
                        }
                    }    
                    
                })
            
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (err: OutOfMemoryError) {
            err.printStackTrace()
            // An OutOfMemoryError is printed, and then System.gc only asks the VM to collect.
            System.gc()
        }
       
    }

    override fun activate() {
    }

    override fun resume() {
    }

    override fun pause() {
    }
}
