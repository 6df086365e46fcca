/*
 * Hosts a user's profile page: it reads the user id, card key, collab flag and log bean from the
 * intent, embeds a UserProfileFragment and lays the page out under a transparent status bar. Two
 * event bus subscriptions react to outside changes. One swaps the back and menu icons between dark
 * and white when the fragment reports the status area's tone. The other reopens the page when a
 * login makes the shown user the current one. When viewing someone else, a menu offers
 * block/unblock and report; a confirmed block goes to the presenter's blockUser, whose outcome
 * returns through setBlocked and the toast methods.
 */
package com.lorrenia.quasato.profile

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.general.view.dialog.ChoiceDialogAdapter
import com.lorrenia.quasato.general.view.dialog.ChoiceItem
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.profile.event.ProfileStatusEvent
import com.lorrenia.quasato.profile.contract.BlockUserContract
import com.lorrenia.quasato.profile.presenter.BlockUserPresenter
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers

class ProfileActivity : PresenterActivity<BlockUserContract.Presenter, BlockUserContract.View>(), View.OnClickListener, BlockUserContract.View {

    /**
     * Required: a null or empty value makes onCreate finish the activity before any view is set
     * up.
     */
    private var userId: String? = null
    private var cardKey: String? = null
    /**
     * Only the exact value of collabTag turns on the fragment's collab flag; any other value,
     * including null, leaves the fragment's own default.
     */
    private var isCollab: String? = null
    /**
     * Source for getSource; when absent the source falls back to "other".
     */
    private var logBean: LogRecordBean? = null
    /**
     * Assigned in onCreate before setContentView, which is what triggers onContentChanged, the
     * first place that uses it.
     */
    private lateinit var profileFragment: UserProfileFragment

    /**
     * Stays null until onContentChanged finds it, so the status event handler reaches it only
     * through a safe call.
     */
    private var backButton: ImageButton? = null
    val mIvMenu: ImageView by bindView(R.id.iv_menu)

    /**
     * Kept so the menu's item click listener can dismiss the dialog it belongs to.
     */
    private var menuDialog: AlertDialog? = null
    private val collabTag = "collab"

    override fun getPage(): String {
        return "profile"
    }

    override fun getSource(): String {
        return logBean?.page ?: "other"
    }

    override fun createPresenter(): BlockUserContract.Presenter {
        return BlockUserPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuasaToApplication.getAppComponent().inject(this)
        userId = intent.getStringExtra("userId")
        cardKey = intent.getStringExtra("cardKey")
        isCollab = intent.getStringExtra("is_collab")
        // An early return also skips setContentView, so onContentChanged never runs against the
        // uninitialised profileFragment.
        if (userId.isNullOrEmpty()) {
            finish()
            return
        }
        // Must be read before the next line, because getSource() derives the fragment's source
        // from this bean.
        logBean = intent.getParcelableExtra("logBean")
        profileFragment = UserProfileFragment.newInstance(userId!!, getSource(), "profile", cardKey)
        EventLogger.getInstance().trackVisit(getPage(), null, getSource(), null)
        // On KitKat only a translucent status bar is possible; from Lollipop that flag is cleared
        // and the layout is drawn full screen behind a transparent status bar instead.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        // setContentView calls onContentChanged, which commits the fragment and wires the toolbar
        // buttons.
        setContentView(R.layout.activity_profile)
        // A dark status area gets the dark icon selectors and a light one the white variants, so
        // the icons stay visible over the profile header.
        addDisposable(EventBus.getDefault().toObservable(ProfileStatusEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { profileStatusEvent ->
            if (profileStatusEvent.isStatusDark) {
                backButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.common_icon_navigation_back_selector))
                mIvMenu.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_more_black_selector))
            } else {
                backButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.common_icon_navigation_back_white_selector))
                mIvMenu.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_more_white_selector))
            }
        })
        // After logging in as the shown user, reopen the page as the own profile
        addDisposable(EventBus.getDefault().toObservable(LoginEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (UserManager2.isCurrentUser(userId)) {
                ActivityJumpUtil.openProfile(this@ProfileActivity, userId)
                finish()
            }
        })
    }

    /**
     * Shows the menu only when someone is logged in and the shown user is someone else; for
     * example, a null current id or an id equal to userId hides it.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.stb_profile, profileFragment)
        ft.commit()
        // commit() only schedules the transaction, so the flag is set on the instance before the
        // fragment is attached.
        if (collabTag == isCollab) {
            profileFragment.collab = true
        }
        backButton = findViewById<View>(R.id.imb_backward) as ImageButton
        backButton?.setOnClickListener(this)
        val currentUserId = UserManager2.getCurrentUserId()
        if (currentUserId != null && currentUserId != userId) {
            mIvMenu.visibility = View.VISIBLE
            mIvMenu.setOnClickListener {
                // The fragment loads the user itself; until it has, getUser() is null and a tap on
                // the menu does nothing.
                val userBean = profileFragment.getUser()
                if (userBean != null) {
                    showActionMenu(userBean)
                }
            }
        } else {
            mIvMenu.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Any shared playback is paused each time this page comes to the foreground.
        PlayerManager.pause()
    }

    /**
     * Presenter callback after a block or unblock; updating the cached model makes the next menu
     * label and block dialog text show the new state.
     */
    override fun setBlocked(isBlock: Boolean) {
        profileFragment.getUser()?.isBlocked = isBlock
    }

    /**
     * Null and non-positive values are ignored, since zero is never a valid resource id.
     */
    override fun showToastResource(strRes: Int?) {
        if (strRes != null && strRes > 0) {
            showToast(ResourceUtils.getString(strRes))
        }
    }

    override fun showToast(toastContent: String?) {
        if (toastContent != null) {
            ToastUtils.showShort(toastContent)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imb_backward -> finish()
            else -> {
            }
        }
    }

    private fun showActionMenu(userBean: UserModel) {
        // Each item carries an action code: 1 block/unblock, 2 report, 3 cancel; the click handler
        // switches on this code rather than the list position. The first label reflects the
        // current blocked state.
        val items = arrayListOf(ChoiceItem(getString(if (userBean.isBlocked.isTrue()) R.string.text_unblock else R.string.text_block), 0, 1),
            ChoiceItem(getString(R.string.text_Report), 0, 2),
            ChoiceItem(getString(R.string.Cancel), 0, 3))
        val menuView = STBaseDialogView.Builder(this)
            .titleEnable(false)
            .listAdapter(ChoiceDialogAdapter(items, this))
            .onItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                when (items[position].action) {
                    // The block confirmation opens only after the login dialog emits a status
                    // whose now flag is true.
                    1 -> {
                        if (!isActivityValid()) {
                            UserManager2.showLoginDialog(App.INSTANCE, false)
                                .subscribe { loginStatus ->
                                    if (loginStatus.now) {
                                        createBlockDialog(userBean).show()
                                    }
                                }
                        }
                    }
                    2 -> {
                        // The id is read again from the fragment's loaded user rather than from
                        // the intent's userId.
                        val userId = profileFragment.getUser()?.userID
                        if (userId != null && !isActivityValid()) {
                            ReportHelper.startReport(this@ProfileActivity, 2, userId)
                        }
                    }
                    else -> {
                    }
                }
                // Runs for every item, so cancel (3) just closes the menu.
                menuDialog?.dismiss()
            })
            .build()
        // Shown only when a dialog was built and the activity is still alive.
        menuDialog = AlertDialogs.showViewDialog(this, menuView, true)
        if (menuDialog != null && isActivityAlive()) {
            menuDialog?.show()
        }
    }

    /**
     * The dialog text and the confirm action both follow the current state: a blocked user gets
     * the unblock texts and confirm sends blockUser(id, false); otherwise the block texts and
     * true. If userID is null, confirm only dismisses. The caller is responsible for show().
     */
    private fun createBlockDialog(userBean: UserModel): AlertDialog {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val dialog: AlertDialog = alertDialogBuilder.create()
        val view: View = LayoutInflater.from(this).inflate(R.layout.layout_block_dialog, null, false)
        val titleTV = view.findViewById<View>(R.id.title) as TextView
        val btnCancel = view.findViewById<View>(R.id.btn_cancel) as TextView
        val btnConfirm = view.findViewById<View>(R.id.btn_block) as TextView
        val contentTV = view.findViewById<View>(R.id.content) as TextView
        if (userBean.isBlocked.isTrue()) {
            titleTV.text = ResourceUtils.getStringFormatted(R.string.block_users_list_unblock_dialog_title, userBean.stageName)
            contentTV.text = ResourceUtils.getString(R.string.unblock_user_dialog_content)
            btnConfirm.text = ResourceUtils.getString(R.string.text_unblock)
        } else {
            titleTV.text = ResourceUtils.getStringFormatted(R.string.block_user_title_template, userBean.stageName)
            contentTV.text = ResourceUtils.getString(R.string.block_user_dialog_content)
            btnConfirm.text = ResourceUtils.getString(R.string.text_block)
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            userBean.userID?.let {
                presenter().blockUser(it, !userBean.isBlocked.isTrue())
            }
        }
        dialog.setView(view)
        return dialog
    }
}
