/*
 * Reports whether any of a set of runtime permissions is currently not granted to the app, asking
 * ContextCompat about each one in turn. PermissionsActivity uses it to decide whether it needs to
 * prompt.
 */
package com.quasato.lorrenia.capturelib.capture.permission

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/**
 * 权限检查
 */
class PermissionChecker2(context: Context) {
    private val appContext: Context = context.applicationContext

    /**
     * 提供的权限列表中是否有未授权的
     *
     * @param permissions 需要检测的权限
     * @return true表示有权限未授权
     */
    fun hasAnyDenied(vararg permissions: String): Boolean {
        // Stops at the first denied permission; with no permissions passed, the result is false.
        var result = false
        for (permission in permissions) {
            if (isDenied(permission)) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * 判断授权状态
     *
     * @param permission 应该检测的权限
     * @return true表示未授权
     */
    private fun isDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            appContext,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }
}
