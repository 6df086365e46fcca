package com.quavarex.griffin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The route table: links (`sm://...`, or any URL whose host and path match a route) are matched
 * against the registered routes in registration order, and the first match opens its activity
 * with the link's query parameters, the route's named groups and the caller's params as extras.
 */
object Griffin {

    /** The whole link, as opened. */
    const val KEY_FULL_URL = "key_full_url"

    /** Set on every intent the table starts; read back by [isFromRoute]. */
    const val KEY_FROM_ROUTE = "griffin_from_route"

    private const val MAX_REDIRECTS = 8

    private val routes = CopyOnWriteArrayList<Route>()

    /**
     * Adds a route at the end of the table. A route already in the table is not added again.
     */
    @JvmStatic
    fun register(route: Route) {
        routes.addIfAbsent(route)
    }

    /**
     * The registered route the link matches and the values of its named groups, or null when no
     * route leads to an activity.
     */
    @JvmStatic
    fun match(url: String?): Pair<Route, Map<String, String>>? {
        val resolved = resolve(url) ?: return null
        return resolved.route to resolved.values
    }

    /**
     * Opens the activity the link's route leads to. Returns false when no route matches. From a
     * context that is not an activity the activity starts in a new task; a request code is used
     * only from an activity.
     */
    @JvmStatic
    fun open(context: Context, url: String?, options: Bundle?, requestCode: Int?, params: Map<String, *>?): Boolean {
        val resolved = resolve(url) ?: return false
        val intent = Intent(context, resolved.target)
        resolved.uri.queryParameterNames.forEach { name ->
            resolved.uri.getQueryParameter(name)?.let { intent.putExtra(name, it) }
        }
        resolved.values.forEach { (name, value) -> intent.putExtra(name, value) }
        params?.forEach { (name, value) -> putExtra(intent, name, value) }
        intent.putExtra(KEY_FULL_URL, url)
        intent.putExtra(KEY_FROM_ROUTE, true)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (requestCode != null && context is Activity) {
            context.startActivityForResult(intent, requestCode, options)
        } else {
            context.startActivity(intent, options)
        }
        return true
    }

    /**
     * Whether the activity was started by the route table.
     */
    @JvmStatic
    fun isFromRoute(intent: Intent?): Boolean = intent?.getBooleanExtra(KEY_FROM_ROUTE, false) == true

    private class Resolved(val route: Route, val target: Class<*>, val values: Map<String, String>, val uri: Uri)

    private fun resolve(url: String?): Resolved? {
        if (url.isNullOrEmpty()) return null
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return null
        }
        val path = pathOf(uri) ?: return null
        return resolvePath(path, uri, 0)
    }

    private fun resolvePath(path: String, uri: Uri, depth: Int): Resolved? {
        if (depth > MAX_REDIRECTS) return null
        val end = IntArray(1)
        for (route in routes) {
            val values = route.match(path, end) ?: continue
            val found = follow(route, path.substring(end[0]), values, uri, depth) ?: continue
            return Resolved(route, found.target, found.values, uri)
        }
        return null
    }

    /**
     * Where a matched route leads: its activity, its redirect, or the first child matching the
     * rest of the path.
     */
    private fun follow(route: Route, rest: String, values: Map<String, String>, uri: Uri, depth: Int): Resolved? {
        route.target?.let { return Resolved(route, it, values, uri) }
        route.redirect?.let { redirect ->
            val query = uri.encodedQuery
            val next = resolvePath(if (query.isNullOrEmpty()) redirect else "$redirect?$query", uri, depth + 1) ?: return null
            return Resolved(route, next.target, values + next.values, uri)
        }
        val end = IntArray(1)
        for (child in route.getChildren().orEmpty()) {
            val childValues = child.match(rest, end) ?: continue
            val found = follow(child, rest.substring(end[0]), values + childValues, uri, depth) ?: continue
            return Resolved(route, found.target, found.values, uri)
        }
        return null
    }

    /**
     * "/" + host + path, with "?" + query when the link has one; null for a link without a host.
     */
    private fun pathOf(uri: Uri): String? {
        val host = uri.host
        if (host.isNullOrEmpty()) return null
        val sb = StringBuilder("/").append(host)
        uri.encodedPath?.let { sb.append(it) }
        uri.encodedQuery?.let { sb.append('?').append(it) }
        return sb.toString()
    }

    private fun putExtra(intent: Intent, name: String, value: Any?) {
        when (value) {
            null -> intent.putExtra(name, null as String?)
            is String -> intent.putExtra(name, value)
            is Int -> intent.putExtra(name, value)
            is Long -> intent.putExtra(name, value)
            is Boolean -> intent.putExtra(name, value)
            is Double -> intent.putExtra(name, value)
            is Float -> intent.putExtra(name, value)
            is Parcelable -> intent.putExtra(name, value)
            is Serializable -> intent.putExtra(name, value)
            else -> intent.putExtra(name, value.toString())
        }
    }
}
