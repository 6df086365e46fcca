/*
 * Subclasses DetailMediaPresenter without adding or overriding any members.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.quasato.detail.presenter.DetailMediaPresenter

class ExhibitBaseModel : DetailMediaPresenter()
