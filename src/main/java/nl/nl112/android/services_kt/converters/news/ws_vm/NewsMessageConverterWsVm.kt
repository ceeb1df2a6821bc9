/*
 * Parses a JSON array text from a web service into news view models. convertAll walks the array
 * and hands each object to convert. convert reads fixed keys and unescapes the title. It passes
 * the picture URLs, with title and bron, to the injected image converter. Any exception stops the
 * walk but is only logged, so callers get the messages parsed before the failing item.
 */
package nl.nl112.android.services_kt.converters.news.ws_vm

import nl.nl112.android.services_kt.converters.news.imageUrls.INewsMessageImageConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services_kt.string.IStringNormalizer

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

class NewsMessageConverterWsVm(
    private val newsMessageImageConverter: INewsMessageImageConverter,
    private val stringNormalizer: IStringNormalizer
) : INewsMessageConverterWsVm {

    companion object {
        const val TAG = "NMessageConverterWsVm"
    }

    override fun convertAll(json: String): List<NewsMessageViewModel> {
        val items = ArrayList<NewsMessageViewModel>()

        try {
            val jsonArray = JSONArray(json)

            for (i in 0 until jsonArray.length()) {
                // An element that is not an object throws ClassCastException, which the catch
                // below handles like a JSON error.
                items.add(convert(jsonArray.get(i) as JSONObject))
            }

        } catch (e: Exception) {
            // Example: if the third of five objects lacks "title", two messages come back; text
            // that is not a JSON array gives an empty list.
            Timber.e(e, "convert")
        }

        return items
    }

    private fun convert(jsonObject: JSONObject): NewsMessageViewModel {
        val nMessage = NewsMessageViewModel()

        nMessage.title = stringNormalizer.unescapeHtml(jsonObject.getString("title"))

        // isNull is true for a missing key or an explicit JSON null; either way the message falls
        // back to the current time in whole seconds.
        if (jsonObject.isNull("timestamp"))
            nMessage.timestampEpochSeconds = System.currentTimeMillis() / 1000
        else
            nMessage.timestampEpochSeconds = jsonObject.getLong("timestamp")

        // Each getX call throws JSONException when its key is missing, which ends the whole batch
        // in convertAll.
        nMessage.body = jsonObject.getString("body")
        nMessage.bron = jsonObject.getString("bron")
        nMessage.url = jsonObject.getString("url")
        nMessage.channelId = jsonObject.getString("channel_id")
        nMessage.newId = jsonObject.getString("id")
        nMessage.latitude = jsonObject.getDouble("latitude")
        nMessage.longitude = jsonObject.getDouble("longitude")

        nMessage.imageList = getImageList(jsonObject, title = nMessage.title, bron = nMessage.bron)

        return nMessage
    }

    private fun getImageList(jsonObject: JSONObject, title: String? = null, bron: String? = null): List<NewsMessageImageViewModel> {
        val imageUrls = getImageUrls(jsonObject)
        return newsMessageImageConverter.convertAll(imageUrls, title, bron)
    }

    private fun getImageUrls(jsonObject: JSONObject): List<String> {
        // A missing or null "pictures" gives no images; otherwise each element is kept through
        // toString.
        if (jsonObject.isNull("pictures"))
            return ArrayList()

        val result = ArrayList<String>()
        val pictures = jsonObject.getJSONArray("pictures")

        for (k in 0 until pictures.length()) {
            val pict = pictures.get(k)
            val url = pict.toString()
            result.add(url)
        }

        return result
    }
}
