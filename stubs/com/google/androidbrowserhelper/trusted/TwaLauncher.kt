/*
 * Stand-in for android-browser-helper's TwaLauncher: the served 2.0.0 lacks the five-argument
 * launch with a CustomTabsCallback. It hands on to androidx.browser: with a Custom Tabs provider
 * it binds it and launches the TWA in a session with the callback, else it falls back.
 */
package com.google.androidbrowserhelper.trusted

import android.content.ComponentName
import android.content.Context
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.trusted.TrustedWebActivityIntentBuilder

/** Its owner unbinds [connection] from [context] once and sets [released]. */
class TwaLauncher(@JvmField var context: Context?) {
    @JvmField
    var connection: CustomTabsServiceConnection? = null

    @JvmField
    var released = false

    /**
     * Launches the builder's web app as a TWA; without a provider, or when it can't be bound, the
     * [fallbackStrategy] opens it. [splashScreenStrategy] is not used: this stand-in shows no
     * splash screen.
     */
    fun launch(
        builder: TrustedWebActivityIntentBuilder,
        customTabsCallback: CustomTabsCallback?,
        splashScreenStrategy: Any?,
        completionCallback: Runnable?,
        fallbackStrategy: FallbackStrategy
    ) {
        val context = context ?: return
        // This stub binds the first Custom Tabs provider it finds and launches a TWA in it; the
        // library's TwaLauncher chooses its provider and launch mode with TwaProviderPicker, which
        // can pick a plain Custom Tab or browser instead.
        val provider = CustomTabsClient.getPackageName(context, null)
        if (provider != null) {
            val serviceConnection = object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                    val session = client.newSession(customTabsCallback)
                    if (session != null) {
                        builder.build(session).launchTrustedWebActivity(context)
                        completionCallback?.run()
                    } else {
                        fallbackStrategy.launch(context, builder, completionCallback)
                    }
                }

                /** A lost provider ends the session; the binding stays until its owner releases it. */
                override fun onServiceDisconnected(name: ComponentName?) = Unit
            }
            if (CustomTabsClient.bindCustomTabsService(context, provider, serviceConnection)) {
                connection = serviceConnection
                return
            }
        }
        fallbackStrategy.launch(context, builder, completionCallback)
    }

    /** How the web app opens when no TWA can be launched. */
    fun interface FallbackStrategy {
        fun launch(context: Context, builder: TrustedWebActivityIntentBuilder, completionCallback: Runnable?)
    }

    companion object {
        /** Opens the web app's URI in a Custom Tab. */
        @JvmField
        val CCT_FALLBACK_STRATEGY = FallbackStrategy { context, builder, completionCallback ->
            CustomTabsIntent.Builder().build().launchUrl(context, builder.uri)
            completionCallback?.run()
        }
    }
}
