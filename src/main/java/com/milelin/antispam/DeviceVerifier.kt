/*
 * Requests a Google SafetyNet attestation and delivers it as a single-item Observable pairing the
 * nonce bytes sent with the JWS result text. The nonce is random salt plus the device id and
 * current time, so each request differs. Failures never arrive as Rx errors. API errors, other
 * exceptions, timeouts and missing Play services each come through as a normal item: its text
 * starts with a type prefix and its bytes are empty or a fixed marker. The enabled and timeout
 * settings are read each time requestAttestation runs.
 */
package com.milelin.antispam

import android.content.Context
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

/**
 * Device integrity, powered by Google SafetyNet.
 *
 */

object DeviceVerifier {
    private var enabled = true
    /**
     * Seconds to wait for a SafetyNet reply before the timeout item replaces it.
     */
    private var timeoutSeconds: Long = 10
    var isDebug = false
        private set
    private const val TAG = "QMGoogleDeviceVerify"
    private const val GOOGLE_API_KEY = "YOUR_SAFETYNET_API_KEY"

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setTimeoutSeconds(seconds: Long) {
        this.timeoutSeconds = seconds
    }


    /**
     * Returns null rather than an Observable when disabled, so callers must check for null.
     * Without Play services it returns a source that emits the notsupport item at once, with no
     * timeout wrapper. Otherwise the nonce is built once at call time, so each new subscription
     * repeats the attest call with that same nonce.
     */
    @JvmStatic
    fun requestAttestation(context: Context, deviceId: String, ): Observable<Pair<ByteArray, String>>? {
        if (!enabled)
            return null

        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS
        ) {
            return Observable.create(UnsupportedSource)
        }

        if (isDebug) {
            Log.i(TAG, "Sending SafetyNet API request.")
        }

        // For example, device id abc read at time 42 gives abc42, which buildNonce then prefixes
        // with 24 random bytes.
        var nonce = deviceId + System.currentTimeMillis()
        val nonceBytes = buildNonce(nonce)

        val client = SafetyNet.getClient(context)
        // The attest call starts on subscribe, and either listener emits one item and then
        // completes. isDisposed is checked first because the timeout may already have disposed the
        // emitter. If nothing arrives within timeoutSeconds, or the stream errors,
        // onErrorReturnItem substitutes empty bytes with TIMEOUT:. Subscribers therefore never see
        // onError.
        return Observable.create(
            ObservableOnSubscribe<Pair<ByteArray, String>>
            { emitter ->
                client.attest(
                    nonceBytes,
                    GOOGLE_API_KEY
                )
                    .addOnSuccessListener(object : OnSuccessListener<SafetyNetApi.AttestationResponse> {
                        override fun onSuccess(it: SafetyNetApi.AttestationResponse?) {
                            var jwsResult = it!!.jwsResult
                            if (isDebug)
                                Log.d(TAG, "result: $jwsResult")
                            // If emitting throws, the exception is only logged. No item is sent,
                            // and the timeout later supplies the TIMEOUT item.
                            try {
                                if (!emitter.isDisposed) {
                                    emitter.onNext(
                                        Pair(
                                            nonceBytes,
                                            jwsResult
                                        )
                                    )
                                    emitter.onComplete()
                                }
                            } catch (e: Exception) {
                                Log.d(TAG, e.toString())

                            }
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(it: Exception) {
                            // The reason gets an APIEXCEPTION prefix with the status code name for
                            // an ApiException. Any other exception gets OTHEREXCEPTION with its
                            // message, which shows as null text when the message is missing.
                            var exception: String
                            if (it is ApiException) {
                                if (isDebug)
                                    Log.d(
                                        TAG,
                                        "Error: " + CommonStatusCodes.getStatusCodeString(it.statusCode) + ": " + it.getStatusMessage()
                                    )
                                exception = "APIEXCEPTION:" + CommonStatusCodes.getStatusCodeString(
                                    it.statusCode
                                )

                            } else {
                                if (isDebug)
                                    Log.d(TAG, "ERROR! " + it.message)
                                exception = "OTHEREXCEPTION:" + it.message

                            }
                            if (!emitter.isDisposed) {
                                emitter.onNext(
                                    Pair(
                                        "".toByteArray(),
                                        exception
                                    )
                                )
                                emitter.onComplete()
                            }
                        }
                    })


            }
        ).timeout(timeoutSeconds, TimeUnit.SECONDS).onErrorReturnItem(
            Pair(
                "".toByteArray(),
                "TIMEOUT:"
            )
        )
    }

    /**
     * Lays out 24 SecureRandom bytes followed by the UTF-8 bytes of data, so data abc42 yields 29
     * bytes. If an IOException is thrown, the bytes of a fixed string are returned with no salt.
     */
    private fun buildNonce(data: String): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val salt = ByteArray(24)

        try {
            SecureRandom().nextBytes(salt)
            outputStream.write(salt)
            outputStream.write(data.toByteArray())
        } catch (e: IOException) {
            return "DEADBEAF".toByteArray()
        }

        return outputStream.toByteArray()
    }
}
