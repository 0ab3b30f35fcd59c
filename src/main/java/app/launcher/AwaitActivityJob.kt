/*
 * Suspends on the launcher activity's stateHolder.await() and returns what it yields.
 */
package app.launcher

import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity

class AwaitActivityJob(
    private val activity: CustomTwaLauncherActivity
) {
    suspend operator fun invoke() = activity.stateHolder.await()
}
