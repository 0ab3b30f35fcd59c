/*
 * Stand-in for AdTrace's OAID reader (part of the AdTrace stand-in, see io.adtrace.sdk.AdTrace):
 * this machine has no OAID provider, so there is nothing to read.
 */
package io.adtrace.sdk.oaid

import android.content.Context

object AdTraceOaid {
    /**
     * readOaid does nothing in this stub; in the SDK it has AdTrace read the device's OAID.
     */
    @JvmStatic
    fun readOaid(context: Context) = Unit
}
