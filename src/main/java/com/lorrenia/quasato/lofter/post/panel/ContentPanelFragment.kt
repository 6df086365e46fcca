/*
 * Hosts a composer's element views and relays its text events to the host activity, which must
 * implement ContentPanelListener. After onViewCreated the fragment calls onViewReady, and the host
 * is expected to call bindComposerManager. That call attaches every element to the container,
 * installs a watcher and an input filter on element 1, and restores the attachment passed through
 * newInstance. Later inserts and draft reads go to element 1, while backgrounds go to element 3;
 * image backgrounds are decoded on the io scheduler and then applied on the main thread. Until a
 * manager is bound, most calls do nothing because they go through composerManager?.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.load.DecodeFormat
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.common.utils.ninepatch.NinePatchFactory
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.lofter.composer.ComposerManager
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import com.lorrenia.quasato.lofter.composer.creation.CreationAttachmentProvider
import com.lorrenia.quasato.lofter.composer.draft.MultiLinePattern
import com.lorrenia.quasato.lofter.composer.text.TextElementProvider
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ContentPanelFragment : TrackedFragment2() {

    /**
     * Set in onAttach and cleared in onDetach, so callbacks fired while detached are dropped.
     */
    private var listener: ContentPanelListener? = null
    /**
     * Stays null until bindComposerManager runs.
     */
    private var composerManager: ComposerManager? = null

    private val panelContainer: LinearLayout by bindView(R.id.content_container)

    interface ContentPanelListener {

        fun onViewReady()

        fun onTextLengthChanged(length: Int)

        fun onHashtagTyped()

        fun onAtTyped()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_picasso_content_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From this point the inflated layout, including panelContainer, exists for the host to
        // bind into.
        listener?.onViewReady()
    }

    // Element 1 of the composer is the text element, element 3 the creation attachment.
    fun clearTextContent() {
        // This only requests focus on the text element after a delay and leaves its text
        // unchanged.
        val textProvider = composerManager?.getElement(1) as? TextElementProvider
        textProvider?.requestFocusDelayed()
    }

    fun bindComposerManager(composerManager: ComposerManager) {
        this.composerManager = composerManager

        // Places every composer element's view inside the panel's linear container.
        this.composerManager?.attachAll(panelContainer)

        val textProvider = composerManager.getElement(1) as? TextElementProvider

        textProvider?.addTextWatcher(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                // The length comes from MultiLinePattern.getTextLength rather than s.length, so it
                // can differ from the raw character count.
                listener?.onTextLengthChanged(MultiLinePattern.getTextLength(s))
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A single inserted character with nothing replaced, for example typing "#" at
                // offset 5 gives start=5 and count=1, so subSequence(5, 6) is "#". Pasting "a#"
                // gives count=2 and is ignored.
                if (before == 0 && count == 1) {
                    val inputString = s.subSequence(start, start + count).toString()
                    when (inputString) {
                        "#" -> listener?.onHashtagTyped()
                    }
                }
            }

        })

        val textProvider2 = composerManager.getElement(1) as? TextElementProvider
        // Returning "" drops the input, while null keeps it unchanged. Only input that is exactly
        // "@" is swallowed and reported, so the host can insert a mention instead; "@@" or "a@"
        // passes through.
        textProvider2?.setFilter(object : InputFilter {

            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                if (source != null && source.isNotEmpty() && "@" == source.toString()) {
                    listener?.onAtTyped()
                    return ""
                }
                return null
            }

        })

        // The key matches the one written in newInstance, and the value may be null.
        val defaultAttachment = arguments?.getParcelable<CompositeAttachment>("composite_attachment")
        composerManager.restoreAttachment(defaultAttachment)
    }

    fun insertTopic(topicContent: String) {
        val textProvider = composerManager?.getElement(1) as? TextElementProvider
        textProvider?.insertTopic(topicContent)
    }

    fun insertMention(userId: String, userName: String) {
        val textProvider = composerManager?.getElement(1) as? TextElementProvider
        textProvider?.insertMention(userId, userName)
    }

    fun insertText(text: String?) {
        if (text != null) {
            val textProvier = composerManager?.getElement(1) as? TextElementProvider
            textProvier?.appendText(text)
        }
    }

    fun getDraftAttachment(): Observable<CompositeAttachment> {
        // Runs on the subscriber's thread. If no manager is bound, or it returns null, the stream
        // ends with IllegalArgumentException.
        return Observable.fromCallable {
            composerManager?.createAttachment()
                ?: throw IllegalArgumentException("draft from content panel is null")
        }
    }

    fun applyBackground(model: StickerModels.BackgroundModel?) {
        // A null model has a null index, so it falls into the else branch and then does nothing
        // because imageUrl is also null.
        if (model?.index == "empty_model_index") {
            val provider = composerManager?.getElement(3) as? CreationAttachmentProvider
            provider?.clearBackground()
        } else {
            model?.imageUrl?.let {
                // A value such as "#FF0000" is taken as a color. Color.parseColor throws on the
                // caller's thread if the format is invalid.
                if (it.startsWith("#")) {
                    val provider = composerManager?.getElement(3) as? CreationAttachmentProvider
                    provider?.applyBackgroundColor(Color.parseColor(it))
                } else {
                    loadBackground(Uri.parse(it))
                }
            }

        }
    }

    private fun loadBackground(uri: Uri) {
        // The dialog is dismissed by both the success path and ProgressErrorHandler.
        val progress = LoadingDialog(activity)
        progress.show(false)
        val disposable = Observable.just(uri).subscribeOn(Schedulers.io())
            .map(BitmapLoadFunction)
            .map { bitmap ->
                // density chosen so the bitmap is drawn across the screen's width
                val dpi = bitmap.width * resources.displayMetrics.densityDpi / resources.displayMetrics.widthPixels
                // For example, with densityDpi 480 and a screen 1080 px wide, a 540 px bitmap gets
                // 540*480/1080 = 240 dpi and is then drawn at 1080 px. Integer division truncates
                // any remainder.
                bitmap.density = dpi
                NinePatchFactory.createDrawable(App.INSTANCE, bitmap, null)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the main thread after observeOn.
                val provider = composerManager?.getElement(3) as? CreationAttachmentProvider
                provider?.applyBackground(it)
                progress.dismiss()
            }, ProgressErrorHandler(progress))

        // Registers the subscription with the base class.
        addDisposable(disposable)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails here at attach time.
        if (context is ContentPanelListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private class ProgressErrorHandler(private val progress: LoadingDialog) : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            // The error is reported and the dialog closed, and the background is left unchanged.
            CrashReport.postCatchedException(it)
            progress.dismiss()
        }

    }

    private object BitmapLoadFunction : Function<Uri, Bitmap> {

        override fun apply(it: Uri): Bitmap {
            // Glide's get() blocks, which is why this map runs on Schedulers.io(). Int.MIN_VALUE
            // is Glide's original-size marker, and dontTransform keeps the decoded pixels
            // unscaled.
            return ImageLoader.with(CommonUtils.getAppContext()).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).dontTransform()
                .load(it).submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
        }

    }

    companion object {

        fun newInstance(compositeAttachment: CompositeAttachment?): ContentPanelFragment {
            val fragment = ContentPanelFragment()
            val args = Bundle()
            // A null attachment is stored as null, and bindComposerManager passes it to
            // restoreAttachment as it is.
            args.putParcelable("composite_attachment", compositeAttachment)
            fragment.arguments = args
            return fragment
        }
    }
}
