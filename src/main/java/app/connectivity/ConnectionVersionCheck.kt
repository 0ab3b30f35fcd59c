/*
 * Runs one version check for the no-connection screen. On success it replaces the task with the
 * web app launcher and finishes the screen. Otherwise it re-enables the retry button.
 */
package app.connectivity

import android.content.Intent
import ir.velritia.superapp.presentation.activity.connectivity.NoConnectionActivity
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionVersionCheck(
    private val activity: NoConnectionActivity
) {
    suspend operator fun invoke() {
        val versionCheckPassed = withContext(Dispatchers.IO) {
            requestVersionCheck("https://app-api.example/api/app/version")
        }
        if (versionCheckPassed) {
            activity.startActivity(
                Intent(activity, CustomTwaLauncherActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )
            activity.finish()
        } else {
            // Only the failure path touches the button, so another attempt can be started after a
            // failed check.
            activity.retryButton.isEnabled = true
        }
    }
}
