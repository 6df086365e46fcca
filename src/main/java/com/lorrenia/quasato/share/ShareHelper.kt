/*
 * Builds and launches share actions for many targets: plain text, email and SMS through system
 * intents; WhatsApp, Instagram and YouTube through intents pinned to a package name read from
 * resources; Facebook, Messenger and Twitter through their SDK dialogs and composers; and the
 * app's own backend and friend screens. Image shares do their file work on a computation thread,
 * then build and start the intent on the main thread. That file work is either turning local paths
 * into content URIs or downloading and watermarking a remote image into a cache file. Backend
 * shares send a request through the API client and pass the reply to ShareRecordCallback or
 * SharePictureCallback, which show toasts and post result events on RxBus. The private Function
 * and Consumer classes at the end form the load, watermark and save chain used by saveArtistImage.
 */
package com.lorrenia.quasato.share

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.webkit.URLUtil
import com.bumptech.glide.request.target.Target
import com.facebook.share.model.AppInviteContent
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.AppInviteDialog
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.BitmapSaver
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileProviderUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.LogUtils.errorWithCause
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.Transformers
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RequestBean.ShareContentRequest
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.share.friend.ShareToFriendsActivity
import com.lorrenia.quasato.share.model.ShareActivityResultModel
import com.lorrenia.quasato.share.model.ShareImageModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareSMModel
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.VideoShareDialog
import com.lorrenia.quasato.util.WatermarkHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URL

class ShareHelper {

    /**
     * Every share entry point lives in this named companion, so callers reach them as static-style
     * calls on ShareHelper without creating an instance.
     */
    companion object ShareActions {

        /**
         * Sends several local files plus a caption to WhatsApp in one ACTION_SEND_MULTIPLE intent;
         * an empty or null list does nothing, and any error while mapping paths to URIs reaches
         * the empty error consumer, so no intent is started and no message is shown.
         */
        @SuppressLint("CheckResult")
        fun shareImagesToWhatsApp(context: Context, content: String, paths: List<String>) {
            if (!CollectionUtils.isEmpty(paths)) {
                // Paths become File objects and then content URIs off the main thread; the result
                // must be an ArrayList because putParcelableArrayListExtra accepts only that type.
                Observable.fromCallable { paths.map { File(it) } }
                        .map { list -> ArrayList(list.map { FileProviderUtils.getContentUri(context, it) }) }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<ArrayList<Uri>> {
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, it)
                            // Content URIs cannot be opened by the receiving app without this read
                            // grant.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // The wildcard MIME type lets one intent carry files of mixed kinds.
                            shareIntent.type = "*/*"
                            shareIntent.`package` = ResourceUtils.getString(R.string.share_type_whatsapp)
                            // If the target package is not installed, startActivity throws and a
                            // share-failed toast naming WhatsApp is shown instead.
                            try {
                                context.startActivity(shareIntent)
                            } catch (e: Exception) {
                                ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                            }
                        }, Consumer<Throwable> { })
            }
        }

        /**
         * Opens the system chooser with plain text; empty or null text starts nothing, and no
         * failure is caught here.
         */
        fun shareText(context: Context, content: String) {
            if (!TextUtils.isEmpty(content)) {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.putExtra(Intent.EXTRA_TEXT, content)
                sendIntent.type = "text/plain"
                val shareIntent = Intent.createChooser(sendIntent, ResourceUtils.getString(R.string.share_to))
                context.startActivity(shareIntent)
            }
        }

        /**
         * Joins the non-null parts as title, newline, content, newline, link, so with only a title
         * and link the text is the title, a newline and the link; the img argument is not read.
         */
        fun shareArticle(context: Context, title: String?, content: String?, link: String?, img: String?) {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            val contentBuilder = StringBuilder()
            if (title != null) {
                contentBuilder.append(title).append("\n")
            }
            if (content != null) {
                contentBuilder.append(content).append("\n")
            }
            if (link != null) {
                contentBuilder.append(link)
            }
            sendIntent.putExtra(Intent.EXTRA_TITLE, title)
            sendIntent.putExtra(Intent.EXTRA_TEXT, contentBuilder.toString())
            val shareIntent = Intent.createChooser(sendIntent, ResourceUtils.getString(R.string.share_to))
            // The new-task flag lets this start from a non-Activity context such as the
            // application.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(shareIntent)
        }

        /**
         * Shows the Facebook share dialog for a link with an optional hashtag; an empty link shows
         * nothing.
         */
        fun shareLinkToFacebook(activity: Activity, shareLink: String, hashTag: String?) {
            if (!TextUtils.isEmpty(shareLink)) {
                val shareDialog = ShareDialog(activity)
                val linkContent = ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink)).setShareHashtag(ShareHashtag.Builder().setHashtag(hashTag).build()).build()
                shareDialog.show(linkContent)
            }
        }

        /**
         * Same link content as the Facebook share, sent through the Messenger dialog instead.
         */
        fun shareLinkToMessenger(activity: Activity, shareLink: String, hashTag: String?) {
            if (!TextUtils.isEmpty(shareLink)) {
                val shareContent = ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink)).setShareHashtag(ShareHashtag.Builder().setHashtag(hashTag).build()).build()
                MessageDialog.show(activity, shareContent)
            }
        }

        /**
         * Longer text is cut so the tweet text stays at 116 characters: a 200-character
         * description keeps its first 113 characters and gains three dots, giving 116, while a
         * 116-character one is kept whole.
         */
        fun shareToTwitter(context: Context, description: String, urlStr: String?, img: String?) {
            var text = description
            if (!TextUtils.isEmpty(text) && text.length > 116) {
                text = text.substring(0, 113) + "..."
            }
            try {
                val builder = TweetComposer.Builder(context)
                builder.text(text)
                // A malformed URL makes the URL constructor throw; the catch below logs it and no
                // composer is shown.
                if (!urlStr.isNullOrEmpty()) {
                    builder.url(URL(urlStr))
                }
                if (img != null) {
                    builder.image(Uri.parse(img))
                }
                builder.show()
            } catch (e: Exception) {
                errorWithCause("share to twitter fail", e)
            }
        }

        /**
         * The app-link URL comes from AppConfig; where the invite dialog cannot show, the call
         * does nothing.
         */
        fun inviteFriends(activity: Activity) {
            if (AppInviteDialog.canShow()) {
                val content = AppInviteContent.Builder().setApplinkUrl(AppConfig.getInstance().appLinkUrl).build()
                AppInviteDialog.show(activity, content)
            }
        }

        /**
         * Text-only WhatsApp share; a missing app is reported with the same share-failed toast as
         * the image variants.
         */
        fun shareToWhatsApp(context: Context, content: String) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
            shareIntent.type = "text/plain"
            shareIntent.`package` = ResourceUtils.getString(R.string.share_type_whatsapp)
            try {
                context.startActivity(shareIntent)
            } catch (e: Exception) {
                ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
            }
        }

        /**
         * Local paths are used as they are, while http and https URLs are downloaded and
         * watermarked first; the blocking download runs in fromCallable on a computation thread
         * and is never on the main thread.
         */
        fun shareImageToWhatsApp(context: Context, content: String, imageUrl: String) {
            if (!TextUtils.isEmpty(imageUrl)) {
                Observable.fromCallable {
                    if (!URLUtil.isHttpUrl(imageUrl) && !URLUtil.isHttpsUrl(imageUrl)) {
                        File(imageUrl)
                    } else {
                        // remote images are downloaded and watermarked into the cache first
                        val dir = QuasaToApplication.getContext().cacheDir
                        // Both remote-image shares write this same cache path, so each call
                        // replaces the file left by the one before.
                        val temp = File(dir, "/share/share.jpg")
                        saveWatermarkedImage(imageUrl, temp)
                        temp
                    }
                }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<File> { file ->
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
                            // The file is turned into a content URI on the main thread, just
                            // before the intent is built; load or save failures never get here and
                            // are only logged by ErrorLogConsumer.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getContentUri(context, file))
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            shareIntent.type = "image/*"
                            shareIntent.`package` = ResourceUtils.getString(R.string.share_type_whatsapp)
                            try {
                                context.startActivity(shareIntent)
                            } catch (e: Exception) {
                                ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                            }
                        }, ErrorLogConsumer.instance)
            }
        }

        /**
         * Follows the same local-or-remote flow as shareImageToWhatsApp, but sends the image
         * alone, with no text, to the Instagram package.
         */
        fun shareImageToInstagram(context: Context, imageUrl: String) {
            if (!TextUtils.isEmpty(imageUrl)) {
                Observable.fromCallable {
                    if (!URLUtil.isHttpUrl(imageUrl) && !URLUtil.isHttpsUrl(imageUrl)) {
                        File(imageUrl)
                    } else {
                        // remote images are downloaded and watermarked into the cache first
                        val dir = QuasaToApplication.getContext().cacheDir
                        val temp = File(dir, "/share/share.jpg")
                        saveWatermarkedImage(imageUrl, temp)
                        temp
                    }
                }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<File> { file ->
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "image/*"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getContentUri(context, file))
                            shareIntent.`package` = context.resources.getString(R.string.share_type_instagram)
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            try {
                                context.startActivity(shareIntent)
                            } catch (e: Exception) {
                                ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.instagram)))
                            }
                        }, ErrorLogConsumer.instance)
            }
        }

        /**
         * Blocks until the full-size image is loaded, crops a portrait image to a centred square,
         * adds a watermark a third of the image width, and saves the result to temp; it must run
         * off the main thread.
         */
        private fun saveWatermarkedImage(imageUrl: String, temp: File) {
            val bitmap = ImageLoader.with(CommonUtils.getAppContext()).asBitmap().load(imageUrl).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            var croppedSrc: Bitmap? = bitmap
            // Only portrait images are cropped: for 1080x1920, y is (1920 - 1080) / 2 = 420,
            // giving a 1080x1080 square starting 420 pixels down, while landscape and square
            // images pass through unchanged.
            if (croppedSrc!!.width < croppedSrc.height) {
                val x = 0
                val y = (croppedSrc.height - croppedSrc.width) / 2
                val width = croppedSrc.width
                val height = croppedSrc.width
                croppedSrc = Bitmap.createBitmap(croppedSrc, x, y, width, height)
            }
            if (croppedSrc != null) {
                val mark = ResourceUtils.getBitmap(R.drawable.water_mark)
                val newWidth = croppedSrc.width / 3
                // The mark keeps its aspect ratio: with a 1080-wide image the new width is 360, so
                // a 200x50 mark becomes 360 wide and 50 * 1.8 = 90 high.
                val newMark = Bitmap.createScaledBitmap(mark, newWidth, (mark.height * (newWidth.toFloat() / mark.width)).toInt(), true)
                val rst = BitmapSaver.overlay(croppedSrc, newMark, 10, 16)
                BitmapSaver.save(rst, temp.absolutePath)
                // The scaled mark and the overlay result are recycled once the save returns,
                // because they are no longer needed.
                newMark.recycle()
                rst.recycle()
            }
            // Only a bitmap made by the crop is recycled here; the loaded bitmap itself is left
            // alone.
            if (croppedSrc != bitmap && croppedSrc != null && !croppedSrc.isRecycled) {
                croppedSrc.recycle()
            }
        }

        /**
         * The message/rfc822 type limits the chooser to apps that handle email; a failed start
         * shows a toast naming email.
         */
        fun shareTextByEmail(context: Context, content: String) {
            if (!TextUtils.isEmpty(content)) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "message/rfc822"
                intent.putExtra(Intent.EXTRA_TEXT, content)
                val shareIntent = Intent.createChooser(intent, ResourceUtils.getString(R.string.share_send_email))
                try {
                    context.startActivity(shareIntent)
                } catch (e: Exception) {
                    CommonUtils.showToast(context, ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.email)))
                }
            }
        }

        fun shareTextBySms(context: Context, content: String) {
            if (!TextUtils.isEmpty(content)) {
                // An smsto URI with no number opens the messaging app without a recipient; the
                // body travels in the sms_body extra.
                val smsUri = Uri.parse("smsto:")
                val shareIntent = Intent(Intent.ACTION_SENDTO, smsUri)
                shareIntent.putExtra("sms_body", content)
                try {
                    context.startActivity(shareIntent)
                } catch (e: Exception) {
                    CommonUtils.showToast(context, ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.message)))
                }
            }
        }

        /**
         * Same as shareTextBySms but with the recipient number placed in the smsto URI, so the
         * number is filled in.
         */
        fun shareTextToPhone(context: Context, content: String, phone: String) {
            if (!TextUtils.isEmpty(content)) {
                val smsUri = Uri.parse("smsto:$phone")
                val shareIntent = Intent(Intent.ACTION_SENDTO, smsUri)
                shareIntent.putExtra("sms_body", content)
                try {
                    context.startActivity(shareIntent)
                } catch (e: Exception) {
                    CommonUtils.showToast(context, ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.message)))
                }
            }
        }

        /**
         * Sends up to two independent backend requests: one for a record id and one for a picture
         * id found in extra. Both fire when both ids are present; a null extra or empty ids send
         * nothing.
         */
        fun shareToQuasaTo(shareParams: ShareParams) {
            val extra = shareParams.extra
            val recordId = extra?.getString(ShareConstants.BundleKeys.recordIdKey)
            if (recordId != null && recordId.isNotEmpty()) {
                val bindProvider = QuasaToApplication.getApplicationComponent().provideApiClient()
                // The io-to-main transformer lets the callback show toasts on the main thread.
                bindProvider.shareApi.shareRx(recordId, ShareContentRequest(shareParams.content))
                        .compose(Transformers.ioMainTransformer())
                        .subscribe(ShareRecordCallback(recordId))
            }
            val pictureId = shareParams.extra?.getString(ShareConstants.BundleKeys.pictureIdKey)
            if (pictureId != null && pictureId.isNotEmpty()) {
                val bindProvider = QuasaToApplication.getApplicationComponent().provideApiClient()
                bindProvider.shareApi.shareToQuasaTo(ShareSMModel(pictureId))
                        .compose(Transformers.ioMainTransformer())
                        .subscribe(SharePictureCallback(pictureId))
            }
        }

        /**
         * Instagram, YouTube and Facebook video shares all go through the same video dialog and
         * differ only in the type id passed.
         */
        fun shareToInstagram(activity: Activity, shareParams: ShareParams) {
            showShareVideoDialog(ShareType.TYPE_INSTAGRAM.typeId, activity, shareParams)
        }

        /**
         * A VIP promotion opens its own screen and skips everything below. Otherwise the chat
         * screens are used when chat sharing is available, and the recording screen with record
         * and song ids is used when it is not.
         */
        fun shareToFriends(isVipPromotion: Boolean, context: Context, shareParams: ShareParams) {
            if (isVipPromotion) {
                ShareToFriendsActivity.launchVipShare(context)
                return
            }

            val recordId = shareParams.extra?.getString(ShareConstants.BundleKeys.recordIdKey)
            val songId = shareParams.extra?.getString(ShareConstants.BundleKeys.songIdKey)
            if (ChatServiceFacade.canShareToChat()) {
                // A chat recording bean in extra takes precedence over a plain chat share bean.
                val isRecordBean = shareParams.extra?.getParcelable<ChatRecordingBean>(ShareConstants.chatRecordingKey)
                if (isRecordBean != null) {
                    ShareToFriendsActivity.launchFromChatRecording(context, recordId, songId, isRecordBean)
                } else {
                    val shareBean = shareParams.extra?.getParcelable<ChatShareBean>(ShareConstants.chatShareKey)
                    // Bundle.getInt returns 0 for a missing key, so the default mode here is used
                    // only when extra itself is null.
                    val shareMode = shareParams.extra?.getInt(ShareConstants.chatShareModeKey)
                            ?: ShareConstants.defaultChatShareMode
                    if (shareMode == ShareConstants.defaultChatShareMode) {
                        ShareToFriendsActivity.launchChatShare(context, shareBean)
                    } else {
                        ShareToFriendsActivity.launchChatShareOther(context, shareBean)
                    }
                }
            } else {
                ShareToFriendsActivity.launchFromRecording(context, recordId, songId)
            }
        }

        fun shareToYouTube(activity: Activity, shareParams: ShareParams) {
            showShareVideoDialog(ShareType.TYPE_YOUTUBE.typeId, activity, shareParams)
        }

        fun shareToFacebookVideo(activity: Activity, shareParams: ShareParams) {
            showShareVideoDialog(ShareType.TYPE_FACEBOOK_VIDEO.typeId, activity, shareParams)
        }

        /**
         * Does nothing unless extra is present and the activity is an AppCompatActivity, since the
         * dialog needs a support fragment manager.
         */
        private fun showShareVideoDialog(typeId: Int, activity: Activity, shareParams: ShareParams) {
            if (shareParams.extra != null && activity is AppCompatActivity) {
                val isLocal = shareParams.extra?.getBoolean(ShareConstants.BundleKeys.isLocalKey, false)
                val videoId = shareParams.videoUrl
                // A record id in extra is preferred; the media path key is read only when no
                // record id is stored.
                val mediaPath = shareParams.extra?.getString(ShareConstants.BundleKeys.recordIdKey) ?: shareParams.extra?.getString(ShareConstants.BundleKeys.mediaPathKey)
                VideoShareDialog.newInstance(typeId, isLocal, videoId, mediaPath, shareParams.title, shareParams.hashTag).showDialogAllowingStateLoss(activity.supportFragmentManager, "share")
            }
        }


        /**
         * No scheduler is set, so loading, watermarking and saving all run on the calling thread,
         * and the blocking image load means callers should not be on the main thread. Failures are
         * logged and leave temp unwritten.
         */
        fun saveArtistImage(imageUrl: String, temp: File, artistName: String?) {
            Observable
                    .just(imageUrl)
                    .map(ImageLoadFunction(imageUrl))
                    .map(ArtistWatermarkFunction(artistName))
                    .subscribe(BitmapSaveConsumer(temp), ErrorLogConsumer.instance)

        }

        /**
         * Returns true when the package manager knows the package; an unknown name throws
         * NameNotFoundException, which is printed and gives false.
         */
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            val manager = context.packageManager
            var info: PackageInfo? = null
            try {
                info = manager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return info != null
        }

        /**
         * Sends a local video file to the Instagram package, using the new-task flag so a
         * non-Activity context can start it.
         */
        fun shareVideoToInstagram(context: Context, urlStr: String?) {
            val type = "video/*"
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = type
            val media = File(urlStr)
            val uri = FileProviderUtils.getFileUri(context, media)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.`package` = ResourceUtils.getString(R.string.share_type_instagram)
            try {
                context.startActivity(shareIntent)
            } catch (e: Exception) {
                CommonUtils.showToast(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.instagram)))
            }

        }

        /**
         * A null context does nothing. The subject joins the title, the app display name and a
         * storage path on separate lines; a null title appears as the text null, while a null
         * hashtag becomes empty text.
         */
        fun shareVideoToYouTube(context: Context?, urlStr: String?, mTitle: String?, mHashTag: String?) {
            if (context != null) {
                val type = "video/*"
                val shareIntent = Intent(Intent.ACTION_SEND)
                val media = File(urlStr)
                val uri = FileProviderUtils.getFileUri(context, media)
                shareIntent.type = type
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "${mTitle}\n${AppConfig.appShowName}\n${AppConfig.buildStoragePath("share")}")
                shareIntent.putExtra(Intent.EXTRA_TEXT, mHashTag ?: "")
                shareIntent.`package` = ResourceUtils.getString(R.string.share_type_youtube)
                try {
                    context.startActivity(shareIntent)
                } catch (e: Exception) {
                    CommonUtils.showToast(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.youtube)))
                }
            }

        }

    }
}

/**
 * Loads the image at full size and ignores the value passed in, using the URL given to the
 * constructor instead; get blocks until the load finishes or fails.
 */
private class ImageLoadFunction(private val imageUrl: String) : Function<String, Bitmap> {

    override fun apply(t: String): Bitmap {
        return ImageLoader.with(CommonUtils.getAppContext()).asBitmap().load(imageUrl).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
    }

}

private class ArtistWatermarkFunction(private val artistName: String?) : Function<Bitmap, Bitmap> {

    override fun apply(t: Bitmap): Bitmap {
        // The artist name gets an at-sign prefix; if the watermark helper returns null, the
        // unmarked bitmap is passed on unchanged.
        return WatermarkHelper.addWatermark(t, artistName?.let { "@$it" }) ?: t
    }

}

private class BitmapSaveConsumer(private val temp: File) : Consumer<Bitmap> {

    /**
     * The bitmap is recycled right after saving, so nothing later in the chain may use it.
     */
    override fun accept(bitmap: Bitmap) {
        BitmapSaver.save(bitmap, temp.absolutePath)
        BitmapUtils.recycle(bitmap)

    }
}

/**
 * Shared error handler for the Rx chains here; it logs only the throwable's message, under an
 * empty tag.
 */
private class ErrorLogConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        LogUtils.e("", t.message)
    }

    companion object {
        /**
         * One shared instance is enough because the consumer holds no state.
         */
        val instance = ErrorLogConsumer()
    }
}

/**
 * Handles the reply to a record share. Success posts a ShareActivityResultModel for that record on
 * RxBus, then shows a success toast with the app name.
 */
class ShareRecordCallback(private val recordId: String) : ApiSubscriber<ApiResponse>() {

    override fun onApiError(code: Int, message: String) {
        // The already-shared code gets its own message; any other API error shows the server's
        // message as it is.
        if (code == ShareConstants.BundleKeys.recordAlreadySharedCode) {
            ToastUtils.showShort(R.string.share_already_to_quasato)
        } else {
            ToastUtils.showShort(message)
        }
    }

    override fun onSuccess(model: ApiResponse) {
        RxBus.getDefault().post(ShareActivityResultModel(true, recordId, 0))
        ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_success, ResourceUtils.getString(R.string.app_name)))
    }

    override fun onFinish() {

    }

    override fun onNetworkError() {
        ToastUtils.showShort(R.string.network_error)
    }

}

/**
 * Handles the reply to a picture share. Success posts a ShareImageModel for the picture on RxBus
 * so listeners can update, then shows the success toast.
 */
class SharePictureCallback(private val pictureId: String) : ApiSubscriber<ApiResponse>() {

    override fun onApiError(code: Int, message: String) {
        // A picture that was already shared gets the same message as a record; other codes show
        // the server's text.
        if (code == ShareConstants.BundleKeys.pictureAlreadySharedCode) {
            ToastUtils.showShort(R.string.share_already_to_quasato)
        } else {
            ToastUtils.showShort(message)
        }
    }

    override fun onSuccess(model: ApiResponse) {
        RxBus.getDefault().post(ShareImageModel(pictureId))
        ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.share_success, ResourceUtils.getString(R.string.app_name)))
    }

    override fun onFinish() {

    }

    /**
     * Network failures show a generic network-error toast rather than any server message.
     */
    override fun onNetworkError() {
        ToastUtils.showShort(R.string.network_error)
    }

}
