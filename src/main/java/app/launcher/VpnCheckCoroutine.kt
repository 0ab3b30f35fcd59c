/*
 * Checks whether the active network runs over a VPN, then either opens VpnDetectedActivity and
 * finishes the launcher or awaits LaunchStartupJob.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import ir.velritia.superapp.presentation.activity.connectivity.VpnDetectedActivity
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.async

/**
 * Shows the VPN screen when a VPN is active, otherwise runs the startup job.
 */
internal suspend fun vpnCheckCoroutine(activity: CustomTwaLauncherActivity) {
    // Mark that the VPN check has run in this process.
    CustomTwaLauncherActivity.launched = true

    val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // API 23 and above read the active network's capabilities; older releases check the
    // NetworkInfo type instead.
    val vpnActive = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val net = cm.activeNetwork
        val caps = if (net != null) cm.getNetworkCapabilities(net) else null
        // A missing network or missing capabilities both count as no VPN.
        caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    } else {
        val ni = cm.activeNetworkInfo
        (ni != null && ni.type == ConnectivityManager.TYPE_VPN)
    }

    if (vpnActive) {
        activity.startActivity(Intent(activity, VpnDetectedActivity::class.java))
        // Finishing here means the startup job does not run while a VPN is detected.
        activity.finish()
    } else {
        // Awaiting keeps this coroutine suspended until the startup job completes.
        activity.activityScope.async { LaunchStartupJob(activity).invoke() }.await()
    }
}
