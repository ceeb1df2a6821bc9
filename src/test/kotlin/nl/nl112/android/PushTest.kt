/*
 * Plays Firebase's part by calling FcmMessagingService directly: onMessageReceived for push
 * payloads and onNewToken for token refreshes. It then checks the repositories, saved preferences,
 * posted notifications and the registrations a stub web server received. Pushes and locations are
 * set on a background thread, and locations are set before the token or location events that read
 * them. Tests that reach the network start TestSupport.stubServer first, and one test swaps the
 * news cache client through a private static field of ServiceDependencies. Registration and
 * initial loading finish asynchronously, so results are awaited with TestSupport.waitFor.
 */
package nl.nl112.android

import android.app.NotificationManager
import android.content.Context
import android.location.Location
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import nl.nl112.android.data.PreferencesHelper
import nl.nl112.android.services.ServiceDependencies
import nl.nl112.android.services.fcm.FcmMessagingService
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services.webserviceclient.IPushMessageCacheWebService
import nl.nl112.android.services.webserviceclient.PushMessageCacheWebService
import nl.nl112.android.services.webserviceclient.models.DeviceRegistration
import nl.nl112.android.services_kt.Dependencies
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Firebase's part is played by calling the manifest's messaging service as Firebase would. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own service
     * instance, created by setupService.
     */
    private val service = Robolectric.setupService(FcmMessagingService::class.java)

    @After
    fun tearDown() = TestSupport.resetApp()

    @Test
    fun p2000PushIsStoredAndItsNotificationOpensTheMessage() {
        push(StorageTest.P2000_PUSH)

        val stored = TestSupport.onBackground { Dependencies.pagerMessageRepository.getAllBlocking() }!!
        assertEquals(listOf(4711), stored.map { it!!.pmeId })
        // The last received message text is also kept in preferences, apart from the stored row.
        assertEquals("P 1 BRT-02 Brand woning Damrak Amsterdam", PreferencesHelper.getLastGCMMessage())
        // The single notification's content PendingIntent is inspected through its shadow. Its
        // last saved intent is what a tap would start.
        val tap = shadowOf(notifications().single().contentIntent).savedIntents.last()
        assertEquals(ActivityMessageDetail::class.java.name, tap.component!!.className)
        // The extra holds the repository row id, not the push's pmeId 4711.
        assertEquals(stored[0]!!.id, tap.getLongExtra("nl.nl112.android.pagermessage.id", 0))
    }

    @Test
    fun duplicateNewsPushIsStoredAndNotifiedOnce() {
        // The same payload is pushed twice, with the same id 901 and hash. The second push must
        // neither add a row nor post a second notification.
        repeat(2) { push(StorageTest.NEWS_PUSH) }

        assertEquals(1, TestSupport.onBackground { Dependencies.newsRepository.getAllBlocking() }.size)
        assertEquals(1, notifications().size)
    }

    @Test
    fun pushWithoutVersionIsIgnored() {
        // The payload has no "ver" field.
        push("""{"cont":"P","msg":"P 1 Brand woning Damrak Amsterdam"}""")

        assertTrue(TestSupport.onBackground { Dependencies.pagerMessageRepository.getAllBlocking() }!!.isEmpty())
    }

    @Test
    fun changedNotificationSettingsReachTheChannel() {
        val channels = ServiceDependencies.getNotificationChannelService()
        channels.getOrCreateNotificationChannel()
        // Flipping the current vibration flag guarantees a change, whatever the default is.
        val settings = channels.preferencesSettings.apply { isVibrationEnabled = !isVibrationEnabled }

        channels.setNotificationChannel(settings)

        // getOrCreateNotificationChannel returns the channel as the system now holds it, so this
        // shows the setting reached the channel.
        assertEquals(settings.isVibrationEnabled, channels.getOrCreateNotificationChannel().shouldVibrate())
    }

    @Test
    fun failedNewsCacheRequestStillCompletesTheInitialLoad() {
        TestSupport.stubServer()
        val cache = PushMessageCacheWebService(ServiceDependencies.getHttpService())
        // getDeclaredField with set(null, ...) writes a static field. The replacement delegates
        // every call to a real client against the stub server, except GetNewsMessages, which
        // returns null as a failed request would.
        ServiceDependencies::class.java.getDeclaredField("pushMessageCacheWebService").apply { isAccessible = true }
            .set(null, object : IPushMessageCacheWebService by cache {
                override fun GetNewsMessages(deviceRegistration: DeviceRegistration?): Array<NewsPushMessageV2>? = null
            })
        setLocation(52.373095, 4.892504)
        // A new token starts registration and the initial load. The test only requires
        // initialDataLoaded to become true despite the null news result.
        service.onNewToken("token-no-news-0123456789")

        assertTrue(TestSupport.waitFor { TestSupport.onBackground { ServiceDependencies.getAppSettingsService().initialDataLoaded } })
    }

    @Test
    fun newTokenRegistersOnceAndLoadsTheCachedMessages() {
        val server = TestSupport.stubServer()
        setLocation(52.373095, 4.892504) // Dam, Amsterdam
        service.onNewToken("token-new-user-0123456789")

        // The lambda re-reads the server on each call and counts the registrations whose body
        // carries this token as rid.
        val sent = { server.registrations().count { it.contains("\"rid\":\"token-new-user-0123456789\"") } }
        assertTrue(TestSupport.waitFor {
            // Both conditions are awaited together, so neither the single registration nor the
            // finished load is read early.
            sent() == 1 && TestSupport.onBackground { ServiceDependencies.getAppSettingsService().initialDataLoaded }
        })
        val pmeIds = TestSupport.onBackground { Dependencies.pagerMessageRepository.getAllBlocking() }!!.map { it!!.pmeId }
        // The stub server's cached pager messages near the Dam are stored.
        assertTrue(pmeIds.containsAll(listOf(1001, 1002, 1003, 1004)))
        assertFalse(1005 in pmeIds) // Rotterdam, outside the 20 km radius
        val news = TestSupport.onBackground { Dependencies.newsRepository.getAllBlocking() }.map { it.title }
        assertTrue(news.contains("Aanrijding in het Stadshart van Amstelveen"))
    }

    @Test
    fun unchangedRegistrationIsNotSentAgainButAMoveIs() {
        val server = TestSupport.stubServer()
        val sent = { server.registrations().filter { it.contains("\"rid\":\"token-unchanged-0123456789\"") } }
        setLocation(52.373095, 4.892504)
        service.onNewToken("token-unchanged-0123456789")
        assertTrue(TestSupport.waitFor { sent().size == 1 })

        // This call keeps the same location on the same day, so it must not produce a send.
        ServiceDependencies.getEventHandlerService().locationChanged() // same registration, same day
        setLocation(51.9223, 4.4799) // Rotterdam, far beyond the allowed deviation
        ServiceDependencies.getEventHandlerService().locationChanged()

        // Once the move is sent, exactly two sends exist: one from the token and one from the
        // move, carrying 51.9223 as lt. So the unchanged call added none.
        assertTrue(TestSupport.waitFor { sent().size >= 2 })
        assertEquals(2, sent().size)
        assertTrue(sent()[1].contains("\"lt\":51.9223"))
    }

    private fun push(json: String) {
        // Firebase delivers messages on a worker thread.
        TestSupport.onBackground { service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("data" to json)).build()) }
    }

    private fun setLocation(latitude: Double, longitude: Double) = TestSupport.onBackground {
        ServiceDependencies.getAppSettingsService().setActualLocation(Location("test").apply {
            this.latitude = latitude
            this.longitude = longitude
        })
    }

    /**
     * All notifications posted to the system NotificationManager are read through its Robolectric
     * shadow.
     */
    private fun notifications() =
        shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)).allNotifications
}
