/*
 * Update thresholds from the API; @Keep keeps field names for deserialization under shrinking.
 */
package ir.velritia.superapp.data.remote.api.retrofit.model

import androidx.annotation.Keep

@Keep
data class ApiUpdateInfo(
    val requiredVersion: Int,
    val latestVersion: Int,
    val updateUrl: String = ""
)
