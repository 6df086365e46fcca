/*
 * Marker interface that adds nothing to DetailCallback; the content presenters bind to it.
 */
package com.lorrenia.quasato.detail.presenter

interface DetailContentView : DetailCallback {
}
