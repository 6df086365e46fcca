/*
 * Receives the result of one native load made through AdLoader and turns it into a single
 * AdMobNativeAd for info.listener. Whichever format callback fires copies the headline, body, call
 * to action, icon URL and first image URL. Load time is measured from construction, and failures
 * report the same object. App install ads also get a MediaView, type 1, a pkg value read through
 * extractPayload and source.rt set to 1, while content ads get type 2.
 */
package com.prirara.module.admob

import android.content.Context
import android.net.Uri

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeContentAd
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo

import org.json.JSONObject

class NativeAdLoadListener(private val context: Context, private val info: AdRequestInfo<BaseNativeAd>) : AdListener(), NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {


    /**
     * One object serves every callback, so a failure passes along whatever a success callback had
     * filled.
     */
    private val adData: AdMobNativeAd = AdMobNativeAd()
    private val source = info.source
    private val start = System.currentTimeMillis()

    init {
        info.listener?.onAdRequest(context, info)
    }

    override fun onAppInstallAdLoaded(nativeAppInstallAd: NativeAppInstallAd) {
        adData.responseTime = System.currentTimeMillis()
        adData.key = source.key
        adData.nativeAd = nativeAppInstallAd
        adData.mediaView = MediaView(context)
        adData.title = nativeAppInstallAd.headline.toString()
        adData.desc = nativeAppInstallAd.body.toString()
        adData.btnName = nativeAppInstallAd.callToAction.toString()

        // Null when the ad has no icon or the icon has no URI.
        adData.icon = getImageUrl(nativeAppInstallAd.icon)

        adData.creatives = getFirstImageUrl(nativeAppInstallAd.images)

        adData.type = 1
        adData.pkg = this.extractPayload(nativeAppInstallAd)

        source.rt = 1
        info.listener?.onAdLoaded(context, info, adData, System.currentTimeMillis() - start)
    }

    override fun onContentAdLoaded(nativeContentAd: NativeContentAd) {
        adData.responseTime = System.currentTimeMillis()
        adData.key = source.key
        adData.nativeAd = nativeContentAd
        adData.title = nativeContentAd.headline.toString()
        adData.desc = nativeContentAd.body.toString()
        adData.btnName = nativeContentAd.callToAction.toString()

        // The content ad's logo fills the icon slot.
        adData.icon = getImageUrl(nativeContentAd.logo)

        adData.creatives = getFirstImageUrl(nativeContentAd.images)
        adData.type = 2
        info.listener?.onAdLoaded(context, info, adData, System.currentTimeMillis() - start)
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        info.listener?.onFailedToLoad(context, info, adData, errorCode, System.currentTimeMillis() - start)
    }

    private fun getImageUrl(image: NativeAd.Image?): String? {
        return image?.uri?.toString()
    }

    /**
     * Reads only the first image; a null or empty list, or a first image with no URI, gives an
     * empty string.
     */
    private fun getFirstImageUrl(images: List<NativeAd.Image>?): String {
        if (images != null && !images.isEmpty() && images[0] != null) {
            images[0].uri?.toString()?.let {
                return it
            }
        }
        return ""
    }

    // Reads the ad's internal click-action payload via reflection and extracts the "id" query parameter.
    private fun extractPayload(nativeAd: NativeAd): String {
        try {
            // Each step reads a declared field by name from the class of the value before it. A
            // missing field or a null step throws, and the throwable is swallowed, so the method
            // returns an empty string.
            val field = nativeAd.javaClass.getDeclaredField("zzbhg")
            field.isAccessible = true
            val any = field.get(nativeAd)
            val field2 = any.javaClass.getDeclaredField("zzahn")
            field2.isAccessible = true
            val any2 = field2.get(any)
            val field3 = any2.javaClass.getDeclaredField("l")
            field3.isAccessible = true
            val any3 = field3.get(any2)
            val field4 = any3.javaClass.getDeclaredField("g")
            field4.isAccessible = true
            val payload = field4.get(any3)
            payload?.let {
                return parseTrackingId(payload.toString())
            }
        } catch (throwable: Throwable) {

        }
        return ""
    }

    /**
     * Reads the url of the first entry in click_actions under tracking_urls_and_actions and
     * returns its id query parameter. A url ending in ?id=abc returns abc, while a missing key or
     * an empty array throws and gives an empty string.
     */
    private fun parseTrackingId(payload: String): String {
        try {
            val jsonObject = JSONObject(payload)
            val urlPayload = jsonObject.getJSONObject("tracking_urls_and_actions")
            val actions = urlPayload.getJSONArray("click_actions")
            val actionPayload = actions.getJSONObject(0)
            val click = actionPayload.optString("url")
            val uri = Uri.parse(click)
            val urlId = uri.getQueryParameter("id")
            return urlId
        } catch (throwable: Throwable) {

        }
        return ""
    }

}
