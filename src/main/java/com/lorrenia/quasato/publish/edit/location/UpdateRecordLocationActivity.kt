/*
 * Lets the user pick a location for a record, either from nearby results or from a keyword search,
 * and returns the choice to the caller. The activity is the passive view. Search input, permission
 * results and retry buttons call the presenter, and the presenter answers through showLocations,
 * setLoading, the error and prompt methods and finishWithResult. The "selected_location" extra
 * carries the current choice in through start and setIntent, and carries the final choice out
 * through setResult. Row clicks go straight to the presenter, because the presenter is passed to
 * the adapter as the click listener.
 */
package com.lorrenia.quasato.publish.edit.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.backgroundDrawable
import com.lorrenia.common.location.LocationModel
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import java.util.concurrent.TimeUnit

class UpdateRecordLocationActivity : PresenterActivity<UpdateRecordLocationContract.Presenter, UpdateRecordLocationContract.View>(), UpdateRecordLocationContract.View {
    private val mCancel: TextView by bindView(R.id.cancel_action)
    private val mIvLocate: ImageView by bindView(R.id.iv_locate)
    val mEtSearch: EditText by bindView(R.id.et_search)
    val mRecyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val mNoContentView: RelativeLayout by bindView(R.id.no_content_view)
    private val mTvNoContentText: TextView by bindView(R.id.tv_no_content)
    private val mTvNoContentButton: TextView by bindView(R.id.tv_button)

    private val mProgressBar: STProgress by lazy {
        STProgress(this)
    }
    /**
     * Built on first access in setupViews. The presenter is the listener for both row types, so
     * row clicks never pass through the activity.
     */
    private val mAdapter: UpdateRecordLocationAdapter by lazy {
        UpdateRecordLocationAdapter(presenter())
    }

    private val mRxPermission: RxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * False when there is no intent or no theme extra, and false selects the black theme and the
     * black search background.
     */
    private val isThemeWhite: Boolean by lazy {
        intent != null && intent.getBooleanExtra("selected_theme", false)
    }

    companion object {
        /**
         * The current location is passed only when one exists, while the theme flag is always
         * passed. The result arrives in the caller's onActivityResult under requestCode.
         */
        fun start(activity: Activity, requestCode: Int, model: LocationModel?, isWhite: Boolean) {
            val intent = Intent(activity, UpdateRecordLocationActivity::class.java)
            if (model != null) {
                intent.putExtra("selected_location", model)
            }
            intent.putExtra("selected_theme", isWhite)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun createPresenter(): UpdateRecordLocationContract.Presenter {
        return LocationPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout picks up its
        // attributes.
        if (isThemeWhite) {
            setTheme(R.style.WhiteLocationTheme)
        } else {
            setTheme(R.style.BlackLocationTheme)
        }
        setContentView(R.layout.activity_update_record_location)
        // The presenter gets the intent before the first load or search is requested below.
        presenter().setIntent(intent)
        setupViews()
        observeSearchInput()
        checkLocationPermission()
    }

    private fun setupViews() {
        mCancel.setOnClickListener {
            onBackPressed()
        }
        mIvLocate.setOnClickListener {
            checkLocationPermission()
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
        mRecyclerView.adapter = mAdapter
        if (isThemeWhite) {
            mEtSearch.backgroundDrawable = ResourceUtils.getDrawable(R.drawable.rounded_rect_search_bg)
        } else {
            mEtSearch.backgroundDrawable = ResourceUtils.getDrawable(R.drawable.rounded_rect_search_bg_black)
        }
    }

    /**
     * Two paths start a search. The keyboard's search action runs at once, while typing runs 800
     * ms after the last change. For example, three letters typed 200 ms apart give a single
     * search, 800 ms after the third letter.
     */
    private fun observeSearchInput() {
        addDisposable(RxTextView.editorActionEvents(mEtSearch)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                        onSearchTextChanged(it.view())
                    }
                }
        )
        addDisposable(RxTextView.textChangeEvents(mEtSearch)
                .debounce(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onSearchTextChanged(it.view())
                }
        )
    }

    private fun onSearchTextChanged(view: TextView) {
        val keyword = view.text?.toString()
        // Empty text starts nothing, so clearing the field leaves the current list as it is.
        if (keyword?.isNotEmpty().isTrue()) {
            presenter().searchLocations(keyword!!)
        }
    }

    private fun checkLocationPermission() {
        // Clearing the field replaces any pending debounced keyword with empty text, which
        // onSearchTextChanged ignores. A search typed just before therefore does not follow the
        // location load.
        mEtSearch.setText("")
        // If the permission is already held, the load starts at once. Otherwise it starts only
        // when the request result comes back granted.
        if (mRxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            presenter().loadLocations()
        } else {
            addDisposable(mRxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe {
                        // A denial that still allows a rationale does nothing here, and no load is
                        // started.
                        if (it.granted) {
                            presenter().loadLocations()
                        } else if (!it.shouldShowRequestPermissionRationale) {
                            // Denied without a rationale to show: send the user to the settings
                            PermissionUtils.openPermissionSettings(this, 0)
                        }
                    })
        }
    }

    override fun showLocations(models: List<Any>) {
        mAdapter.updateModels(models)
    }

    override fun refreshList() {
        // Rebinds rows from their current models. Bind reads the selected flags, so this is how
        // in-place changes to those flags reach the screen.
        mAdapter.notifyDataSetChanged()
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            mProgressBar.show()
        } else {
            mProgressBar.dismiss()
        }
    }

    /**
     * The three error and prompt states share one no-content view. Each call replaces its text and
     * its button listener, so the state shown last decides what the button does. Here the retry
     * re-reads whatever is in the search field at the moment of the tap.
     */
    override fun showSearchError() {
        mNoContentView.visibility = View.VISIBLE
        mTvNoContentText.text = ResourceUtils.getString(R.string.recording_edit_location_retry_content)
        mTvNoContentButton.text = ResourceUtils.getString(R.string.retry)
        mTvNoContentButton.setOnClickListener {
            onSearchTextChanged(mEtSearch)
        }
    }

    override fun showLoadError() {
        mNoContentView.visibility = View.VISIBLE
        mTvNoContentText.text = ResourceUtils.getString(R.string.recording_edit_location_retry_content)
        mTvNoContentButton.text = ResourceUtils.getString(R.string.retry)
        mTvNoContentButton.setOnClickListener {
            presenter().loadLocations()
        }
    }

    override fun showSettingsPrompt() {
        mNoContentView.visibility = View.VISIBLE
        mTvNoContentText.text = ResourceUtils.getString(R.string.recording_edit_location_setting_content)
        mTvNoContentButton.text = ResourceUtils.getString(R.string.recording_edit_location_setting_button_content)
        mTvNoContentButton.setOnClickListener {
            PermissionUtils.openLocationSettings(this)
        }
    }

    override fun hideNoContent() {
        mNoContentView.visibility = View.GONE
    }

    override val context: Context
        get() = this

    override fun finishWithResult() {
        val intent = Intent()
        // With no selection from the presenter, the result is still RESULT_OK, just without the
        // extra.
        val model = presenter().getSelectedLocation()
        if (model != null) {
            intent.putExtra("selected_location", model)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Hide the keyboard when a touch starts outside the focused view
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (SystemUtils.isTouchOutsideEditText(v, ev)) {
                KeyboardHelper.hideKeyboard(this)
            }
        }
        // The event is always passed on, so the tap that hides the keyboard still reaches the view
        // underneath.
        return super.dispatchTouchEvent(ev)
    }
}
