/*
 * A concrete presenter with no members, so the sheet has one to create.
 */
package com.lorrenia.quasato.contentclassify.category.presenter

import com.lorrenia.quasato.contentclassify.category.CreateEntrancePresenter

class CreateEntrancePresenterImpl : CreateEntrancePresenter()
