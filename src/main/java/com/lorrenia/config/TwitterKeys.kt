package com.lorrenia.config

/**
 * The Twitter Kit consumer key and secret. No key is held here, so Twitter sign-in and sharing are not set up with
 * one.
 */
class TwitterKeys {
    companion object {
        fun consumerKey(): String = ""

        fun consumerSecret(): String = ""
    }
}
