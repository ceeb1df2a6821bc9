/*
 * Loads one news message and turns its image URLs into an indexed list that the gallery screen
 * pages through. On creation it fetches the message from the news repository on the IO dispatcher.
 * Back on the main thread it fills newsItem, newsImages and selectedNewsImage, and only then sets
 * loading to false. navigatePrev and navigateNext move newsImageIndex within the list bounds and
 * update selectedNewsImage to match.
 */
package nl.nl112.android.views.news.gallery.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.services_kt.Dependencies
import nl.nl112.android.services_kt.repositories.news.INewsRepository
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.views.news.gallery.NewsImage

class GalleryImageViewModel(
    application: Application,
    private val newsItemId: Long,
    val imageIndex: Int,
) : AndroidViewModel(application) {

    val loading = MutableLiveData(true)
    val newsItem = MutableLiveData<NewsMessageViewModel?>(null)
    val newsImageIndex = MutableLiveData(imageIndex)
    val newsImages = MutableLiveData<List<NewsImage?>>(ArrayList())
    val selectedNewsImage = MutableLiveData<NewsImage?>(null)

    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                getNewsMessage(newsItemId)
            }.let { newsMessage ->
                if (newsMessage == null) {
                    // With no message, loading stays true and the screen keeps showing its
                    // spinner.
                    return@launch
                }
                newsItem.value = newsMessage
                fetchImages(newsMessage).let { images ->
                    newsImages.value = images
                    // imageIndex indexes the filtered list from fetchImages, not the message's
                    // original image list.
                    selectedNewsImage.value = images[imageIndex]
                    loading.value = false
                }
            }
        }
    }

    fun navigatePrev() {
        var imageIndex = newsImageIndex.value!!
        // Clamped at 0: at the first image the index and selection are set again unchanged.
        if (imageIndex > 0) {
            imageIndex--
        }
        newsImageIndex.value = imageIndex
        selectedNewsImage.value = newsImages.value!![imageIndex]
    }

    fun navigateNext() {
        var imageIndex = newsImageIndex.value!!
        // Clamped at the last index: with 3 images at index 2 nothing moves.
        if (imageIndex < newsImages.value!!.size - 1) {
            imageIndex++
        }
        newsImageIndex.value = imageIndex
        selectedNewsImage.value = newsImages.value!![imageIndex]
    }

    private suspend fun getNewsMessage(newsItemId: Long): NewsMessageViewModel? {
        return newsRepository.getSingle(newsItemId)
    }

    private suspend fun fetchImages(newsMessage: NewsMessageViewModel): ArrayList<NewsImage> {
        val images = ArrayList<NewsImage>()

        // Only URLs starting with "http" are kept, and each image copies the message's title and
        // bron; for three URLs where one lacks that prefix, the result has two images.
        newsMessage.imageList
            .map { it.url }
            .filter { it.startsWith("http") }
            .forEach {
                val image = NewsImage(
                    newsMessage.title,
                    newsMessage.bron,
                    it,
                )
                images.add(image)
            }

        return images
    }

    private val newsRepository: INewsRepository
        get() = Dependencies.newsRepository
}
