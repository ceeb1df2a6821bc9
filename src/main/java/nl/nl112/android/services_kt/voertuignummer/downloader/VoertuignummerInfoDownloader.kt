/*
 * Fetches info for a batch of voertuignummers with one blocking HTTP GET and parses the JSON array
 * reply with Gson into model objects. The URL is passed through AppSettings.serviceUrl before
 * connecting, and any reply other than 200 becomes an IOException.
 */
package nl.nl112.android.services_kt.voertuignummer.downloader

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import nl.nl112.android.services_kt.voertuignummer.downloader.models.VoertuignummerInfo
import nl.nl112.android.util.AppSettings

/**
 * The Downloader for voertuignummer info.
 */
class VoertuignummerInfoDownloader : IVoertuignummerInfoDownloader {

    /**
     * Downloads the voertuignummer info in a synchronous way.
     *
     * @throws IOException
     */
    @Throws(IOException::class)
    override fun downloadVoertuignummerInfoSync(voertuignummers: Array<String>): List<VoertuignummerInfo> {
        // Each number is URL-encoded but the joining commas are not, so ["A 1","B2"] gives
        // vnr=A+1,B2.
        val endpoint = URL(AppSettings.serviceUrl("https://vehicle-info.example/api/voertuignummer?vnr=" + voertuignummers.joinToString(",") { URLEncoder.encode(it, "UTF-8") }))
        val connection = endpoint.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connect()

        val responseCode = connection.responseCode
        // Only 200 counts as success; any other code, including other 2xx codes, closes the
        // connection and throws.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            throw IOException("Failed to connect with response code: $responseCode")
        }

        val reader = BufferedReader(InputStreamReader(connection.inputStream))
        val jsonResponse = reader.use { it.readText() }

        // The anonymous TypeToken keeps the List element type that erasure would drop, so Gson
        // builds VoertuignummerInfo objects rather than maps.
        val typeToken = object : TypeToken<List<VoertuignummerInfo>>() {}.type
        return Gson().fromJson(jsonResponse, typeToken)
    }
}
