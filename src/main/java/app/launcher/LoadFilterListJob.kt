package app.launcher

import ir.velritia.superapp.R
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadFilterListJob(
    private val activity: CustomTwaLauncherActivity
) {
    suspend operator fun invoke() {
        // runCatching also catches CancellationException, so cancellation ends up in onFailure.
        runCatching { RemoteRepository.instance.api.loadFilters() }
            .onSuccess { feed ->
                withContext(Dispatchers.Main) {
                    applyFilterList(activity, feed)
                }
            }
            .onFailure {
                // Offline page names from resources are appended to any trusted origins already there.
                activity.additionalTrustedOrigins += activity.resources.getStringArray(R.array.offline_pages).toList()
            }
    }
}

/**
 * Adds the filter list from the API to the web app's additional trusted origins.
 */
internal fun applyFilterList(activity: CustomTwaLauncherActivity, feed: List<String>) {
    activity.additionalTrustedOrigins += feed
}
