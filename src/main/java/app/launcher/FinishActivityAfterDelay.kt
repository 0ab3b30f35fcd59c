package app.launcher

import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.delay

/**
 * Finishes the launcher activity after one second.
 */
internal suspend fun finishActivityAfterDelay(activity: CustomTwaLauncherActivity) {
    // This pause gives the launch time to start before this activity closes.
    delay(1000L)

    // Ensure we are not in an invalid state.
    if (activity.isFinishing || activity.isDestroyed) return

    activity.finish()
}
