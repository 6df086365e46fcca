/*
 * Queues file uploads with a bound upload service and passes the service's progress, completion
 * and failure replies on to listeners. init stores the application context and sets up the DBFlow
 * database, and it must run before any upload. uploadWithListener signs the source/target pair and
 * loads or saves an UploadJob under that signature. It records the per-job listener, then gets the
 * service Messenger from ServiceConnector and sends the signature. Replies arrive on
 * CallbackHandler, which notifies every global listener and then the job's own listener.
 */
package com.lorrenia.quasato.uploader

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.support.v4.util.ArrayMap
import android.util.Log
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.uploaderGeneratedDatabaseHolder
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.quasato.uploader.model.UploadJob
import com.lorrenia.quasato.uploader.model.UploadJobTable
import com.lorrenia.quasato.uploader.util.AuthSigner
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("StaticFieldLeak")
object UploadManager2 {

    private val TAG = UploadManager2::class.java.simpleName
    private val listeners: MutableList<UploadListener> = CopyOnWriteArrayList()
    private val callbacks = ArrayMap<Long, UploadListener?>()
    /**
     * Holds the application context set by init, and binding the service reads it, so init must
     * come before the first upload.
     */
    private lateinit var mContext: Context

    fun init(context: Context) {
        val ctx = context.applicationContext
        mContext = ctx

        // Registers the generated database holder and names the UploadJobTable database
        // "uploader"; UploadJob lookups and saves in uploadWithListener depend on this call.
        FlowManager.init(FlowConfig.builder(context).addDatabaseHolder(uploaderGeneratedDatabaseHolder::class.java).addDatabaseConfig(DatabaseConfig.builder(UploadJobTable::class.java).databaseName("uploader").build()).build())
    }


    /**
     * Decodes service replies by msg.what: 1 is completion, 2 is failure and 3 is progress. Each
     * carries the job id in a Bundle under "key_upload_job_id", and messages with no Bundle or
     * another code are ignored. Handler() takes the Looper of the thread that first initializes
     * UploadManager2, so that thread needs one, and callbacks run on it.
     */
    class CallbackHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    Log.i(TAG, "OnComplete id=${msg.arg1}")
                    (msg.obj as? Bundle)?.let {
                        val jobId = it.getLong("key_upload_job_id")
                        listeners.forEach { listener ->
                            listener.onComplete(jobId)
                        }
                        // Global listeners fire first, then the job's own listener. Its entry is
                        // removed after completion, so a later event for the same id reaches only
                        // global listeners.
                        callbacks[jobId]?.onComplete(jobId)

                        callbacks.remove(jobId)
                    }
                }
                2 -> {
                    Log.i(TAG, "OnFail id=${msg.arg1}")
                    (msg.obj as? Bundle)?.let {
                        val jobId = it.getLong("key_upload_job_id")
                        val errCode = it.getInt("key_error_code")
                        val errMsg = it.getString("key_error_message")

                        listeners.forEach { listener ->
                            listener.onFail(jobId, errCode, errMsg)
                        }
                        callbacks[jobId]?.onFail(jobId, errCode, errMsg)
                        callbacks.remove(jobId)

                    }
                }
                3 -> {
                    Log.i(TAG, "OnProgress id=${msg.arg1} progress=${msg.arg2}")
                    (msg.obj as? Bundle)?.let {
                        val jobId = it.getLong("key_upload_job_id")
                        val progress = it.getInt("key_progress")
                        listeners.forEach { listener ->
                            listener.onProgress(jobId, progress)
                        }
                        // Progress keeps the per-job entry, because more progress or a final
                        // result can still follow.
                        callbacks[jobId]?.onProgress(jobId, progress)

                    }
                }
            }
        }
    }

    private var serviceMessenger: Messenger? = null
    /**
     * Sent to the service on connect as replyTo, so the service's replies are handled by
     * CallbackHandler.
     */
    private val replyMessenger = Messenger(CallbackHandler())

    fun addListener(listener: UploadListener) {
        // The contains check stops a listener from being registered twice and notified twice per
        // event. The copy-on-write list lets a listener remove itself while CallbackHandler is
        // iterating.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: UploadListener) {
        listeners.remove(listener)
    }

    /**
     * @from 文件源文件地址
     * @to 文件目标地址
     */
    fun upload(from: String, to: String) = uploadWithListener(from, to, null)

    /**
     * @from 文件源文件地址
     * @to 文件目标地址
     */
    @JvmStatic
    fun buildFileSig(from: String, to: String): String? {
        // Source and target are joined with "=". uploadWithListener uses the result both as the
        // job lookup key and as the payload sent to the service.
        val uri = "$from=$to"
        return AuthSigner.sign(uri)
    }

    /**
     * @param from 文件源文件地址
     * @param to 文件目标地址
     * @param listener 回调监听
     */
    fun uploadWithListener(from: String, to: String, listener: UploadListener?): Long {
        // Stays -1 when signing gives null or an empty string; in that case no job is stored and
        // the service is not contacted.
        var jobId: Long = -1L
        Log.i(TAG, "[thread=${Thread.currentThread()}]upload from=$from  to=$to")
        val fileSig = buildFileSig(from, to)
        if (fileSig == null || fileSig.isEmpty()) {

        } else {
            // A job already saved under the same signature is reused, so repeating the call for
            // the same pair returns the existing id instead of adding a row.
            var job: UploadJob? = UploadJob.getByFileSig(fileSig)
            if (job == null) {
                job = UploadJob()
                job.fileSig = fileSig
                job.filePath = from
                job.targetPath = to
                job.state = UploadJob.STATE_INIT
                job.updateTime = System.currentTimeMillis()
                job.save()
            }
            jobId = job.id
            // Replaces any listener stored earlier for this id, even with null, so only the latest
            // caller's listener gets per-job events.
            callbacks.put(job.id, listener)
            // Each call subscribes anew. Exceptions thrown while subscribing or while sending the
            // signature go to the error consumer, where they are logged and reported instead of
            // reaching the caller.
            connectService().subscribe(SendFileSigOnConnect(fileSig), Consumer<Throwable> { e ->
                Log.e(TAG, "send fileSig failed", e)
                CrashReport.postCatchedException(e)
            })
        }
        return jobId
    }

    /**
     * 如果Service未连接则连接Service，连接成功后返回Messenger.
     * 调用这个接口前，必须先调用[init]进行初始化
     */
    private fun connectService(): Observable<Messenger> {
        return Observable.create(ServiceConnector)
    }

    /**
     * 已连接时直接返回Messenger，否则绑定Service
     */
    private object ServiceConnector : ObservableOnSubscribe<Messenger> {
        /**
         * Set from bindService's result and never reset, so a disconnect issues no new bind, and
         * waiting emitters are served when the existing binding reconnects. If binding throws or
         * returns false, the flag stays false and the next subscription tries again.
         */
        private var serviceBound = false
        /**
         * Its monitor also guards serviceMessenger, so a subscription cannot be queued after
         * onServiceConnected has flushed the list and then miss the Messenger.
         */
        private val pendingEmitters = ArrayList<ObservableEmitter<Messenger>>()

        private val connection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                Log.i(TAG, "onServiceDisConnected")
                // Clearing the messenger makes the next upload wait until the binding reconnects.
                synchronized(pendingEmitters) {
                    serviceMessenger = null
                }
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                Log.i(TAG, "onServiceConnected")
                synchronized(pendingEmitters) {
                    val connected = Messenger(service)
                    serviceMessenger = connected
                    //send reply messenger to handle callback
                    val msg = Message.obtain(null, 3)
                    msg.replyTo = replyMessenger
                    connected.send(msg)

                    // call back
                    pendingEmitters.forEach { pending ->
                        pending.onNext(connected)
                        pending.onComplete()
                    }
                    pendingEmitters.clear()
                }
            }
        }

        override fun subscribe(emitter: ObservableEmitter<Messenger>) {
            synchronized(pendingEmitters) {
                val messenger = serviceMessenger
                if (messenger != null) {
                    emitter.onNext(messenger)
                    emitter.onComplete()
                } else {
                    pendingEmitters.add(emitter)
                    // Only the first subscription that finds no Messenger binds; later ones just
                    // join pendingEmitters.
                    if (!serviceBound) {
                        val bindIntent = Intent(mContext, UploadService::class.java)
                        try {
                            serviceBound = mContext.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReport.postCatchedException(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * service连接成功后发送fileSig
     */
    private class SendFileSigOnConnect(private val fileSig: String) : Consumer<Messenger> {
        override fun accept(t: Messenger?) {
            // Sends message 1 with the signature under "key_file_sig". A failure here, such as a
            // RemoteException from send, is passed by RxJava to the error consumer in
            // uploadWithListener.
            sendFileSig(t!!)
        }

        fun sendFileSig(messenger: Messenger) {
            val msg = Message.obtain(null, 1)
            val bundle = Bundle()
            bundle.putString("key_file_sig", fileSig)
            msg.obj = bundle
            messenger.send(msg)
        }
    }

    interface UploadListener {
        fun onProgress(jobId: Long, percent: Int)
        fun onComplete(jobId: Long)
        fun onFail(jobId: Long, errorCode: Int, errMsg: String?)
    }


}
