package com.lorrenia.quasato.push.miuipush

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

/**
 * Asks for the runtime permissions Xiaomi push reported missing ("permissions"), then registers
 * for Xiaomi push again if they were all granted. It shows nothing of its own.
 */
class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra("permissions")
        if (permissions.isNullOrEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish()
            return
        }
        requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty()
                && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            MiPushRegistrar.register(this)
        }
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 100
    }
}
