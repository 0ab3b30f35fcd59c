package app.launcher

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.google.androidbrowserhelper.trusted.TwaLauncher
import ir.velritia.superapp.R
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.Continuation

/**
 * Builds the TWA URI with attribution query parameters and launches it.
 */
internal suspend fun launchTwaCoroutine(activity: CustomTwaLauncherActivity) {
    // Fetch the GPS ADID, waiting at most 3 seconds.
    val gpsAdid: String = withTimeoutOrNull(3_000) {
        awaitGpsAdid(activity)
    } ?: ""
    // Waiting for the ADID can outlast the activity, so stop here before the stored referrer is
    // consumed and lost.
    if (activity.isFinishing || activity.isDestroyed) return

    // Consume the stored referrer (kept in attribution_storage).
    val prefs = activity.getSharedPreferences("attribution_storage", android.content.Context.MODE_PRIVATE)
    val referrer = prefs.getString("referrer", null)
    if (referrer != null) {
        // The referrer is removed once read, so it reaches only one launch's URI.
        prefs.edit().remove("referrer").apply()
    }

    // Determine if this is the first launch.
    val hasLaunched = prefs.getBoolean("has_launched", false)
    if (!hasLaunched) {
        // The flag is saved before the launch, so the first-launch parameters are added at most
        // once even if the launch below fails.
        prefs.edit().putBoolean("has_launched", true).apply()
    }

    // Build the TWA URI with attribution query parameters.
    val builder = "https://my.app.example".toUri().buildUpon()
    val referrerParams = if (!referrer.isNullOrBlank()) {
        // URL-decode the referrer up to 3 times to undo repeated encoding.
        var currentStr = referrer.trim()
        // Stop early when a pass fails or changes nothing; "a%253Db" decodes to "a%3Db", then to
        // "a=b".
        repeat(3) {
            val decoded = runCatching { URLDecoder.decode(currentStr, "UTF-8") }.getOrNull() ?: return@repeat
            if (decoded == currentStr) return@repeat
            currentStr = decoded
        }
        
        // Use the URI's query, or else the part after the first '?'.
        val uri = runCatching { currentStr.toUri() }.getOrNull()
        // With no usable query, "x?a=b" gives "a=b"; a string with no '?', or ending in '?', is
        // kept whole.
        val cleanReferrer = if (uri != null && uri.query != null && uri.query!!.isNotBlank()) {
            uri.query!!
        } else {
            val qIndex = currentStr.indexOf("?")
            if (qIndex >= 0 && qIndex < currentStr.lastIndex) {
                currentStr.substring(qIndex + 1)
            } else {
                currentStr
            }
        }

        cleanReferrer.split("&").mapNotNull { param ->
            val separatorIndex = param.indexOf("=")
            // Parameters without '=' or with an empty key are dropped, and a value keeps any later
            // '='. If a key repeats, toMap keeps the last value.
            if (separatorIndex > 0) {
                val key = param.substring(0, separatorIndex).trim()
                val value = param.substring(separatorIndex + 1).trim()
                if (key.isNotBlank() && value.isNotBlank()) {
                    key to value
                } else null
            } else null
        }.toMap()
    } else {
        emptyMap()
    }
    // Keys this function sets itself are skipped so each appears once: gps_adid always, and the
    // first-launch keys only on first launch.
    referrerParams.forEach { (key, value) ->
        if (
            key == "gps_adid" ||
            (!hasLaunched && (key == "utm_campaign_type" || key == "store_name"))
        ) {
            return@forEach
        }
        builder.appendQueryParameter(key, value)
    }
    // Add first-launch attribution after the referrer params.
    if (!hasLaunched) {
        builder.appendQueryParameter("utm_campaign_type", "android_first_launch")
        builder.appendQueryParameter("store_name", "myket")
    }
    // Always append the GPS ADID (empty when unavailable).
    builder.appendQueryParameter("gps_adid", gpsAdid)
    val uri = builder.build()

    val builderTwa = TrustedWebActivityIntentBuilder(uri).apply {
        setAdditionalTrustedOrigins(activity.additionalTrustedOrigins)
        // OR with 0xFF000000 makes the toolbar and navigation bar fully opaque; the divider color
        // keeps its own alpha.
        val toolbarColor = 0xFF000000.toInt() or ContextCompat.getColor(activity, R.color.splashBackground)
        val bgColor = 0xFF000000.toInt() or ContextCompat.getColor(activity, R.color.navigationBar)
        val navBarDividerColor = ContextCompat.getColor(activity, R.color.navigationBarDivider)
        setDefaultColorSchemeParams(
            CustomTabColorSchemeParams.Builder()
                .setToolbarColor(toolbarColor)
                .setNavigationBarColor(bgColor)
                .setNavigationBarDividerColor(navBarDividerColor)
                .build()
        )
    }
    activity.builder = builderTwa

    // Launch as a TWA, falling back to a Custom Tab; outside ChromeOS this also
    // stores the provider's token in SharedPreferences.
    val twaLauncher = TwaLauncher(activity)
    twaLauncher.launch(
        activity.builder,
        activity.customTabsCallback,
        null,
        null,
        TwaLauncher.CCT_FALLBACK_STRATEGY
    )

    activity.serviceConnections.add(twaLauncher)
    // Close the launcher activity after a delay.
    activity.activityScope.async { finishActivityAfterDelay(activity) }
}

/**
 * The task that launchScopedTask starts; [completion] is unused.
 */
class TwaLaunchCoroutine(
    private val activity: CustomTwaLauncherActivity,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = launchTwaCoroutine(activity)
}

/**
 * The Google ad id that AdTrace reports to GoogleAdIdCallback, asked for in onCreate; null when
 * it has none.
 */
internal suspend fun awaitGpsAdid(activity: CustomTwaLauncherActivity): String? =
    activity.googleAdId.await()
