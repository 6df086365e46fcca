package com.lorrenia.quasato.profile.profiletab.adapter

import com.lorrenia.quasato.general.bean.UserAlbum
import com.quavarex.lego.ComponentAdapter

/**
 * The album row of a profile's profile tab: the user's photos, each opening the album viewer.
 */
class ProfileTabAdapter(private val userId: String) : ComponentAdapter() {

    private val photos = ArrayList<UserAlbum.UserAlbumPhoto>()

    init {
        addComponent(PhotoAdapter(photos))
    }

    fun setData(models: List<Any>) {
        replaceModels(models)
    }

    /** Shows these photos; the caller notifies the change. */
    fun setPhotos(list: List<UserAlbum.UserAlbumPhoto>) {
        photos.clear()
        photos.addAll(list)
        replaceModels(ArrayList<Any>(list))
    }
}
