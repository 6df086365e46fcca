package com.lorrenia.common.location

import io.reactivex.functions.Function

/**
 * Resolves a place picked from a list without coordinates: the first search result for its
 * address gives the coordinates and province, the place keeps its id, name and address. Without
 * results the place stays as it was.
 */
class LocationMapper(private val model: LocationModel) : Function<List<LocationModel?>?, LocationModel?> {
    override fun apply(results: List<LocationModel?>): LocationModel? {
        val found = results.firstOrNull { it != null } ?: return model
        return LocationModel(model.placeId, model.name, model.address, found.latitude, found.longitude, found.currentProvince)
    }
}
