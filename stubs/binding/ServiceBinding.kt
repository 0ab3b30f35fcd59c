/*
 * Part of the TwaLauncher stand-in (see com.google.androidbrowserhelper.trusted.TwaLauncher): the
 * fields that the launcher's onDestroy reads to unbind each binding once.
 */
package binding

import android.content.ComponentName
import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

/** A binding to a service; its owner unbinds [connection] from [context] once and sets [released]. */
open class ServiceBinding(@JvmField var context: Context?) {
    @JvmField
    var connection: BoundServiceConnection? = null

    @JvmField
    var released = false
}

/** A connection to a Custom Tabs provider that hands the connected client to [onConnected]. */
class BoundServiceConnection(private val onConnected: (CustomTabsClient) -> Unit) : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) = onConnected(client)

    /** A lost provider ends the session; the binding stays until its owner releases it. */
    override fun onServiceDisconnected(name: ComponentName?) = Unit
}
