/*
 * Marker view for media content; DetailMediaPresenter narrows its view to it.
 */
package com.lorrenia.quasato.detail.presenter

interface DetailMediaView: DetailContentView {
}
