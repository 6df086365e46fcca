/*
 * Carries only a page name as a read-only event payload.
 */
package com.lorrenia.quasato.trend.action

class PageEvent(val page:String)
