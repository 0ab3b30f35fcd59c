/*
 * Checks the screens the launcher can hand over to: the no-connection screen's retry button and
 * its timed retry, the VPN screen's back key and button, and the optional update's button and back
 * key. Outcomes are read from the intents the application records as started. Every way back to
 * the launcher must start it as the only activity of a new task.
 */
package ir.velritia.superapp

import android.content.Intent
import android.os.Looper
import android.view.View
import ir.velritia.superapp.presentation.activity.connectivity.NoConnectionActivity
import ir.velritia.superapp.presentation.activity.connectivity.VpnDetectedActivity
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import ir.velritia.superapp.presentation.activity.update.OptionalUpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private fun assertLauncherOnClearedTask(intent: Intent) {
        assertEquals(CustomTwaLauncherActivity::class.java.name, intent.component!!.className)
        // Compares the flags exactly, so any further flag on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
    }

    @Test
    fun retryIsEnabledAgainWhenTheCheckFailsAndOpensTheLauncherWhenItPasses() {
        // Both files are removed, so the version request gets 404 and the check fails.
        Api.answer(null, null)
        val screen = Robolectric.buildActivity(NoConnectionActivity::class.java).setup().get()
        val retry = screen.findViewById<View>(R.id.btnRetry)!!

        retry.performClick()
        // The button is disabled as soon as the click returns, before the check has an outcome.
        assertFalse(retry.isEnabled)
        // The failed check enables the button again and starts nothing.
        runUntil { retry.isEnabled }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // An empty JSON object as the version answer is enough for the check to pass; no filters
        // are served.
        Api.answer("{}", null)
        retry.performClick()
        assertLauncherOnClearedTask(nextStarted())
        // Passing the check also finishes the no-connection screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun retryLoopChecksAfterFiveSeconds() {
        Api.answer("{}", null)
        val screen = Robolectric.buildActivity(NoConnectionActivity::class.java).setup().get()

        // Five seconds of main-looper time, with no click, are enough for the screen to check by
        // itself and pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertLauncherOnClearedTask(nextStarted())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun vpnScreenIgnoresBackAndItsButtonRunsTheVpnCheckAgain() {
        // Set true so that the button's reset to false can be seen.
        CustomTwaLauncherActivity.launched = true
        val screen = Robolectric.buildActivity(VpnDetectedActivity::class.java).setup().get()

        // Back does not close the VPN screen.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.findViewById<View>(R.id.btnAction)!!.performClick()
        assertFalse(CustomTwaLauncherActivity.launched)
        assertLauncherOnClearedTask(nextStarted())
    }

    @Test
    fun optionalUpdateOpensTheUpdateUrlAndBackAsksForTheWebApp() {
        // "updateUrl" is the value of UPDATE_URL, the extra that openUpdateUrl reads.
        val intent = Intent(RuntimeEnvironment.getApplication(), OptionalUpdateActivity::class.java)
            .putExtra("updateUrl", "https://my.app.example/apk")
        val screen = Robolectric.buildActivity(OptionalUpdateActivity::class.java, intent).setup().get()

        screen.findViewById<View>(R.id.btnAction)!!.performClick()
        assertEquals("https://my.app.example/apk", nextStarted().dataString)
        // Back acts as Later: the screen sets result code 1000 with LAUNCH_TWA true and finishes.
        screen.onBackPressed()
        assertEquals(1000, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("LAUNCH_TWA", false))
        assertTrue(screen.isFinishing)
    }
}
