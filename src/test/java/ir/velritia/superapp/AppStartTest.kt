/*
 * Checks the app's start under Robolectric: the AdTrace config the application sets up, session
 * tracking through activity resume and pause, and the install referrer kept in the
 * attribution_storage preferences. InstallReferrerReceiver stores that referrer and the
 * application's start removes it. Both steps finish asynchronously, so the tests poll with
 * runUntil instead of asserting at once.
 */
package ir.velritia.superapp

import android.app.Application
import android.content.Context
import android.content.Intent
import io.adtrace.sdk.AdTrace
import io.adtrace.sdk.LogLevel
import ir.velritia.superapp.presentation.activity.update.ForceUpdateActivity
import ir.velritia.superapp.presentation.install_referrer.InstallReferrerReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * These are getters, so each use reads the application that Robolectric made for the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("attribution_storage", Context.MODE_PRIVATE)

    @Test
    fun startConfiguresAdTraceTracksSessionsAndClearsTheStoredReferrer() {
        // The !! fails the test when the application's start did not hand a config to
        // AdTrace.onCreate.
        val config = AdTrace.config!!
        assertSame(app, config.context)
        assertEquals("YOUR_APP_TOKEN", config.appToken)
        assertEquals(LogLevel.SUPRESS, config.logLevel)
        assertTrue(config.sendInBackground)

        // setup drives the screen to resumed, and AdTrace sees that only through the lifecycle
        // callbacks the application registered.
        val screen = Robolectric.buildActivity(ForceUpdateActivity::class.java).setup()
        assertTrue(AdTrace.isResumed)
        screen.pause()
        assertFalse(AdTrace.isResumed)

        // commit writes synchronously, so the referrer is stored before onCreate is run again by
        // hand below.
        prefs.edit().putString("referrer", "utm_source=store").commit()
        // Robolectric already ran onCreate before the test began; this second run finds the
        // referrer just stored.
        app.onCreate()
        runUntil { !prefs.contains("referrer") }
    }

    // A plain application: the app's start clears the stored referrer on another thread.
    @Config(application = Application::class)
    @Test
    fun receiverStoresTheInstallReferrerAndIgnoresOtherActionsAndEmptyReferrers() {
        // The broadcast is delivered only when the main looper runs, which runUntil does.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"))
        runUntil { prefs.contains("referrer") }

        val receiver = InstallReferrerReceiver()
        // Another action is ignored, and so is an empty referrer on the right action; the stored
        // value stays the first one.
        receiver.onReceive(app, Intent("com.example.OTHER").putExtra("referrer", "other"))
        receiver.onReceive(app, Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""))
        assertEquals("utm_source=store", prefs.getString("referrer", null))
    }
}
