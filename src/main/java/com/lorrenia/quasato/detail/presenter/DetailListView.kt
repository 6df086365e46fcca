/*
 * Page view type that DetailListPresenter binds to; it adds no members.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.quasato.general.page.PageView

interface DetailListView : PageView
