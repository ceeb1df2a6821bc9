package nl.nl112.android

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.io.FileOutputStream
import nl.nl112.android.services.fcm.FcmMessagingService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not part of the test run: starts the stub web server, hands the app
 * a push token as Firebase does on a fresh install, then launches the app as Android does and
 * follows it as a new user would: every activity it starts is opened, a permission request is
 * allowed, and a wizard step is confirmed. Each screen reached is printed and saved as a PNG under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private var screens = 0
    private var answered: Any? = null

    @Test
    fun start() {
        // the framework's clock (android.text.format.Time and others) shows the real time, as on a device
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val server = TestSupport.stubServer()
        println("Stub web server: ${server.baseUrl}")
        val app = Application112nl.getContext()

        // the device stands on the Dam in Amsterdam, as its GPS and network location report
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            locationManager.setProviderEnabled(provider, true)
            locationManager.simulateLocation(Location(provider).apply {
                latitude = 52.3731; longitude = 4.8926; accuracy = 10f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }

        Robolectric.setupService(FcmMessagingService::class.java).onNewToken("start-${System.currentTimeMillis()}")
        TestSupport.waitFor { server.registrations().isNotEmpty() }
        println("Registrations received by the stub server: ${server.registrations().size}")

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launch)
        var quiet = 0
        while (stack.isNotEmpty() && screens < 12 && quiet < 2) {
            settle()
            val top = stack.last()
            val activity = top.get()
            val started = shadowOf(activity).nextStartedActivity
            val permissions = shadowOf(activity).lastRequestedPermission
            when {
                // the system's permission dialog is started as an implicit intent: it is answered here
                permissions != null && permissions !== answered -> allow(activity, permissions)
                started?.component != null -> { top.pause().stop(); open(started) }
                activity.isFinishing -> { stack.removeLast().destroy(); stack.lastOrNull()?.restart()?.resume()?.let { show(it.get()) } }
                confirmWizardStep(activity) -> show(activity)
                else -> quiet++
            }
        }
        // the screen it stopped at, once the app's background work (registration, message load) is done
        stack.lastOrNull()?.let { repeat(3) { settle() }; show(it.get()) }
        server.registrations().forEach { println("Registration sent: $it") }
    }

    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        stack.addLast(controller)
        settle()
        show(controller.get())
    }

    private fun allow(activity: Activity, request: org.robolectric.shadows.ShadowActivity.PermissionsRequest) {
        println("Permission asked: ${request.requestedPermissions.joinToString()} -> allowed")
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        answered = request
        // the dialog covers the activity: it pauses, gets the answer, and resumes when the dialog closes
        val controller = stack.last().pause()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        controller.resume()
    }

    /** Presses a wizard step's "Toestaan" button, as a new user would. */
    private fun confirmWizardStep(activity: Activity): Boolean {
        val button = composeNodes(activity.window.decorView).firstOrNull {
            it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Toestaan"
        }?.let { generateSequence(it) { node -> node.parent }.firstOrNull { node -> node.config.getOrNull(SemanticsActions.OnClick) != null } }
            ?: return false
        println("Pressed: Toestaan")
        button.config[SemanticsActions.OnClick].action?.invoke()
        return true
    }

    /** Lets the main looper and the app's background work run for a moment. */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun show(activity: Activity) {
        settle()
        screens++
        val name = "%02d-%s".format(screens, activity.javaClass.simpleName)
        println("== Screen $name ==")
        texts(activity.window.decorView).distinct().forEach { println("  $it") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (target/screens/$name.png)")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> composeNodes(view).flatMap { node ->
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))).map { it.text }
        }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun composeNodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.takeIf { it.isNotEmpty() }
        }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
