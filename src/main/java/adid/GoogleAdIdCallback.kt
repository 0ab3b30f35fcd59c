/*
 * Passes the Google ad id that the AdTrace SDK reads on to the launcher by completing the
 * launcher's googleAdId with it; a missing id completes it with null.
 */
package adid

import io.adtrace.sdk.OnGoogleAdIdReadListener
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity

/** Hands the Google ad id that AdTrace reads (null when there is none) to the launcher. */
class GoogleAdIdCallback(private val activity: CustomTwaLauncherActivity) : OnGoogleAdIdReadListener {
    override fun onGoogleAdIdRead(googleAdId: String?) {
        activity.googleAdId.complete(googleAdId)
    }
}
