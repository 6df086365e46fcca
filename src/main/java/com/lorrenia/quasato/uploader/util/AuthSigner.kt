/*
 * Helpers for the uploader. They check whether the current process is the ":uploader" process.
 * They compute lowercase hex MD5 digests of a string, a whole file or a byte range of a file. They
 * also read a file's length. sign and chunkChecksum return null when digesting fails, and
 * getFileLength returns -1 for a missing path.
 */
package com.lorrenia.quasato.uploader.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.channels.FileChannel
import java.security.MessageDigest

object AuthSigner {

/**
 * Scans the running app processes for the pid; returns null if that list is unavailable or no
 * entry matches.
 */
fun getProcessName(context: Context, pid: Int): String? {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processInfoList = am.runningAppProcesses ?: return null
    processInfoList.forEach {
        if (it.pid == pid)
            return it.processName
    }
    return null
}

/**
 * True only when the current process is named "<package>:uploader".
 */
fun isEnabled(context: Context): Boolean {
    val uploaderProcessName = "${context.packageName}:uploader"
    val pid = Process.myPid()
    return uploaderProcessName == getProcessName(context, pid)
}

/**
 * MD5 of the string's UTF-8 bytes as 32 lowercase hex characters, or null if digesting throws.
 */
fun sign(str: String): String? {
    var digest: String? = null
    try {
        val md = MessageDigest.getInstance("MD5")
        md.update(str.toByteArray())
        val bs = md.digest()
        // %02x on a Byte adds 256 to negatives, so -1 prints as "ff" and 10 as "0a".
        digest = bs.joinToString(separator = "", transform = { String.format("%1\$02x", it) })
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return digest
}

@Throws(FileNotFoundException::class)
fun getFileMd5(file: File): String? {
    // Digests the whole file as the range from 0 to its length.
    return chunkChecksum(file, 0, file.length())
}

@Throws(FileNotFoundException::class)
fun chunkChecksum(file: File, offset: Long, len: Long): String? {
    val inputStream = FileInputStream(file)
    try {
        val buffer = inputStream.channel.map(FileChannel.MapMode.READ_ONLY, offset, len)
        val md = MessageDigest.getInstance("MD5")
        md.update(buffer)
        val bi = md.digest()
        return bi.joinToString(separator = "", transform = { String.format("%1\$02x", it) })
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    } finally {
        try {
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

/**
 * -1 when the path is missing or is not a regular file.
 */
fun getFileLength(path: String) : Long{
    val f = File(path)
    if(f.exists() && f.isFile){
        return f.length()
    }
    return -1
}
}
