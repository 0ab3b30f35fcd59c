/*
 * Checks the web app URI the launcher builds and what follows its launch, with the API answering
 * that no update is needed. The install referrer, stored twice URL-encoded in attribution_storage,
 * is used on the first start and then removed. That first URI keeps utm_source, adds
 * utm_campaign_type, and sets gps_adid and store_name to the app's own values; a later start
 * carries only gps_adid. The tests also check that the launcher finishes a second after the
 * launch, that its TwaLauncher is released on destroy, and that a failed navigation opens
 * NoConnectionActivity.
 */
package ir.velritia.superapp

import android.app.Application
import android.content.Context
import androidx.browser.customtabs.CustomTabsCallback
import com.google.androidbrowserhelper.trusted.TwaLauncher
import io.adtrace.sdk.AdTrace
import ir.velritia.superapp.presentation.activity.connectivity.NoConnectionActivity
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder
import java.time.Duration

// A plain application: the app's start clears the stored referrer on another thread.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class TwaLaunchTest {
    @Before
    fun apiAnswersNoUpdate() {
        CustomTwaLauncherActivity.launched = true
        Api.answer("""{"requiredVersion":1,"latestVersion":1}""", "[]")
    }

    @After
    fun noAdId() {
        // AdTrace is one object for the whole JVM, so an ad id set here would otherwise reach
        // later tests.
        AdTrace.googleAdId = null
    }

    @Test
    fun webAppUriCarriesTheReferrerOnceTheFirstLaunchKeysOnceAndTheAdIdAlways() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("attribution_storage", Context.MODE_PRIVATE)
        // Besides utm_source, this referrer holds keys the launcher must replace (gps_adid,
        // store_name), plus an empty value and an empty name, both of which are dropped.
        val referrer = "https://play.example/x?utm_source=news&gps_adid=fake&store_name=other&empty=&=v"
        // Encoded twice, so the launcher has to decode twice to reach the keys.
        prefs.edit().putString("referrer", URLEncoder.encode(URLEncoder.encode(referrer, "UTF-8"), "UTF-8")).commit()
        AdTrace.googleAdId = "ad-1"

        val first = startLauncher()
        val uri = nextStarted().data!!
        assertEquals("https://my.app.example", "${uri.scheme}://${uri.host}")
        assertEquals(listOf("news"), uri.getQueryParameters("utm_source"))
        assertEquals(listOf("android_first_launch"), uri.getQueryParameters("utm_campaign_type"))
        assertEquals(listOf("myket"), uri.getQueryParameters("store_name"))
        assertEquals(listOf("ad-1"), uri.getQueryParameters("gps_adid"))
        // Exactly these four keys: nothing else from the referrer remains.
        assertEquals(setOf("utm_source", "utm_campaign_type", "store_name", "gps_adid"), uri.queryParameterNames)
        // The referrer is removed once it has been used.
        assertNull(prefs.getString("referrer", null))

        assertFalse(first.get().isFinishing)
        shadowOf(first.get().mainLooper).idleFor(Duration.ofSeconds(1))
        // One second of main-looper time later, the launcher is finishing.
        assertTrue(first.get().isFinishing)
        first.destroy()
        val binding = first.get().serviceConnections.single() as TwaLauncher
        // After destroy, the launcher's only TwaLauncher must be released and must hold no
        // context.
        assertTrue(binding.released)
        assertNull(binding.context)

        AdTrace.googleAdId = null
        startLauncher()
        val later = nextStarted().data!!
        // The later start has no referrer left and no first-start keys, and with no ad id,
        // gps_adid is present but empty.
        assertEquals(setOf("gps_adid"), later.queryParameterNames)
        assertEquals("", later.getQueryParameter("gps_adid"))
    }

    @Test
    fun failedNavigationOpensTheNoConnectionScreen() {
        val launcher = startLauncher().get()
        nextStarted()

        launcher.customTabsCallback.onNavigationEvent(CustomTabsCallback.NAVIGATION_FINISHED, null)
        // A finished navigation starts nothing; only a failed one opens the no-connection screen.
        assertNull(shadowOf(launcher).nextStartedActivity)
        launcher.customTabsCallback.onNavigationEvent(CustomTabsCallback.NAVIGATION_FAILED, null)
        assertEquals(NoConnectionActivity::class.java.name, nextStarted().component!!.className)
    }
}
