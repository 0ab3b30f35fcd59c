/*
 * Stand-in for the AdTrace attribution SDK, which no registry serves: it keeps the config that it
 * is started with and whether an activity is resumed, and sends nothing. It reports no Google ad
 * id unless a test sets one.
 */
package io.adtrace.sdk

import android.content.Context

object AdTrace {
    /** The config that onCreate started the SDK with; null before that. */
    @JvmStatic
    var config: AdTraceConfig? = null
        private set

    /** Whether an activity of the app is resumed, as the session tracking sees it. */
    @JvmStatic
    var isResumed = false
        private set

    /** The Google ad id that getGoogleAdId reports: the device's is not read here, only a test sets one. */
    @JvmStatic
    var googleAdId: String? = null

    @JvmStatic
    fun onCreate(config: AdTraceConfig) {
        this.config = config
    }

    @JvmStatic
    fun onResume() {
        isResumed = true
    }

    @JvmStatic
    fun onPause() {
        isResumed = false
    }

    @JvmStatic
    fun getGoogleAdId(context: Context, listener: OnGoogleAdIdReadListener) = listener.onGoogleAdIdRead(googleAdId)
}

/** Receives the Google ad id, or null when there is none. */
fun interface OnGoogleAdIdReadListener {
    fun onGoogleAdIdRead(googleAdId: String?)
}

class AdTraceConfig(
    val context: Context,
    val appToken: String,
    val environment: String,
    val allowSuppressLogLevel: Boolean
) {
    var logLevel: LogLevel? = null
    var sendInBackground = false
    var appSecret: List<Long> = emptyList()
        private set

    fun setAppSecret(secretId: Long, info1: Long, info2: Long, info3: Long, info4: Long) {
        appSecret = listOf(secretId, info1, info2, info3, info4)
    }
}

/**
 * Only SUPRESS exists in this stub; the SDK's LogLevel also has levels such as VERBOSE, DEBUG,
 * INFO, WARN, ERROR and ASSERT.
 */
enum class LogLevel { SUPRESS }
