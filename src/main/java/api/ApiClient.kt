package api

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Client of the app's API server at [baseUrl]: each send POSTs a URL-encoded form and throws if it fails. */
class ApiClient(private val baseUrl: String) {

    fun sendEvent(name: String, value: String) =
        post("/event", "name=${URLEncoder.encode(name, "UTF-8")}&value=${URLEncoder.encode(value, "UTF-8")}")

    fun sendFirstOpen() = post("/first_open", "")

    private fun post(path: String, body: String) {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        if (connection.responseCode >= 400) throw IOException("HTTP ${connection.responseCode}")
    }
}
