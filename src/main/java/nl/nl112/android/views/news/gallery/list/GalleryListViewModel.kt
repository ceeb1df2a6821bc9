/*
 * Loads one news message by id when the view model is created and publishes it, its image list and
 * a loading flag through LiveData. The lookup runs on the IO dispatcher; publishing, marking as
 * read and building the image list follow in order on the launching coroutine's context.
 */
package nl.nl112.android.views.news.gallery.list

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.services_kt.Dependencies
import nl.nl112.android.services_kt.repositories.news.INewsRepository
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.views.news.gallery.NewsImage

class GalleryListViewModel(application: Application, val newsItemId: Long) : AndroidViewModel(application) {
    /**
     * Becomes false only after a message is found and published.
     */
    val loading = MutableLiveData(true)
    val newsMessage = MutableLiveData<NewsMessageViewModel?>(null)
    val newsImages = MutableLiveData<List<NewsImage>>(ArrayList())

    init {
        viewModelScope.launch {
            var currentNewsMessage: NewsMessageViewModel? = null
            withContext(Dispatchers.IO) { currentNewsMessage = getCurrentNewsMessage(newsItemId) }
            // On a null result nothing is published: newsMessage stays null, newsImages stays
            // empty and loading stays true.
            if (currentNewsMessage == null) return@launch

            newsMessage.value = currentNewsMessage!!
            setIsRead(application, currentNewsMessage!!)
            newsImages.value = fetchImages(currentNewsMessage!!)
            loading.value = false
        }
    }

    internal suspend fun getCurrentNewsMessage(newsItemId: Long): NewsMessageViewModel? {
        return newsRepository.getSingle(newsItemId)
    }

    private suspend fun fetchImages(newsMessage: NewsMessageViewModel): ArrayList<NewsImage> {
        val list = ArrayList<NewsImage>()
        newsMessage.imageList
            .map { it.url }
            .filter { it.startsWith("http") }
            .forEach { list.add(NewsImage(newsMessage.title, newsMessage.bron, it)) }
        return list
    }

    @Throws(SQLException::class)
    private suspend fun setIsRead(context: Context, newsMessage: NewsMessageViewModel) {
        // The flag is set on the same instance already posted to newsMessage, and update is called
        // only when it was unread.
        if (!newsMessage.isRead) {
            newsMessage.isRead = true
            newsRepository.update(newsMessage)
        }
    }

    /**
     * Read from Dependencies on every access.
     */
    private val newsRepository: INewsRepository
        get() = Dependencies.newsRepository
}
