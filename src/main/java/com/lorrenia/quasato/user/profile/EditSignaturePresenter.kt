/*
 * This bio-editor presenter only reports EditSignatureContract.View as its view class.
 */
package com.lorrenia.quasato.user.profile

class EditSignaturePresenter : EditSignatureContract.Presenter() {
    override fun getViewClass(): Class<*> {
        return EditSignatureContract.View::class.java
    }
}
