/*
 * A bound service that runs uploads and talks to clients through Messenger. A client binds, sends
 * what=3 with replyTo set to register itself, then sends what=1 or what=2 with a Bundle holding
 * key_file_sig to start or pause a job. UploadManager reports results through its callback, and
 * the service forwards them to the registered messenger as what=1 for complete, 2 for failure and
 * 3 for progress. The reply codes reuse the numbers of the request codes with different meanings.
 * Only one reply messenger is kept, and until one registers every report is dropped.
 */
package com.lorrenia.quasato.uploader

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.util.Log
import com.lorrenia.quasato.uploader.model.UploadDatabase
import com.lorrenia.quasato.uploader.service.TusUploader
import com.lorrenia.quasato.uploader.util.AuthSigner

class UploadService : Service() {
    private val TAG = UploadService::class.java.simpleName

    /**
     * Lazy, because applicationContext is not yet available while the service's field initializers
     * run.
     */
    private val requests : TusUploader by lazy { TusUploader(applicationContext) }

    private var uploader: UploadManager? = null

    private var messenger: Messenger? = null

    /**
     * Handler() binds to the looper of the thread that builds the service, normally the main
     * thread, so incoming messages are handled there.
     */
    private val replyMessenger = Messenger(IncomingHandler())

    override fun onBind(intent: Intent?): IBinder? {

        return replyMessenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        // When AuthSigner.isEnabled reports true, UploadManager2 is also initialised, and the
        // process name is logged.
        if (AuthSigner.isEnabled(this)) {
            Log.i(TAG, "progress = ${AuthSigner.getProcessName( this, Process.myPid() )}")
            UploadManager2.init(this)
        }

        Log.i(TAG, "uploader service boot")

        // The database is initialised before UploadManager is created and started.
        UploadDatabase.init(this)
        uploader = UploadManager(requests, object : UploadManager.UploadCallback {
            override fun onError(uploadJobID: Long,  errCode: Int, errMsg: String?) {
                Log.i(TAG, "OnFail id=$uploadJobID")
                sendFailure(uploadJobID, errCode, errMsg)
            }

            override fun onProgress(uploadJobID: Long, progress: Int) {
                sendProgress(uploadJobID, progress)
            }

            override fun onComplete(uploadJobID: Long) {
                Log.i(TAG, "OnComplete id=$uploadJobID")
                sendComplete(uploadJobID)
            }
        })

        uploader?.start()
    }

    private fun startJob(jobFileID : String) {
        Log.i(TAG, "start $jobFileID")
        uploader?.startUpload(jobFileID)
    }

    private fun pauseJob(jobFileID: String) {
        Log.i(TAG, "pause $jobFileID")
        uploader?.pauseUpload(jobFileID)
    }


    private inner class IncomingHandler : Handler() {


        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // start upload
                1 -> {
                    // A message whose obj is not a Bundle throws ClassCastException, and a Bundle
                    // without key_file_sig throws NullPointerException at the !!.
                    val fileID = (msg.obj as Bundle).getString("key_file_sig")
                    Log.i(TAG, "start thread = ${Thread.currentThread().name}")
                    startJob(fileID!!)
                }
                // pause upload
                2 -> {
                    val fileID = (msg.obj as Bundle).getString("key_file_sig")
                    Log.i(TAG, "pause thread = ${Thread.currentThread().name}")
                    pauseJob(fileID!!)
                }
                // client connected, remember where to reply
                3 -> {
                    Log.i(TAG, "connected")
                    // A later connect replaces the earlier client. If replyTo is null, every later
                    // reply is silently skipped.
                    messenger = msg.replyTo
                }
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        uploader?.stop()
    }




    /**
     * Messenger.send can throw RemoteException if the client process has died, and none of the
     * send methods catch it.
     */
    private fun sendComplete(uploadJobID: Long) {
        val msg = Message.obtain()
        msg.what = 1
        val bundle = Bundle()
        bundle.putLong("key_upload_job_id", uploadJobID)
        msg.obj = bundle
        messenger?.send(msg)
    }


    private fun sendFailure(uploadJobID: Long, code: Int, message: String?) {
        val msg = Message.obtain()
        msg.what = 2
        val bundle = Bundle()
        bundle.putLong("key_upload_job_id", uploadJobID)
        bundle.putInt("key_error_code", code)
        bundle.putString("key_error_message", message)
        msg.obj = bundle
        messenger?.send(msg)
    }

    private fun sendProgress(uploadJobID: Long, progress: Int) {
        val msg = Message.obtain()
        msg.what = 3
        val bundle = Bundle()
        bundle.putLong("key_upload_job_id", uploadJobID)
        bundle.putInt("key_progress", progress)
        msg.obj = bundle
        messenger?.send(msg)
    }


    companion object
}
