/*
 * Drives a location picker: it loads nearby places or keyword search results, marks the entry
 * matching the remembered selection, and hands the user's choice back when the view finishes.
 * After each load or search, the shared mModels list holds location entries plus one hide-location
 * entry inserted at index 0. selectedPlaceId decides which entry is flagged, and selectedLocation
 * is what getSelectedLocation returns. attachView must run before any load, because it creates
 * both services from the view's context; until then the calls on null services do nothing.
 * setIntent seeds the selection, and detachView closes the services.
 */
package com.lorrenia.quasato.publish.edit.location

import android.content.Intent
import com.lorrenia.common.location.LocationFetcher
import com.lorrenia.common.location.LocationModel
import com.lorrenia.common.location.LocationProvider
import com.lorrenia.common.utils.LocationUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.cache.CacheSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.edit.location.LocationComponent.LocationItem
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationContract.View as LocationView
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LocationPresenter : UpdateRecordLocationContract.Presenter() {

    /**
     * One instance is reused for every render, and prependHideOption re-inserts it after each load
     * or search.
     */
    private val mHideLocationModel by lazy { HideLocationComponent.HideItem(ResourceUtils.getString(R.string.recording_edit_location_subtitle)) }
    private val mModels by lazy<MutableList<Any>> { ArrayList() }
    /**
     * Each flag lets only one run of its operation proceed, so calls made while it is running are
     * ignored. The completion or error path clears the flag.
     */
    private var isResolvingLocation = false
    private var isLoadingLocations = false
    private var isSearchingKeyword = false
    /**
     * Holds HIDE_LOCATION_ID when the hide entry is chosen or no location was passed in, and
     * otherwise a real placeId.
     */
    private var selectedPlaceId: String? = null
    /**
     * null means the hide option, which is also the result when nothing was passed in.
     */
    private var selectedLocation: LocationModel? = null
    private var locationService: LocationProvider? = null
    private var addressService: LocationFetcher? = null

    /**
     * Marks an entry as selected when its placeId matches selectedPlaceId, so the choice
     * survives every reload or search.
     */
    private val locationTransformer = ObservableTransformer<List<LocationModel?>?, List<LocationItem>> { upstream ->
        upstream.map { addresses ->
            addresses.orEmpty().filterNotNull().map {
                LocationItem(
                    it.placeId,
                    it.latitude,
                    it.longitude,
                    it.name,
                    it.address
                ).apply { selected = selectedPlaceId == it.placeId }
            }
        }
    }

    override fun attachView(view: LocationView?) {
        super.attachView(view)
        // The services are only created when both the view and its context are non-null.
        view?.context?.let { context ->
            locationService = LocationProvider(context)
            addressService = LocationFetcher(context)
        }
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        selectedLocation = intent?.getParcelableExtra("selected_location")
        // With no "selected_location" extra, the hide entry starts out selected.
        selectedPlaceId = if (selectedLocation == null) HIDE_LOCATION_ID else selectedLocation?.placeId
    }

    override fun onItemClick(position: Int, clickedModel: Any) {
        if (clickedModel is LocationItem) {
            // An entry with both coordinates is chosen at once. An entry missing either one is
            // first resolved through locationService, which fills the coordinates in and then
            // selects it.
            if (clickedModel.latitude != null && clickedModel.longitude != null)
                selectLocation(clickedModel)
            else
                resolveLocation(clickedModel)
        } else if (clickedModel is HideLocationComponent.HideItem) {
            hideLocation()
        }
    }

    private fun selectLocation(clickedModel: LocationItem) {
        // Clearing every flag first leaves exactly one entry selected in mModels.
        clearSelections()
        selectedPlaceId = clickedModel.placeId
        clickedModel.selected = true
        view?.refreshList()
        applyLocation(clickedModel)
    }

    private fun applyLocation(clickedModel: LocationItem) {
        // selectedLocation must be assigned before finishWithResult, since the finishing view
        // reads it through getSelectedLocation.
        selectedLocation = LocationModel(
            clickedModel.placeId,
            clickedModel.name,
            clickedModel.address,
            clickedModel.latitude,
            clickedModel.longitude,
            ""
        )
        view?.finishWithResult()
    }

    private fun hideLocation() {
        // Hiding always clears the result and finishes. The list is only re-flagged and refreshed
        // when the hide entry was not already selected.
        selectedLocation = null
        if (!mHideLocationModel.selected) {
            clearSelections()
            selectedPlaceId = HIDE_LOCATION_ID
            mHideLocationModel.selected = true
            view?.refreshList()
        }
        view?.finishWithResult()
    }

    private fun clearSelections() {
        mModels.forEach {
            if (it is LocationItem)
                it.selected = false
            else if (it is HideLocationComponent.HideItem)
                it.selected = false
        }
    }

    private fun resolveLocation(clickedModel: LocationItem) {
        // A second tap while a resolve is running is ignored. The loading indicator is cleared on
        // onComplete or onError.
        if (!isResolvingLocation) {
            isResolvingLocation = true
            view?.setLoading(true)
            locationService?.resolveLocation(LocationModel(clickedModel.placeId, clickedModel.name, clickedModel.address, null, null, ""))
                ?.compose(CacheTransformers.applySchedulers())
                ?.subscribe(object : Observer<LocationModel?> {
                    override fun onComplete() {
                        isResolvingLocation = false
                        view?.setLoading(false)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Registering the subscription with addDisposable ties its lifetime to the
                        // presenter.
                        addDisposable(d)
                    }

                    override fun onNext(model: LocationModel) {
                        clickedModel.latitude = model?.latitude
                        clickedModel.longitude = model?.longitude
                        // selectLocation also applies the location and finishes the view, so a
                        // successful resolve ends the screen.
                        selectLocation(clickedModel)
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.error(e.message ?: "")
                        ToastUtils.showShort(R.string.tip_unknown_error)
                        isResolvingLocation = false
                        view?.setLoading(false)
                    }
                })
        }
    }

    override fun loadLocations() {
        if (!isLoadingLocations) {
            isLoadingLocations = true
            view?.hideNoContent()
            view?.setLoading(true)
            // When googleAvailable is true, fetchFallbackLocation is also started, with the same
            // 5-second timeout. Its result is only handed to a CacheSubscriber and not used here.
            if (locationService?.googleAvailable.isTrue()) {
                locationService?.fetchFallbackLocation(5, TimeUnit.SECONDS)
                    ?.compose(CacheTransformers.applySchedulers())
                    ?.subscribe(CacheSubscriber())
            }
            // The places are converted into LocationItems by locationTransformer, which flags the
            // entry whose placeId equals selectedPlaceId.
            locationService?.fetchPlaces(5, TimeUnit.SECONDS)
                ?.compose(locationTransformer)
                ?.compose(CacheTransformers.applySchedulers())
                ?.subscribe(object : Observer<List<LocationItem>> {
                    override fun onError(e: Throwable) {
                        LogUtils.error(e.message ?: "")
                        ToastUtils.showShort(R.string.tip_unknown_error)
                        // Emptying the list makes finishNearbyLoad show the empty state. The
                        // failure is logged with the source that googleAvailable reports at that
                        // moment.
                        mModels.clear()
                        finishNearbyLoad()
                        if (locationService?.googleAvailable.isTrue()) {
                            LocationLogger.logResult(LOCATION_TYPE_GOOGLE_PLACE, false, e.message ?: "")
                        } else {
                            LocationLogger.logResult(LOCATION_TYPE_LOCATION_MANAGER, false, e.message ?: "")
                        }
                    }

                    override fun onComplete() {
                        finishNearbyLoad()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(addresses: List<LocationItem>) {
                        // Each emission replaces the list. The view only sees it when
                        // finishNearbyLoad runs on completion.
                        mModels.clear()
                        mModels.addAll(addresses)
                        if (locationService?.googleAvailable.isTrue()) {
                            LocationLogger.logResult(LOCATION_TYPE_GOOGLE_PLACE, true, "")
                        } else {
                            LocationLogger.logResult(LOCATION_TYPE_LOCATION_MANAGER, true, "")
                        }
                    }
                })

            // The request is logged after subscribing, with the type chosen from googleAvailable.
            if (locationService?.googleAvailable.isTrue()) {
                LocationLogger.logRequest(LOCATION_TYPE_GOOGLE_PLACE)
            } else {
                LocationLogger.logRequest(LOCATION_TYPE_LOCATION_MANAGER)
            }
        }
    }

    private fun finishNearbyLoad() {
        isLoadingLocations = false
        view?.setLoading(false)
        // With an empty list, the hide entry is still prepended and shown, so it remains
        // selectable next to the empty-state message.
        if (mModels.isEmpty()) {
            updateEmptyState()
        } else {
            view?.hideNoContent()
        }
        prependHideOption()
    }

    private fun updateEmptyState() {
        // Location services turned on point to a load failure. Otherwise the settings prompt is
        // shown, and a missing view or context also leads there.
        if (view?.context?.let { LocationUtils.isEnabled(it) } == true) {
            view?.showLoadError()
        } else {
            view?.showSettingsPrompt()
        }
    }

    override fun searchLocations(keyword: String) {
        // Search follows the same pattern as loadLocations, but it logs nothing and has no
        // fallback request.
        if (!isSearchingKeyword) {
            isSearchingKeyword = true
            view?.hideNoContent()
            view?.setLoading(true)
            locationService?.search(keyword)
                ?.compose(locationTransformer)
                ?.compose(CacheTransformers.applySchedulers())
                ?.subscribe(object : Observer<List<LocationItem>> {
                    override fun onError(e: Throwable) {
                        LogUtils.error(e.message ?: "")
                        ToastUtils.showShort(R.string.tip_unknown_error)
                        mModels.clear()
                        finishSearch()
                    }

                    override fun onComplete() {
                        finishSearch()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(addresses: List<LocationItem>) {
                        mModels.clear()
                        mModels.addAll(addresses)
                    }
                })
        }
    }

    private fun finishSearch() {
        isSearchingKeyword = false
        view?.setLoading(false)
        // An empty result shows the search error rather than the settings check.
        if (mModels.isEmpty()) {
            view?.showSearchError()
        } else {
            view?.hideNoContent()
        }
        prependHideOption()
    }

    /**
     * Returns null after the hide option is chosen or when no location was passed in.
     */
    override fun getSelectedLocation() = selectedLocation

    // the "hide location" entry always sits at the top of the list
    private fun prependHideOption() {
        // The selected flag is recomputed from selectedPlaceId on every load, not kept from
        // the last render.
        mHideLocationModel.selected = selectedPlaceId == HIDE_LOCATION_ID
        mModels.add(0, mHideLocationModel)
        view?.showLocations(mModels)
    }

    override fun detachView(retainInstance: Boolean) {
        // super.detachView runs before both services are shut down.
        super.detachView(retainInstance)
        locationService?.close()
        addressService?.stop()
    }

    override fun getViewClass(): Class<*> = LocationView::class.java

    companion object {
        /**
         * Stored in selectedPlaceId in place of a placeId when the hide option is chosen.
         */
        private const val HIDE_LOCATION_ID = "hide_location"
        /**
         * The value passed to LocationLogger as the type, chosen by whether googleAvailable is
         * true.
         */
        const val LOCATION_TYPE_GOOGLE_PLACE = "google_place"
        const val LOCATION_TYPE_LOCATION_MANAGER = "location_manager"
    }
}
