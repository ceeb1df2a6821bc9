/*
 * Robolectric tests of the 4x1 home screen widget. One test places a widget through the shadow
 * AppWidgetManager, delivers a P2000 push to FcmMessagingService, waits for the widget's image to
 * get a drawn bitmap and then checks that tapping the widget opens the main screen. The other runs
 * the configuration activity for widget id 42 and checks that OK returns that id with RESULT_OK.
 * tearDown resets the app singletons and database after each test.
 */
package nl.nl112.android;

import static nl.nl112.android.TestSupport.onBackground;
import static nl.nl112.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;

import nl.nl112.android.services.fcm.FcmMessagingService;
import nl.nl112.android.views.ActivityMainTabbed;
import nl.nl112.android.widgets.WidgetConfigurationActivity4x1;
import nl.nl112.android.widgets.WidgetProvider4x1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void pushedP2000MessageIsDrawnIntoThePlacedWidgetWhoseTapOpensTheMainScreen() throws Exception {
        // The shadow manager places a widget with the given provider and layout and gives access
        // to its inflated view.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProvider4x1.class, R.layout.widget_4x1_layout);
        ImageView image = widgets.getViewFor(widgetId).findViewById(R.id.ivWidgetImage);
        // Before any push the image has no drawable.
        assertNull(image.getDrawable());

        // Builds an FCM message whose "data" entry holds the P2000 payload.
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("data", StorageTest.P2000_PUSH).build();
        FcmMessagingService fcm = Robolectric.setupService(FcmMessagingService.class);
        // onMessageReceived is called on a background thread, where FCM delivers messages, not on
        // the main thread.
        onBackground(() -> {
            fcm.onMessageReceived(push);
            return null;
        });

        // The widget is drawn as a bitmap; a positive width shows a real image was rendered, not
        // an empty drawable.
        assertTrue(waitFor(() -> image.getDrawable() != null));
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        // Clicking the widget root fires its pending intent, which the shadow application records
        // as the next started activity.
        widgets.getViewFor(widgetId).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMainTabbed.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void configurationOkReturnsTheWidgetId() {
        // A configure intent for widget id 42, as the launcher sends when a widget is placed.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigurationActivity4x1.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        WidgetConfigurationActivity4x1 activity = Robolectric.buildActivity(WidgetConfigurationActivity4x1.class, configure).setup().get();

        // Pressing OK should finish the activity with its result.
        activity.findViewById(R.id.btnOK).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // 0 is only the default for a missing extra, so getting 42 shows the id was passed
        // through.
        assertEquals(42, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
