package app.launcher

import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.coroutines.Continuation

/**
 * Runs the VPN check on the first launch in this process, otherwise the startup job.
 */
internal suspend fun launchGateCoroutine(activity: CustomTwaLauncherActivity) {
    // The flag is set inside vpnCheckCoroutine, so the check runs once per process. It is not
    // awaited.
    if (!CustomTwaLauncherActivity.launched) {
        activity.activityScope.async { vpnCheckCoroutine(activity) }
    } else {
        val deferred = activity.activityScope.async { LaunchStartupJob(activity).invoke() }
        deferred.await()
    }
}

/**
 * The task that the launcher starts in onCreate; [completion] is unused.
 */
class LaunchGateCoroutine(
    private val activity: CustomTwaLauncherActivity,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = launchGateCoroutine(activity)
}
