/*
 * Robolectric tests of the Compose news gallery. A news message with three image URLs on the stub
 * server is stored through the push converter and repository, then GalleryListActivity is launched
 * for its id with ActivityScenario. Nodes are found by semantics: grid images as clickable nodes
 * inside a container that can scroll to an index, navigator buttons as clickable nodes with no
 * content description. One test checks the grid, the image downloads and the read flag; the other
 * follows a tapped image into GalleryImageActivity and steps through the images with the next
 * button.
 */
package nl.nl112.android

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services_kt.Dependencies
import nl.nl112.android.views.news.gallery.detail.GalleryImageActivity
import nl.nl112.android.views.news.gallery.list.GalleryListActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1000dp")
class GalleryTest {

    /**
     * An empty compose rule, because the activities are launched separately with ActivityScenario
     * rather than by the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val stubs = TestSupport.stubServer()
    /**
     * Clickable nodes inside a node that can scroll to an index, which is how the grid's image
     * cells are picked out.
     */
    private val gridImages = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
    /**
     * The missing content description is what tells navigator buttons apart from other clickable
     * nodes.
     */
    private val navigatorButtons = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)

    @After
    fun tearDown() = TestSupport.resetApp()

    @Test
    fun galleryShowsTheNewsImagesFromTheStubsAndMarksTheItemRead() {
        // The name makes the image paths unique per test, so request counts on the shared stub
        // server belong to this test alone.
        val id = storeNewsWithThreeImages("list")
        ActivityScenario.launch<GalleryListActivity>(galleryIntent(id))

        // Waits up to 5 s for the three grid cells, one per stored image URL.
        compose.waitUntil(5_000) { compose.onAllNodes(gridImages).fetchSemanticsNodes().size == 3 }
        compose.onNodeWithText("Brand in woning Amsterdam").assertExists()
        // Every image path must have been requested at least once from the stub server.
        compose.waitUntil(5_000) { (1..3).all { stubs.requestCount("/images/list$it.png") > 0 } }
        // Opening the gallery is expected to mark the news item read in the repository.
        assertTrue(runBlocking(Dispatchers.IO) { Dependencies.newsRepository.getSingle(id)!!.isRead })
    }

    @Test
    fun nextButtonMovesFromTheFirstImageToTheSecondAndStopsAtTheLast() {
        val id = storeNewsWithThreeImages("image")
        val list = ActivityScenario.launch<GalleryListActivity>(galleryIntent(id))
        compose.waitUntil(5_000) { compose.onAllNodes(gridImages).fetchSemanticsNodes().size == 3 }
        // Tapping the first cell starts the image activity, whose intent is captured below.
        compose.onAllNodes(gridImages)[0].performClick()
        var imageIntent: Intent? = null
        list.onActivity { imageIntent = shadowOf(it).nextStartedActivity }
        // The list is closed before the image activity is launched, so only one compose hierarchy
        // is searched.
        list.close()

        ActivityScenario.launch<GalleryImageActivity>(imageIntent!!)
        compose.waitUntil(5_000) { compose.onAllNodes(navigatorButtons).fetchSemanticsNodes().isNotEmpty() }
        // The counter reads "n van total", here 1 of 3.
        compose.onNodeWithText("1 van 3").assertExists()
        // On the first image only one navigator button exists, so onLast() below is the next
        // button.
        compose.onAllNodes(navigatorButtons).assertCountEquals(1)
        compose.onAllNodes(navigatorButtons).onLast().performClick()
        compose.onNodeWithText("2 van 3").assertExists()
        // onLast() is still the next button, now that the previous button sits before it.
        compose.onAllNodes(navigatorButtons).onLast().performClick()
        compose.onNodeWithText("3 van 3").assertExists()
        // only the previous button is left on the last image
        compose.onAllNodes(navigatorButtons).assertCountEquals(1)
    }

    /**
     * Runs on Dispatchers.IO so the suspend repository insert stays off the main thread; returns
     * the new news id.
     */
    private fun storeNewsWithThreeImages(name: String): Long = runBlocking(Dispatchers.IO) {
        val base = stubs.baseUrl + "/images/" + name
        val push = Gson().fromJson(StorageTest.NEWS_PUSH, NewsPushMessageV2::class.java)
        // ir holds the first image URL.
        push.ir = "${base}1.png"
        // ai holds the other image URLs joined with "|", which gives three images in total.
        push.ai = "${base}2.png|${base}3.png"
        val news = Dependencies.newsMessageConverterPushVm.convert(push)
        Dependencies.newsRepository.insert(news)
        news.id
    }

    private fun galleryIntent(id: Long) = Intent(ApplicationProvider.getApplicationContext(), GalleryListActivity::class.java)
        .also { GalleryListActivity.fillCallingIntent(it, id) }
}
