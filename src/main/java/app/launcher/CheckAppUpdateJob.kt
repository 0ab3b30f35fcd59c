/*
 * Fetches update info from the API and routes the launcher. On success the installed version code
 * is compared on the main thread, which opens a force-update screen, an optional-update screen or
 * the web app. On any failure the web app opens through launchScopedTask.
 */
package app.launcher

import android.content.Intent
import androidx.core.content.pm.PackageInfoCompat
import ir.velritia.superapp.data.remote.api.retrofit.model.ApiUpdateInfo
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import ir.velritia.superapp.presentation.activity.update.ForceUpdateActivity
import ir.velritia.superapp.presentation.activity.update.OptionalUpdateActivity
import listeners.UPDATE_URL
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
                // Any throwable from the fetch lands here, so startup goes on without an update
                // check.
                activity.launchScopedTask()
            }
    }
}

/**
 * Below requiredVersion the force-update screen opens, below latestVersion the optional one (for a
 * result, request code 1000); otherwise the web app launches.
 */
internal fun showUpdateDialog(activity: CustomTwaLauncherActivity, info: ApiUpdateInfo) {
    // The version code is a Long, and the API's Int thresholds widen to it for the comparisons
    // below.
    val versionCode = PackageInfoCompat.getLongVersionCode(
        activity.packageManager.getPackageInfo(activity.packageName, 0)
    )
    when {
        // Checked in order: with requiredVersion 40 and latestVersion 45, version 38 gets the
        // force screen, 42 the optional one, and 45 or above the web app.
        versionCode < info.requiredVersion -> activity.startActivity(
            Intent(activity, ForceUpdateActivity::class.java).putExtra(UPDATE_URL, info.updateUrl)
        )
        versionCode < info.latestVersion -> activity.startActivityForResult(
            Intent(activity, OptionalUpdateActivity::class.java).putExtra(UPDATE_URL, info.updateUrl),
            1000
        )
        else -> activity.launchScopedTask()
    }
}
