package app.launcher

import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckAppUpdateJob(
    private val activity: CustomTwaLauncherActivity
) {
    suspend operator fun invoke() {
        runCatching { RemoteRepository.instance.api.fetchUpdateInfo() }
            .onSuccess { info ->
                withContext(Dispatchers.Main) {
                    showUpdateDialog(activity, info)
                }
            }
            .onFailure {
                // Without update info no dialog is shown, and launchScopedTask is called directly.
                activity.launchScopedTask()
            }
    }
}
