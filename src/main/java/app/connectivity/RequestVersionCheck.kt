/*
 * Answers whether a URL gives a 2xx answer. It uses RemoteRepository's shared OkHttp client and
 * first rewrites the default API address to the configured one; every error becomes false instead
 * of being thrown.
 */
package app.connectivity

import app.launcher.RemoteRepository
import okhttp3.Request

/**
 * True when a GET of [url] answers 2xx, false on any other answer or failure. A URL on the app's
 * API follows its base URL setting.
 */
fun requestVersionCheck(url: String): Boolean = runCatching {
    // Kotlin's replaceFirst swaps only the first literal occurrence. With superapp.api.url set to
    // a local server's base, DEFAULT_BASE_URL + "api/app/version" becomes that base +
    // "api/app/version"; a URL without the default prefix is left as it is.
    val target = url.replaceFirst(RemoteRepository.DEFAULT_BASE_URL, RemoteRepository.apiBaseUrl())
    // execute blocks the calling thread until the answer arrives. use closes the response, and
    // runCatching turns a malformed URL or an I/O failure into false.
    RemoteRepository.instance.client.newCall(Request.Builder().url(target).build()).execute().use { it.isSuccessful }
}.getOrDefault(false)
