/*
 * Turns a button click into one of three actions chosen by an integer code. Code 4 re-runs the
 * connection check on NoConnectionActivity's coroutine scope, code 5 restarts the launcher on a
 * fresh task, and code 6 opens the update URL; any other code does nothing. openUpdateUrl takes
 * that URL from the current screen's own intent under UPDATE_URL, so a screen that uses code 6
 * must have been started with that extra.
 */
package listeners

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.connectivity.ConnectionVersionCheck
import ir.velritia.superapp.presentation.activity.connectivity.NoConnectionActivity
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.launch

/**
 * The screens' button listener; [kind] picks the action: 4 retries the connection, 5 runs the VPN
 * check again, 6 opens the update URL.
 */
class ClickListener(private val kind: Int, private val target: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            4 -> {
                // Re-enabled by ConnectionVersionCheck when the check fails.
                view.isEnabled = false
                // Code 4 requires target to be a NoConnectionActivity; any other activity makes
                // this cast throw ClassCastException.
                val activity = target as NoConnectionActivity
                // The check runs in the screen's own scope and the click returns at once; the
                // disabled button keeps a second tap from starting a second check meanwhile.
                activity.scope.launch { ConnectionVersionCheck(activity).invoke() }
            }
            5 -> {
                // Cleared before the launcher starts again; ScreensTest expects it to be false
                // once the button is pressed.
                CustomTwaLauncherActivity.launched = false
                target.startActivity(
                    Intent(target, CustomTwaLauncherActivity::class.java).apply {
                        // CLEAR_TASK takes effect only together with NEW_TASK: the task's
                        // activities, this screen included, are removed and the launcher becomes
                        // the task's only activity.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                )
            }
            6 -> openUpdateUrl(target)
        }
    }
}

/** Opens the update URL that showUpdateDialog passed to the screen. */
fun openUpdateUrl(activity: Activity) {
    // Uri.parse needs the extra to be present, and an ACTION_VIEW intent that no installed app can
    // handle makes startActivity throw ActivityNotFoundException.
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.intent.getStringExtra(UPDATE_URL))))
}

/** The intent extra that carries the update URL. */
const val UPDATE_URL = "updateUrl"
