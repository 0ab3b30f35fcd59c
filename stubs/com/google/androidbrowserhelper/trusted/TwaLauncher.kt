/*
 * Stand-in for android-browser-helper's TwaLauncher: the served 2.0.0 lacks the five-argument
 * launch with a CustomTabsCallback. It hands on to androidx.browser: with a Custom Tabs provider
 * it binds it and launches the TWA in a session with the callback, else it falls back.
 */
package com.google.androidbrowserhelper.trusted

import android.content.Context
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import binding.BoundServiceConnection
import binding.ServiceBinding

class TwaLauncher(context: Context) : ServiceBinding(context) {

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
        val provider = CustomTabsClient.getPackageName(context, null)
        if (provider != null) {
            val serviceConnection = BoundServiceConnection { client ->
                val session = client.newSession(customTabsCallback)
                if (session != null) {
                    builder.build(session).launchTrustedWebActivity(context)
                    completionCallback?.run()
                } else {
                    fallbackStrategy.launch(context, builder, completionCallback)
                }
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
