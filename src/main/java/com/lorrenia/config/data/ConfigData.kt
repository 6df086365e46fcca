/*
 * Bundles the names, server endpoints, links and storage folder that define one app flavor as
 * immutable values.
 */
package com.lorrenia.config.data

/**
 * Every field is required and non-null, so each flavor entry must supply all thirteen.
 */
data class ConfigData(
    val flavor: String,
    val appName: String,
    val appShowName: String,
    val baseUrl: String,
    val baseQuicUrl: String,
    val payUrl: String,
    val downloadUrl: String,
    val appsflyerDownloadUrl: String,
    val externalStoragePath: String,
    val faq: String,
    val terms: String,
    val feedback: String,
    val privacy: String
)
