/*
 * Serves the optional update screen's buttons. One opens the update URL kept in the screen's
 * intent. The other finishes the screen with a result that tells the activity which started it for
 * a result to open the web app.
 */
package updates

import android.app.Activity
import android.content.Intent
import android.view.View
import listeners.openUpdateUrl

/**
 * The optional update's buttons: [which] 1 opens the update URL, 0 (Later) closes the screen so
 * that the launcher opens the web app.
 */
class UpdateClickListener(private val activity: Activity, private val which: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any value other than 1 acts as Later.
        if (which == 1) {
            openUpdateUrl(activity)
        } else {
            // 1000 is the result code, and ScreensTest reads LAUNCH_TWA true from the result; in
            // LauncherTest the launcher also starts this screen with request code 1000.
            activity.setResult(1000, Intent().putExtra("LAUNCH_TWA", true))
            activity.finish()
        }
    }
}
