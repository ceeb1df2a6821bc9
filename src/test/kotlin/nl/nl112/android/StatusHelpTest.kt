/*
 * Opens the status and help screens through ActivityScenario and drives their Compose content with
 * the empty compose rule. The status test stores a token and a last message, taps the shown token
 * and reads the clipboard. The help test registers a token through the messaging service against
 * the stub server, sets a location and a last message, and adds a mail app to the package manager.
 * It then taps the support mail button and reads the send intent that is started. The geocoder
 * shadow is taken from SearchTest.
 */
package nl.nl112.android

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import nl.nl112.android.data.PreferencesHelper
import nl.nl112.android.services.ServiceDependencies
import nl.nl112.android.services.fcm.FcmMessagingService
import nl.nl112.android.views.help.HelpActivity
import nl.nl112.android.views.status.StatusActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The device's geocoder finds nothing (the screens look up Maps and the extra locations). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SearchTest.NoBackendGeocoder::class])
class StatusHelpTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The application context is shared by the preferences, the clipboard and the package manager
     * shadow.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() = TestSupport.resetApp()

    @Test
    fun statusShowsTokenAndLastMessageAndATapCopiesTheToken() {
        TestSupport.onBackground { ServiceDependencies.getAppSettingsService().putFcmToken("token-status-0123456789") }
        PreferencesHelper.setLastGCMMessage(app, "P 1 Brand woning Damrak")

        ActivityScenario.launch(StatusActivity::class.java).use {
            // The screen fills its values asynchronously. Waiting for the last message text makes
            // sure the content is there before the tap.
            assertTrue(TestSupport.waitFor { compose.onAllNodesWithText("P 1 Brand woning Damrak").fetchSemanticsNodes().isNotEmpty() })
            // The token is shown shortened to its first 12 characters, "token-status", followed by
            // "...". performScrollTo brings it on screen before the click.
            compose.onNodeWithText("token-status...").performScrollTo().performClick()
        }

        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // The clipboard receives the text as it is displayed.
        assertEquals("token-status...", clip.getItemAt(0).text)
    }

    @Test
    fun helpMailHoldsTheTokenTailAndTheLastMessage() {
        TestSupport.stubServer()
        Robolectric.setupService(FcmMessagingService::class.java).onNewToken("token-help-0123456789")
        // The token is saved asynchronously after onNewToken, and the help mail reads it from the
        // FCM service.
        assertTrue(TestSupport.waitFor { TestSupport.onBackground { ServiceDependencies.getFcmService().token } != null })
        PreferencesHelper.setLastGCMMessage(app, "A1 Stadshart Amstelveen")
        TestSupport.onBackground { ServiceDependencies.getAppSettingsService().setActualLocation(Location("gps").apply { latitude = 52.3731; longitude = 4.8926 }) }
        // a mail app on the device
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("message/rfc822"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "example.mail"; name = "example.mail.Compose" } })

        // The intent is written inside the waitFor lambda and read after the scenario has closed.
        var mail: Intent? = null
        ActivityScenario.launch(HelpActivity::class.java).use {
            compose.onNodeWithText("E-mail naar support").performScrollTo().performClick()
            // The mail intent is recorded on the application's shadow, not the activity's.
            assertTrue(TestSupport.waitFor { mail = shadowOf(app).nextStartedActivity; mail != null })
        }

        assertEquals(Intent.ACTION_SEND, mail!!.action)
        assertEquals("message/rfc822", mail!!.type)
        val body = mail!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The location is written as "(latitude, longitude)" and followed by a line break.
        assertTrue(body, body.contains("Actuele Locatie: (52.3731, 4.8926)\n"))
        // Only the token's last 8 characters appear: for "token-help-0123456789" that is
        // "...23456789", with the last message on the next line.
        assertTrue(body, body.contains("GCM Code: ...23456789\nLast Message: A1 Stadshart Amstelveen"))
    }
}
