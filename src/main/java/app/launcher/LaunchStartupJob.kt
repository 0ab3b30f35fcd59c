/*
 * Runs two startup jobs one after the other on the IO dispatcher. The filter list is appended to
 * the trusted origins before the update check decides what to open.
 */
package app.launcher

import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaunchStartupJob(
    private val activity: CustomTwaLauncherActivity
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) { LoadFilterListJob(activity).invoke() }
        withContext(Dispatchers.IO) { CheckAppUpdateJob(activity).invoke() }
    }
}
