/*
 * Removes the stored referrer by writing null under its key in the private attribution
 * preferences. The edit extension applies this asynchronously.
 */
package app.referrer

import android.content.Context
import androidx.core.content.edit
import ir.velritia.superapp.SuperAppApplication

class ReferrerClearer (private val application: SuperAppApplication) {

    operator fun invoke() {
        val sp = application.getSharedPreferences("attribution_storage", Context.MODE_PRIVATE)
        sp.edit { putString("referrer", null) }
    }

}
