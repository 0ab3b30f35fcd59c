/*
 * Connects AdTrace's session tracking to the activity lifecycle. Once registered on the
 * Application with registerActivityLifecycleCallbacks, it passes every activity's resume and pause
 * to AdTrace, and the other five callbacks do nothing. AppStartTest checks that a resumed screen
 * leaves AdTrace resumed and that a paused one does not.
 */
package referrer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.adtrace.sdk.AdTrace

/** Forwards each activity's resume and pause to AdTrace, which tracks sessions by them. */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) = AdTrace.onResume()

    override fun onActivityPaused(activity: Activity) = AdTrace.onPause()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
