/*
 * Makes sure a list of runtime permissions is granted before returning to the caller. start puts
 * the permissions in an extra and launches this activity for a result. onResume checks them with
 * PermissionChecker2 and either finishes at once or asks the system. A full grant finishes the
 * activity. Any other answer shows a non-cancelable dialog whose buttons either finish with the
 * stored result code or open the app's settings page.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.quasato.lorrenia.capturelib.capture.permission.PermissionChecker2

class PermissionsActivity : AppCompatActivity() {

    private var permissionChecker: PermissionChecker2? = null
    /**
     * Gates the check in onResume. It is set to false after a refusal, so the resume that follows
     * the system prompt leaves the settings dialog up instead of asking again.
     */
    private var readyToCheck = false

    companion object {

        private const val REQUEST_CODE = 0
        private const val RESULT_DENIED = 0

        /**
         * Returned by getResultCode and used as the result when the user cancels the settings
         * dialog; no code in this class reassigns it from 1.
         */
        private var resultCode = 1
        private var EXTRA_PERMISSIONS = "com.meicam.meishedemo.utils.permission.extra_permission"
        private var packageUriPrefix = "package:"

        fun getResultCode(): Int {
            return resultCode
        }

        /**
         * 启动请求权限Activity
         *
         * @param activity 请求的Activity
         * @param requestCode 需要返回的RequestCode
         * @param permissions 待检测的权限
         */
        fun start(
            activity: Activity,
            requestCode: Int,
            vararg permissions: String
        ) {
            val intent = Intent(activity, PermissionsActivity::class.java)
            intent.putExtra(EXTRA_PERMISSIONS, permissions)
            ActivityCompat.startActivityForResult(
                activity,
                intent,
                requestCode,
                null
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Launching without the extra, that is, not through start, fails immediately.
        if (intent == null || !intent.hasExtra(EXTRA_PERMISSIONS)) {
            throw RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!")
        }

        permissionChecker = PermissionChecker2(this)
        readyToCheck = true
    }

    override fun onResume() {
        super.onResume()
        if (readyToCheck) {
            val permissions = getRequestedPermissions()
            // When the permissions are already granted, the prompt is skipped entirely and the
            // activity finishes right away.
            if (permissionChecker!!.hasAnyDenied(*permissions)) {
                requestPermissions(*permissions)
            } else {
                finishWithResult()
            }
        } else {
            readyToCheck = true
        }
    }

    private fun requestPermissions(vararg permissions: String) {
        ActivityCompat.requestPermissions(
            this,
            permissions,
            PermissionsActivity.REQUEST_CODE
        )
    }

    private fun finishWithResult() {
        setResult(PermissionsActivity.RESULT_DENIED)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty grantResults counts as not granted. Any other request code or any denial shows
        // the settings dialog.
        if (requestCode == PermissionsActivity.REQUEST_CODE && grantResults.isNotEmpty() && allGranted(grantResults)) {
            readyToCheck = true
            finishWithResult()
        } else {
            readyToCheck = false
            showSettingsDialog()
        }
    }

    private fun allGranted(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * 获取请求的权限
     *
     * @return 待请求的权限
     */
    private fun getRequestedPermissions(): Array<String> {
        // Reads back the array that start put in; onCreate has already checked that the extra is
        // present.
        return intent.getStringArrayExtra(EXTRA_PERMISSIONS)
    }

    /**
     * 显示设置对话框
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(
            "You have disabled Camera/Microphone access,please go to Settings to enable it"
        )
        builder.setNegativeButton("Cancel", { _, _ ->
            setResult(getResultCode())
            finish()
        })
        builder.setPositiveButton("Open Settings", { _, _ -> openAppSettings() })
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * 打开应用程序的权限设置窗口
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds a package: URI for this app so the settings screen opens on its details page;
        // this activity stays open behind it.
        val uri = Uri.parse("${PermissionsActivity.packageUriPrefix}${packageName}")
        intent.data = uri
        startActivity(intent)
    }
}
