/*
 * Builds the app's HTTP access once per process: one OkHttp client, and a Retrofit AppApi on top
 * of it whose JSON answers Gson turns into ApiUpdateInfo and string lists. The single
 * RemoteRepository is made on the first read of instance, and api takes its base URL at that
 * moment. A later change of superapp.api.url therefore reaches requestVersionCheck, which calls
 * apiBaseUrl on every call, but not api.
 */
package app.launcher

import ir.velritia.superapp.data.remote.api.retrofit.model.ApiUpdateInfo
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/** The app's API. */
interface AppApi {
    /**
     * Retrofit resolves these relative paths against the base URL; a non-2xx answer or a network
     * failure makes the suspend call throw rather than return.
     */
    @GET("api/app/version")
    suspend fun fetchUpdateInfo(): ApiUpdateInfo

    @GET("api/app/filters")
    suspend fun loadFilters(): List<String>
}

class RemoteRepository private constructor() {
    /**
     * Shared with requestVersionCheck, so both kinds of call go through the same client and its
     * connection pool.
     */
    val client = OkHttpClient()

    /**
     * Retrofit rejects a base URL that does not end in a slash, so a value given through
     * superapp.api.url must end in one, as DEFAULT_BASE_URL does.
     */
    val api: AppApi = Retrofit.Builder()
        .baseUrl(apiBaseUrl())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AppApi::class.java)

    companion object {
        const val DEFAULT_BASE_URL = "https://app-api.example/"

        // lazy is synchronized by default, so concurrent first reads still create only one
        // instance.
        val instance by lazy { RemoteRepository() }

        /** The API's base URL: the system property superapp.api.url when it is set, else the app's server. */
        fun apiBaseUrl(): String = System.getProperty("superapp.api.url") ?: DEFAULT_BASE_URL
    }
}
