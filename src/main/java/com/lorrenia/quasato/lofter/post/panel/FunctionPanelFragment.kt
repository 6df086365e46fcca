/*
 * Drives the bottom function panel of a post composer. It restores location and comment state from
 * a CompositeAttachment passed in arguments, shows a sticker strip fed by its presenter, and
 * forwards button taps and sticker choices to the hosting activity through FunctionPanelListener.
 * The host must implement that interface, and onPanelReady fires only after the listeners are
 * bound and any topic panel is attached. bindItemListener asks the presenter to load stickers, and
 * the presenter's showStickers callback stores the list that the show-all dialog later filters. A
 * keyboard height listener, registered in onStart and removed in onDestroy, keeps the function bar
 * above the keyboard.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.LinearLayout
import com.lorrenia.common.location.LocationModel
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setBottomMargin
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.framework.utils.keyboard.KeyboardHelper.KeyboardHeightListener
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.composer.ComposerFunctionView
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import com.lorrenia.quasato.lofter.composer.comment.CommentAttachment
import com.lorrenia.quasato.lofter.composer.location.LocationAttachment
import com.lorrenia.quasato.lofter.post.adapter.StickerComponent
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels.BackgroundModel
import com.lorrenia.quasato.lofter.post.capture.StickerPresenter
import com.lorrenia.quasato.lofter.post.contract.StickerSelectContract
import com.lorrenia.quasato.lofter.post.view.CreationSelectView

/**
 * 添加贴纸、选择贴图界面
 */
class FunctionPanelFragment : MvpSupportFragment<StickerSelectContract.StickerSelectPresenter, StickerSelectContract.StickerSelectView>(), StickerSelectContract.StickerSelectView, StickerPickerDialog.OnStickerSelectedListener {
    /**
     * Last list delivered by showStickers, and null until then. It feeds both the show-all dialog
     * and, through newPresenter, the presenter's initial list.
     */
    private var models: List<BackgroundModel>? = null
    private var listener: FunctionPanelListener? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Attachments passed in at creation. bindListeners reads them once to restore location and
     * comment state, and the value may be null.
     */
    private var compositeAttachment: CompositeAttachment? = null

    private val commentView: LinearLayout by bindView(R.id.ll_comment)
    private val commentCheckBox: CheckBox by bindView(R.id.cb_comment)

    /**
     * Read from arguments in onCreate. When true, bindListeners embeds a TopicPanelFragment.
     */
    private var needRecommendTopic: Boolean = false

    private var topicPanel: TopicPanelFragment? = null

    private val creationSelectView: CreationSelectView by bindView(R.id.creation_choose_view)
    private val composerFunctionView: ComposerFunctionView by bindView(R.id.bottom_control_view)

    /**
     * Uses the reported keyboard height as the bottom margin of the control bar. The margin is
     * raised only on API 19 and above, while hiding always resets it to 0.
     */
    private val keyboardListener: KeyboardHeightListener = object : KeyboardHeightListener {
        override fun onKeyboardShown(height: Int) {
            if (Build.VERSION.SDK_INT >= 19) {
                composerFunctionView.setBottomMargin(height)
            }
        }

        override fun onKeyboardHidden(height: Int) {
            composerFunctionView.setBottomMargin(0)

        }
    }

    private var locationModel: LocationModel? = null

    /**
     * Callbacks the hosting activity must implement, because onAttach rejects any other host.
     */
    interface FunctionPanelListener {
        fun onPanelReady()
        fun onTopicSelected(topicModel: TopicModel?)
        fun onStickerChosen(backgroundModel: BackgroundModel)
        fun onImageClicked()

        fun onAtClicked()
        fun onTopicClicked()
        fun onLocationClicked()
    }

    override fun createPresenter(): StickerSelectContract.StickerSelectPresenter {
        return newPresenter()
    }

    /**
     * Builds the presenter with whatever models holds at that moment, which is null unless
     * showStickers has already run.
     */
    fun newPresenter(): StickerSelectContract.StickerSelectPresenter {
        return StickerPresenter(this.models)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are optional, and a missing bundle or attachment leaves compositeAttachment
        // null.
        arguments?.getParcelable<CompositeAttachment>(ARG_COMPOSITE_ATTACHMENT)?.let {
            compositeAttachment = it
        }

        needRecommendTopic = arguments?.getBoolean(ARG_NEED_RECOMMEND_TOPIC).isTrue()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing at attach time means listener is set for the whole attached lifetime. A host
        // that does not implement FunctionPanelListener crashes here.
        if (context is FunctionPanelListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_picasso_function_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        // Called last so that, when the host reacts, it sees the restored attachments and the
        // committed topic panel.
        listener?.onPanelReady()
    }

    private fun bindListeners() {
        // The show-all entry hides the keyboard first. It then opens a StickerPickerDialog on the
        // activity's fragment manager with this fragment as its selection listener, passing null
        // if no stickers were delivered yet. Picks come back through onStickerSelected.
        creationSelectView.setShowAllClickListener {
            KeyboardHelper.hideKeyboard(activity)
            activity?.let {
                // 过滤空白item
                StickerPickerDialog.newInstance(models?.filter { it.index != "empty_model_index" })
                    .apply { setListener(this@FunctionPanelFragment) }.showDialogAllowingStateLoss(
                        it.supportFragmentManager,
                        StickerPickerDialog::class.java.simpleName
                    )
            }
        }
        composerFunctionView.setImageButtonClickListener { listener?.onImageClicked() }
        composerFunctionView.setAtButtonClickListener { listener?.onAtClicked() }
        composerFunctionView.setTopicButtonClickListener { listener?.onTopicClicked() }
        composerFunctionView.setLocationClickListener { listener?.onLocationClicked() }

        (compositeAttachment?.getAttachment(7) as LocationAttachment?)?.let {
            // Runs only when slot 7 of the composite holds a location attachment. A missing
            // composite or an empty slot leaves the location unset.
            applyLocationAttachment(it)
        }

        (compositeAttachment?.getAttachment(8) as CommentAttachment?)?.let {
            // Runs only when slot 8 holds a comment attachment. Otherwise the checkbox keeps its
            // layout default.
            applyCommentAttachment(it)
        }

        // The topic panel is added only when the arguments ask for it, so topic_panel stays empty
        // otherwise.
        if (needRecommendTopic) {
            setupTopicPanel()
        }
    }

    /**
     * commitNowAllowingStateLoss commits synchronously, so the child panel exists before
     * bindListeners returns and before onPanelReady. replace drops any fragment already in
     * topic_panel, and topic taps from the child go straight to the host, including a null topic.
     */
    private fun setupTopicPanel() {
        TopicPanelFragment.newInstance()
            .also { this.topicPanel = it }
            .apply {
                setTopicListener {
                    this@FunctionPanelFragment.listener?.onTopicSelected(it)
                }
            }.let {
                childFragmentManager.beginTransaction().replace(R.id.topic_panel, it).commitNowAllowingStateLoss()
            }
    }

    fun setMaxTextLength(length: Int) {
        composerFunctionView.setMaxTextLength(length)

    }

    fun setTextCount(count: Int) {
        composerFunctionView.updateTextCount(count)
    }

    /**
     * Shared by dialog picks and strip picks. The host is told first, then the presenter records
     * the selection, and then notifyDataChanged refreshes the strip.
     */
    override fun showSelectedSticker(model: BackgroundModel) {
        listener?.onStickerChosen(model)
        (presenter as StickerSelectContract.StickerSelectPresenter).selectSticker(model)
        creationSelectView.notifyDataChanged()
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            // The returned layout listener is kept so the next onStart and onDestroy can pass it to
            // removeKeyboardListener.
            globalLayoutListener?.let { old -> KeyboardHelper.removeKeyboardListener(it, old) }
            globalLayoutListener = KeyboardHelper.addKeyboardListener(it, keyboardListener)
        }
    }

    /**
     * A null or empty list hides the strip. A non-empty list is handed to the strip, but its
     * visibility is left as it was.
     */
    override fun showStickers(models: List<BackgroundModel>?) {
        this.models = models
        if (CollectionUtils.isEmpty(this.models)) {
            creationSelectView.visibility = View.GONE
        } else {
            creationSelectView.setData(this.models)
        }
    }

    override fun onStickerSelected(model: BackgroundModel) {
        showSelectedSticker(model)
    }

    /**
     * Removes the registration stored by the latest onStart before the superclass tears down.
     */
    override fun onDestroy() {
        activity?.let {
            KeyboardHelper.removeKeyboardListener(it, globalLayoutListener)
        }

        super.onDestroy()
    }

    fun getLocationModel(): LocationModel? {
        return locationModel
    }

    /**
     * Stores the model and passes its name to the bar. Passing null stores null and hands a null
     * name to the bar.
     */
    fun setLocationModel(locationModel: LocationModel?) {
        this.locationModel = locationModel
        composerFunctionView.setLocationName(locationModel?.name)
    }

    /**
     * Rebuilds a LocationModel from the attachment's name and coordinates only. The other
     * constructor arguments are null, and a null latitude or longitude stays null.
     */
    private fun applyLocationAttachment(locationAttachment: LocationAttachment) {
        LocationModel(
            null,
            locationAttachment.name,
            null,
            locationAttachment.latitude?.toDouble(),
            locationAttachment.longitude?.toDouble(),
            null
        ).let { setLocationModel(it) }
    }

    private fun applyCommentAttachment(commentAttachment: CommentAttachment) {
        // A comment type of 1 checks the box. Any other value, such as 0 or 2, unchecks it.
        commentCheckBox.isChecked = commentAttachment.getCommentType() == 1
    }

    fun isCommentChecked(): Boolean {
        return commentCheckBox.isChecked
    }

    fun setImageFunctionEnable(enable: Boolean) {
        composerFunctionView.setImageFunctionEnable(enable)
    }

    fun setImageFunctionVisible(visibility: Int) {
        composerFunctionView.setImageFunctionVisible(visibility)
    }

    fun setTopicFunctionVisible(visibility: Int) {
        composerFunctionView.setTopicFunctionVisible(visibility)
    }

    fun setListVisible(visibility: Int) {
        creationSelectView.visibility = visibility
    }

    /**
     * Hooks up taps on strip items, then starts the sticker load whose result arrives in
     * showStickers. Until the host calls this, the strip has no data.
     */
    fun bindItemListener() {
        creationSelectView
            .setItemListener(object : StickerComponent.StickerListener {
                override fun onStickerSelected(model: BackgroundModel) {
                    showSelectedSticker(model)
                }
            })
        (presenter as StickerSelectContract.StickerSelectPresenter).loadStickers()
    }

    /**
     * Reveals the comment row and routes a tap anywhere on it through performClick. That way the
     * checkbox's own click handling toggles it.
     */
    fun showCommentEntry() {
        commentView.visibility = View.VISIBLE

        commentView.setOnClickListener { commentCheckBox.performClick() }
    }


    companion object {
        private const val ARG_COMPOSITE_ATTACHMENT = "composite_attachment"
        private const val ARG_NEED_RECOMMEND_TOPIC = "need_recommend_topic"
        /**
         * Puts both values in the arguments bundle so they come back when the fragment is
         * re-created; onCreate reads them.
         */
        fun newInstance(compositeAttachment: CompositeAttachment?, needRecommendTopic: Boolean): FunctionPanelFragment {
            val fragment = FunctionPanelFragment()
            val args = Bundle()
            args.putParcelable(ARG_COMPOSITE_ATTACHMENT, compositeAttachment)
            args.putBoolean(ARG_NEED_RECOMMEND_TOPIC, needRecommendTopic)
            fragment.arguments = args
            return fragment
        }
    }
}
