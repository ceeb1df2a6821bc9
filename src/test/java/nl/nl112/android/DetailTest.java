/*
 * Robolectric tests of the message detail screens. A P2000 pager message or a news message is
 * built from push JSON with the app's converters and stored with the repositories off the main
 * thread. It is then opened in ActivityMessageDetail, ActivityMap, ActivityMessageDetailNews or
 * ActivityMessageDetailNewsEmbed through their own fillCallingIntent helpers. Assertions read the
 * laid-out TextViews, the intents the activities start, the shadow notification manager and the
 * repositories. setUp points the app at the shared stub server and tearDown calls
 * TestSupport.resetApp, which closes the database and clears the service singletons, so rows
 * stored in one test are not seen by the next.
 */
package nl.nl112.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.nl112.android.services.fcm.models.NewsPushMessageV2;
import nl.nl112.android.services.fcm.models.P2000PushMessageV2;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Push payload of a P2000 message with id 1001; the share test makes a second message by
     * replacing only the text "\"id\":1001", so that field must keep exactly this form.
     */
    private static final String P2000_PUSH = "{\"cont\":\"P\",\"ver\":2,\"id\":1001,"
            + "\"msg\":\"P 1 BDH-01 Brand woning Damrak 1 Amsterdam 131234 131261\",\"smsg\":\"Brand woning\","
            + "\"reg\":\"Amsterdam\",\"strt\":\"Damrak\",\"hnr\":\"1\",\"zip\":\"1012LG\",\"dnst\":\"BRA\",\"prio\":\"P 1\","
            + "\"priol\":1,\"ts\":\"2026-12-16T10:15:00\",\"acc\":\"street\",\"cc\":[1301001,1301002],"
            + "\"lat\":52.3765,\"lon\":4.898,\"ll\":false}";
    /**
     * News push payload with id 501; its url field is the address the embed test expects the
     * WebView to load.
     */
    private static final String NEWS_PUSH = "{\"cont\":\"N\",\"ver\":2,\"id\":501,\"msg\":\"Brand in woning Amsterdam\","
            + "\"sn\":\"112 Amsterdam\",\"me\":false,\"sid\":\"112hm\",\"bd\":\"<p>Rook.</p>\",\"url\":\"https://news.example/112hm/501\","
            + "\"hsh\":\"n501\",\"reg\":\"Amsterdam\",\"str\":\"Damrak\",\"ts\":\"2026-12-16T10:20:00\",\"lat\":52.3765,\"lon\":4.898}";

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Sets the web service URL property to the stub server before any activity or repository
        // in the test is built.
        TestSupport.stubServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void storedMessageShowsFieldsIsMarkedReadClearsItsNotificationAndNamesCapcodesAndVehicles() throws Exception {
        // Keeps the converted view model, because the assertions below compare against its id and
        // its raw message text.
        PagerMessageViewModel vm = storePagerMessage();
        // A notification is posted before the screen opens so that its removal can be checked: the
        // count goes from 1 here to 0 at the end.
        NotificationController.getInstance().notifyPagerMessage(vm);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notificationManager).size());

        ActivityMessageDetail activity = openDetail(vm.getId());

        // The push carries codes such as "BRA" and "P 1"; the screen is expected to show them as
        // the words asserted here.
        assertEquals("Brand woning", text(activity, R.id.txtDetailMessage));
        assertEquals(vm.getMessage(), text(activity, R.id.txtDetailOriginalMessage));
        assertEquals("Brandweer", text(activity, R.id.txtDetailDienst));
        assertEquals("Spoed", text(activity, R.id.txtDetailPrio));
        // The expected address joins region, street and postcode with ", "; the house number from
        // the push is not part of it.
        assertEquals("Amsterdam, Damrak, 1012LG", text(activity, R.id.txtDetailAddress));
        // Capcode and vehicle names arrive only after the screen is shown, so the test polls until
        // both views have filled in instead of asserting once.
        assertTrue(TestSupport.waitFor(() -> text(activity, R.id.txtDetailCapcodes).contains("Post Nico")
                && text(activity, R.id.txtDetailVoertuigen).contains("Redvoertuig")));
        // Each capcode line is expected as "* ", then the capcode, then its description.
        assertTrue(text(activity, R.id.txtDetailCapcodes).contains("* 1301001 Brandweer Amsterdam"));
        // The blocking repository getter runs through onBackground, so it is kept off the main
        // looper thread.
        assertTrue(TestSupport.onBackground(() -> Dependencies.INSTANCE.getPagerMessageRepository().getSingleBlocked(vm.getId()).isRead()));
        // Zero notifications shows that opening the detail cancelled the one posted above.
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void shareSendsTheBuiltText() throws Exception {
        ActivityMessageDetail activity = openDetail(storePagerMessage().getId());
        // another detail screen on top, and one for a message that is gone
        openDetail(storePagerMessage(P2000_PUSH.replace("\"id\":1001", "\"id\":1002")).getId());
        // Id 999999 is never stored, so the screen for it is expected to finish at once instead of
        // showing empty fields.
        assertTrue(openDetail(999_999L).isFinishing());

        // The click handler is called directly with a null View, so it must not depend on its
        // argument.
        activity.btnShareClick(null);

        // The share is wrapped in an ACTION_CHOOSER intent; the inner ACTION_SEND intent is read
        // from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The subject is "service: address". The text is service, priority, region, street and
        // short message, then the message's web link, then an app download line, with blank CRLF
        // lines between them; the id 1001 in the link shows the first screen shares its own
        // message, not the later one with id 1002.
        assertEquals("Brandweer: Amsterdam, Damrak, 1012LG", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Brandweer met Spoed naar Amsterdam, Damrak in verband met Brand woning\r\n\r\n"
                + "https://www.pager.example/p2000/1001\r\n\r\n"
                + "Download de Android app: https://play.google.com/store/apps/details?id=nl.nl112.android",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mapButtonOpensTheMapWithTheMessagesCoordinates() throws Exception {
        ActivityMessageDetail activity = openDetail(storePagerMessage().getId());

        // Handler called directly with a null View, as for the share button.
        activity.btnLinkMap(null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMap.class.getName(), intent.getComponent().getClassName());
        // The map receives the whole message as JSON in the "pm_item" extra, so it is decoded with
        // Gson and the coordinates are compared to the push's lat and lon.
        PagerMessageViewModel item = new Gson().fromJson(intent.getStringExtra("pm_item"), PagerMessageViewModel.class);
        assertEquals(52.3765, item.getLatitude(), 1e-9);
        assertEquals(4.898, item.getLongitude(), 1e-9);
        // Starting ActivityMap with the captured intent checks that this extra alone is enough for
        // it to show the short message as its title.
        ActivityMap map = Robolectric.buildActivity(ActivityMap.class, intent).setup().get();
        assertEquals("Brand woning", text(map, R.id.tvMapTitle));
    }

    @Test
    public void newsDeleteOnYesRemovesTheRow() throws Exception {
        NewsMessageViewModel news = storeNewsMessage();
        Intent intent = new Intent(context, ActivityMessageDetailNews.class);
        // The intent is filled by the activity's own helper, so the extra keys match the ones the
        // activity reads.
        ActivityMessageDetailNews.fillCallingIntent(intent, news.getId(), "M");
        ActivityMessageDetailNews activity = Robolectric.buildActivity(ActivityMessageDetailNews.class, intent).setup().get();

        // Selecting delete opens a confirmation dialog; clicking its positive button gives the yes
        // answer.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so work posted by the click can complete before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Null from the blocking getter means the row has been deleted.
        assertNull(TestSupport.onBackground(() -> Dependencies.INSTANCE.getNewsRepository().getSingleBlocking(news.getId())));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void embedShowsTheStoredArticleUrl() throws Exception {
        NewsMessageViewModel news = storeNewsMessage();
        Intent intent = new Intent(context, ActivityMessageDetailNewsEmbed.class);
        ActivityMessageDetailNewsEmbed.fillCallingIntent(intent, news.getId(), "N");

        ActivityMessageDetailNewsEmbed activity = Robolectric.buildActivity(ActivityMessageDetailNewsEmbed.class, intent).setup().get();

        // The shadow WebView records the last URL loaded, which must be the url field of
        // NEWS_PUSH.
        assertEquals("https://news.example/112hm/501", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private PagerMessageViewModel storePagerMessage() throws Exception {
        // Stores the default payload, so callers get message 1001.
        return storePagerMessage(P2000_PUSH);
    }

    /**
     * Converts the push JSON with the push-to-view-model converter and inserts it with the
     * blocking insert, both on a background thread, then returns the view model so callers have
     * its id.
     */
    private PagerMessageViewModel storePagerMessage(String push) throws Exception {
        return TestSupport.onBackground(() -> {
            PagerMessageViewModel vm = Dependencies.INSTANCE.getPagerMessageConverterPushVm()
                    .convert(new Gson().fromJson(push, P2000PushMessageV2.class));
            Dependencies.INSTANCE.getPagerMessageRepository().insertBlocking(vm);
            return vm;
        });
    }

    private NewsMessageViewModel storeNewsMessage() throws Exception {
        return TestSupport.onBackground(() -> {
            NewsMessageViewModel vm = Dependencies.INSTANCE.getNewsMessageConverterPushVm()
                    .convert(new Gson().fromJson(NEWS_PUSH, NewsPushMessageV2.class));
            // News goes in through the repository's non-duplicate insert instead of a plain one.
            Dependencies.INSTANCE.getNewsRepository().insertNonDuplicateOnlyBlocking(vm);
            return vm;
        });
    }

    private ActivityMessageDetail openDetail(long id) {
        Intent intent = new Intent(context, ActivityMessageDetail.class);
        ActivityMessageDetail.fillCallingIntent(intent, id, "M");
        // setup() drives the activity through create, start and resume before it is returned, so
        // its views are laid out and filled.
        return Robolectric.buildActivity(ActivityMessageDetail.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws a ClassCastException if the view with this id is not a TextView, or a
        // NullPointerException if there is no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
