/*
 * Takes CustomTwaLauncherActivity through its start-up outcomes against the local API server: a
 * VPN connection, a plain answer with a filter list, a failing API, a required update and an
 * optional one. Each test writes the server's answers with Api.answer before startLauncher. It
 * then reads what the launcher opens with nextStarted, which waits because the launcher's checks
 * finish asynchronously. The version tests need the app's own version to be at least 1 and below
 * 2.
 */
package ir.velritia.superapp

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import app.launcher.AwaitActivityJob
import ir.velritia.superapp.presentation.activity.connectivity.VpnDetectedActivity
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import ir.velritia.superapp.presentation.activity.update.ForceUpdateActivity
import ir.velritia.superapp.presentation.activity.update.OptionalUpdateActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Before
    fun firstLaunch() {
        // launched is shared across tests, so each test starts with it false.
        CustomTwaLauncherActivity.launched = false
    }

    @Test
    fun awaitActivityJobReturnsTheLaunchersState() {
        // stateHolder starts out completed, with no result.
        val launcher = Robolectric.buildActivity(CustomTwaLauncherActivity::class.java).get()
        assertNull(runBlocking { AwaitActivityJob(launcher).invoke() })
    }

    @Test
    fun vpnOpensTheVpnScreenAndClosesTheLauncher() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val vpn = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        // Marks the active network as a VPN for the launcher's check.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, vpn)

        val launcher = startLauncher().get()

        // The VPN screen is the first activity started, and the launcher is then finishing.
        assertEquals(VpnDetectedActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun filterListFromTheApiIsTrustedAndTheWebAppOpens() {
        // Required and latest version both 1 means no update; the filters answer is a JSON array
        // of origins.
        Api.answer("""{"requiredVersion":1,"latestVersion":1}""", """["https://a.example","https://b.example"]""")

        val launcher = startLauncher().get()

        assertEquals(Intent.ACTION_VIEW, nextStarted().action)
        // The filter list from the API becomes the launcher's additional trusted origins, in the
        // same order.
        assertEquals(listOf("https://a.example", "https://b.example"), launcher.additionalTrustedOrigins)
    }

    @Test
    fun failingApiGivesTheOfflinePagesAndTheWebAppOpens() {
        // Both files are removed, so the server answers 404 to both calls.
        Api.answer(null, null)

        val launcher = startLauncher().get()

        assertEquals(Intent.ACTION_VIEW, nextStarted().action)
        // With no API answer, the offline_pages string array takes the place of the filter list,
        // and the web app still opens.
        assertEquals(launcher.resources.getStringArray(R.array.offline_pages).toList(), launcher.additionalTrustedOrigins)
    }

    @Test
    fun versionBelowRequiredOpensForceUpdateWhoseButtonOpensTheUpdateUrl() {
        // requiredVersion 2 is above the app's version, so the update is forced; updateUrl is what
        // its button must open.
        Api.answer("""{"requiredVersion":2,"latestVersion":2,"updateUrl":"https://my.app.example/apk"}""", "[]")
        startLauncher().get()

        val screen = nextStarted()
        assertEquals(ForceUpdateActivity::class.java.name, screen.component!!.className)
        // Built with the intent the launcher sent, so the screen has the update URL in its extras.
        val activity = Robolectric.buildActivity(ForceUpdateActivity::class.java, screen).setup().get()
        activity.findViewById<View>(R.id.btnAction)!!.performClick()
        val open = nextStarted()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://my.app.example/apk", open.dataString)
    }

    @Test
    fun versionBelowLatestOpensOptionalUpdateAndLaterOpensTheWebApp() {
        // Latest 2 above required 1 gives the optional update, which the launcher starts for a
        // result.
        Api.answer("""{"requiredVersion":1,"latestVersion":2,"updateUrl":"https://my.app.example/apk"}""", "[]")
        val launcher = startLauncher().get()

        // Takes the update screen's start off the application's queue, so that the nextStarted
        // below returns the web app's launch.
        nextStarted()
        val request = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(1000, request.requestCode)
        assertEquals(OptionalUpdateActivity::class.java.name, request.intent.component!!.className)

        val optional = Robolectric.buildActivity(OptionalUpdateActivity::class.java, request.intent).setup().get()
        optional.findViewById<View>(R.id.btnLater)!!.performClick()
        assertTrue(optional.isFinishing)
        val result = shadowOf(optional)
        // Hands the update screen's result back to the launcher, as Android would when that screen
        // finishes.
        shadowOf(launcher).receiveResult(request.intent, result.resultCode, result.resultIntent)

        val twa = nextStarted()
        assertEquals(Intent.ACTION_VIEW, twa.action)
        // Only the start is compared, since the web app's URI carries query parameters.
        assertTrue(twa.dataString!!.startsWith("https://my.app.example"))
    }
}
