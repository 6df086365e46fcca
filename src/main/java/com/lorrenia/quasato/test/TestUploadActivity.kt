/*
 * Starts a test upload of two JPEG files from external storage once read permission is granted. A
 * tap on start requests READ_EXTERNAL_STORAGE through RxPermissions, and only a granted result
 * goes on. A new thread then builds the FileInfo list and hands it to
 * UploadClient.uploadWithTotalityListener. The callback logs success, failure and progress for the
 * list of ids it receives.
 */
package com.lorrenia.quasato.test

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.quasato.R
import com.lorrenia.quasato.uploader.version2.UploadClient
import com.lorrenia.quasato.uploader.version2.b.UploadCallback
import com.lorrenia.quasato.uploader.version2.c.FileInfo
import android.support.v7.app.AppCompatActivity

class TestUploadActivity : AppCompatActivity() {
    /**
     * Log tag shared by all three callback methods.
     */
    private val tag = TestUploadActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_upload)
        val start = findViewById<View>(R.id.start)
        start.setOnClickListener {
            RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        // Building the list and calling UploadClient happen on a new thread, so
                        // that work stays off the thread that delivers the permission result.
                        Thread(Runnable {
                            val fileList = ArrayList<FileInfo>()
                            // The file paths are fixed names at the root of external storage, so
                            // the upload reads only these two files.
                            fileList.add(FileInfo(null,
                                    "image",
                                    "image/jpeg",
                                    "${Environment.getExternalStorageDirectory()}/test_avatar_333.jpg"))
                            fileList.add(FileInfo(null,
                                    "image",
                                    "image/jpeg",
                                    "${Environment.getExternalStorageDirectory()}/test_avatar_222.jpg"))
                            UploadClient.uploadWithTotalityListener(fileList, object : UploadCallback {
                                override fun onSuccess(ids: MutableList<Long>) {
                                    Log.d(tag, "$ids upload success")
                                }

                                override fun onError(ids: MutableList<Long>, errorCode: Int, t: Throwable) {
                                    Log.d(tag, "$ids upload failed")
                                }

                                override fun onProgress(ids: MutableList<Long>, currentBytes: Long, totalBytes: Long) {
                                    // The percentage uses integer Long math: 512 of 2048 bytes
                                    // logs 25, and 2047 of 2048 still logs 99.
                                    Log.d(tag, "$ids progress: ${currentBytes * 100 / totalBytes} <---> $currentBytes <---> $totalBytes")
                                }

                            })

                        }).start()


                    }
                }
        }

        val pause = findViewById<View>(R.id.pause)
        pause.setOnClickListener {
        }
    }
}
