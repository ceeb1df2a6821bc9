/*
 * Shows one stored news message in full and offers actions on it: share, open its web page, open a
 * map or Street View, and delete. onCreate calls loadNewsMessage, which fills the static
 * _currentNewsMessage from the intent and the news repository, then binds it to the views; every
 * button handler, the menu and the analytics calls then read that same static field. When ads are
 * on, onCreate also asks the shared interstitial manager to show an ad and adds a banner to the
 * layout. onResume clears grouped notifications when the user's preference asks for it, and logs a
 * screen view named after the message's channel.
 */
package nl.nl112.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.nl112.android.data.DialogAction;
import nl.nl112.android.data.DialogHelper;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.helpers.AppProPromo;
import nl.nl112.android.helpers.AppRater;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.repositories.news.INewsRepository;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModelKt;
import nl.nl112.android.services_kt.string.IStringNormalizer;
import nl.nl112.android.util.AppSettings;

import timber.log.Timber;

public class ActivityMessageDetailNews extends AppCompatActivity
{
    /**
     * Extra keys that fillCallingIntent writes and loadNewsMessage reads; callers should go
     * through fillCallingIntent so both keys stay in step.
     */
    public static final String PARAM_ID = "nl.nl112.android.newsmessage.id";
    public static final String PARAM_SOURCE = "nl.nl112.android.newsmessage.source";
    private final boolean _is_interstitial_loaded = false;
    private InterstitialAd _interstitial;


    /**
     * Static, so the value outlives this activity instance and is shared by every instance;
     * loadNewsMessage relies on this when the source is "S" and it reuses whatever message was
     * stored before.
     */
    private static NewsMessageViewModel _currentNewsMessage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_news);
        // The rating and pro-promo helpers run before the message is loaded, so their dialogs can
        // appear on every opening of a detail screen.
        AppRater.app_launched(this);
        AppProPromo appProPromo = new AppProPromo(this);
        appProPromo.tryShowDialog();
        // Show Message Detail
        loadNewsMessage();
        // This runs even when loadNewsMessage has just called finish() with no message, which is
        // why the unit id chain below tests for null first.
        if (AppSettings.doShowAds())
        {
            AppSettings.adMobInterstitialManagerNews.tryShowInterstitial(this);
            // AdMob - Try to show banner.
            AdView adView = new AdView(this);
            String unitId = AppSettings.GetAdMobBannerId2018();
            // Every branch of this chain, the null case included, assigns the same banner id, so
            // the channel does not change which unit is loaded.
            if (_currentNewsMessage == null)
                unitId = AppSettings.GetAdMobBannerId2018();
            else if (_currentNewsMessage.getChannelId().equals("540da8501807b7b5513c9869"))
                unitId = AppSettings.GetAdMobBannerId2018();
            else if (_currentNewsMessage.getChannelId().equals("540da8661807b7fc513c9869"))
                unitId = AppSettings.GetAdMobBannerId2018();
            else if (_currentNewsMessage.getChannelId().equals("540da9561807b7b3513c9869"))
                unitId = AppSettings.GetAdMobBannerId2018();
            else if (_currentNewsMessage.getChannelId().equals("540da8831807b7b1523c9869"))
                unitId = AppSettings.GetAdMobBannerId2018();
            adView.setAdUnitId(unitId);
            // The banner is built in code rather than in the layout, so its unit id can be set
            // here before it is added to DetailAdMobLayout and loaded.
            adView.setAdSize(AdSize.SMART_BANNER);
            LinearLayout layout = findViewById(R.id.DetailAdMobLayout);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Timber.d("OnResume");
        // With grouping on, opening any news detail clears the single grouped pager notification;
        // the notification for this message itself is cleared at the end of loadNewsMessage.
        if (PreferencesHelper.getNotificationGrouping(this))
        {
            NotificationController.getInstance().clearGroupedPagerMessageNotification();
        }
        // Runs on each resume, so returning from the share chooser or the browser logs one more
        // view of this screen.
        writeAdMobAnalyticsHit();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_message_detail_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_delete)
        {
            Timber.d("onOptionsItemSelected() - )Delete pressed");
            // The delete action only runs after the user confirms in a yes/no dialog; the "no"
            // action does nothing and leaves the screen open.
            DialogHelper.showDialogYesNo(this, "Verwijderen",
                    "Weet u zeker dat u dit nieuwsbericht wilt verwijderen?",
                    "Ja",
                    "Nee",
                    new DialogAction()
                    {
                        @Override
                        public void executeAction()
                        {
                            // The repository call blocks the UI thread until the delete finishes.
                            // If it throws, the error is only logged and the activity stays open
                            // on the message that was not deleted.
                            try
                            {
                                // Verwijderen
                                getNewsRepository().deleteBlocking(_currentNewsMessage.getId());
                                // Terug
                                finish();
                            }
                            catch (Exception ex)
                            {
                                Timber.e(ex, "onOptionsItemSelected()");
                            }
                        }
                    },
                    new DialogAction()
                    {
                        @Override
                        public void executeAction()
                        {
                            // No op
                        }
                    });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
         Button handlers
    */
    public void btnShareClick(View view)
    {
        Timber.d("onOptionsItemSelected() - 0");
        // The subject has the form "app name: city - title", using the title with its location
        // part removed, so the city is not shown twice.
        String subject = String.format("%s: %s - %s",
                AppSettings.getApplicationName(), _currentNewsMessage.getCity(),
                NewsMessageViewModelKt.getTitleWithoutLocation(_currentNewsMessage));
        // The text holds the message URL, the body with its HTML tags removed (200 is passed to
        // the normalizer as its second argument), the source, and a store link built from the
        // package name.
        String message = String.format("%s\r\n%s\r\n\r\n" + "Bron: %s via de %s Android app: https://play.google.com/store/apps/details?id=%s",
                _currentNewsMessage.getUrl(),
                getStringNormalizer().removeHtmlTags(_currentNewsMessage.getBody(), 200),
                _currentNewsMessage.getBron(), AppSettings.getApplicationName(), AppSettings.getPackageName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapping the intent in a chooser makes Android list the apps that can share plain text;
        // the share hit is logged once the chooser has been started, whether or not the user picks
        // an app.
        startActivity(Intent.createChooser(intent, "Deel met je vrienden"));
        writeAdMobAnalyticsShareHit();
    }

    public void btnLinkMobile(View view)
    {
        Timber.d("onOptionsItemSelected() - 1");
        // The mobile and desktop handlers open the same message URL; they differ only in which
        // analytics hit they log.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(_currentNewsMessage.getUrl()));
        startActivity(i);
        writeAdMobAnalyticsMobileSiteHit();
    }

    public void btnLinkDesktop(View view)
    {
        Timber.d("onOptionsItemSelected() - 2");
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(_currentNewsMessage.getUrl()));
        startActivity(i);
        writeAdMobAnalyticsDesktopSiteHit();
    }

    public void btnLinkMap(View view)
    {
        gotoMap();
    }

    public void btnLinkStreetView(View view)
    {
        gotoStreetView();
    }

    public void onTopImageClicked(View view)
    {
        // When the message has images, the top view shows its first image, so a tap does nothing;
        // the map opens only when the top view holds the static map.
        if (_currentNewsMessage.getImageList().size() > 0)
            return;
        gotoMap();
    }

    private void gotoMap()
    {
        // The whole message is sent to ActivityMap as JSON under "news_item", so the map screen
        // gets its coordinates and text without asking the repository again.
        Gson gson = new Gson();
        String data = gson.toJson(_currentNewsMessage);
        Intent intent = new Intent(this, ActivityMap.class);
        intent.putExtra("news_item", data);
        startActivity(intent);
    }

    private void gotoStreetView()
    {
        double latitude = _currentNewsMessage.getLatitude();
        double longitude = _currentNewsMessage.getLongitude();
        // Opening Street View is left to the shared service, which receives only the coordinates.
        ServiceDependencies.streetViewService().openStreetView(this, latitude, longitude);
    }

    private void oldGotoStreetView()
    {
        double latitude = _currentNewsMessage.getLatitude();
        double longitude = _currentNewsMessage.getLongitude();
        // The coordinates go into a google.streetview URI, and setPackage limits the intent to the
        // Google Maps app; if that app is missing, startActivity throws ActivityNotFoundException.
        Uri gmmIntentUri = Uri.parse(String.format("google.streetview:cbll=%s,%s", latitude, longitude));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Sets both extras for starting this activity; passing "S" as the source makes loadNewsMessage
     * skip the database and use the message already held in the static field.
     */
    public static void fillCallingIntent(Intent intent, long newsMessageId, String source)
    {
        Timber.d("fillCallingIntent() - newsMessageId: %s", newsMessageId);
        intent.putExtra(PARAM_ID, newsMessageId);
        intent.putExtra(PARAM_SOURCE, source);
    }

    private void loadNewsMessage()
    {
        Intent intent = getIntent();
        // Get ID
        long newsMessageId = intent.getLongExtra(PARAM_ID, 0);
        // Get source
        String source = intent.getStringExtra(PARAM_SOURCE);
        Timber.d("%s - Id is: %s, Source is: %s", "loadNewsMessage", newsMessageId, source);
        // For source "S" nothing is loaded, so the screen shows the last message stored in the
        // static field, or closes if that field is null.
        if (source != null && source.equals("S"))
        {
            // Message from Service: keep the message that is already loaded
        }
        else
        {
            try
            {
                // Message fromDb
                Timber.d("%s - Load news message from db", "loadNewsMessage");
                // If the repository returns null, the isRead call below throws, the catch logs it,
                // and the null check further down shows the "deleted" toast. If the lookup itself
                // throws, the field is not reassigned and keeps its earlier value.
                _currentNewsMessage = getNewsRepository().getSingleBlocking(newsMessageId);
                // Opening an unread message marks it read and saves it straight away, so lists
                // that read the repository see it as read.
                if (!_currentNewsMessage.isRead()) {
                    _currentNewsMessage.setRead(true);
                    getNewsRepository().updateBlocking(_currentNewsMessage);
                }
            }
            catch (Exception ex)
            {
                Timber.e(ex, "%s - Error loading pagermessage", "loadNewsMessage");
            }
        }
        if (_currentNewsMessage == null)
        {
            Toast.makeText(this, "Dit 112 nieuwsbericht is inmiddels verwijderd.", Toast.LENGTH_LONG).show();
            // finish() does not end onCreate, so the caller goes on to the ad code with a null
            // message.
            finish();
        }
        else
        {
            Timber.d("%s - set data", "loadNewsMessage");
            TextView rowTitle = findViewById(R.id.row_title);
            TextView row_timestamp = findViewById(R.id.row_timestamp);
            ImageView ivTopImage = findViewById(R.id.ivTopImage);
            TextView row_address = findViewById(R.id.row_address);
            TextView row_body = findViewById(R.id.row_body);
            TextView row_bron = findViewById(R.id.row_bron);
            ViewGroup imageContainer = findViewById(R.id.imageContainer);
            rowTitle.setText(_currentNewsMessage.getTitle());
            // The stored time is in epoch seconds and Date wants milliseconds; for example,
            // 1,700,000,000 seconds becomes 1,700,000,000,000 ms. The month name and format follow
            // the device's default locale.
            row_timestamp.setText(new SimpleDateFormat("dd MMMM yyyy, HH:mm:ss").format(new Date(_currentNewsMessage.getTimestampEpochSeconds() * 1000L)));
            // TopImage
            if (_currentNewsMessage.getImageList().size() > 0)
            {
                if (_currentNewsMessage.getImageList().size() > 0)
                {
                    String imageUrl = _currentNewsMessage.getImageList().get(0).getUrl();
                    ImageLoader.getInstance().displayImage(imageUrl, ivTopImage);
                }
            }
            else
            {
                String imageUrl = AppSettings.serviceUrl(String.format("https://staticmaps.maps-service.example/StaticMap?lt=%s&ln=%s&z=15&w=400&h=125&dr=1", _currentNewsMessage.getLatitude(), _currentNewsMessage.getLongitude()));
                ImageLoader.getInstance().displayImage(imageUrl, ivTopImage);
            }
            row_address.setText(_currentNewsMessage.getAddressText());
            Timber.d("%s - %s", "loadNewsMessage", _currentNewsMessage.getBody());
            // Html.fromHtml turns the body's HTML into styled text, and LinkMovementMethod makes
            // the links in it respond to taps.
            Linkify.addLinks(row_body, Linkify.WEB_URLS);
            row_body.setText(Html.fromHtml(_currentNewsMessage.getBody()));
            row_body.setMovementMethod(LinkMovementMethod.getInstance());
            row_bron.setText(String.format("Bron: %s", _currentNewsMessage.getBron()));
            // Fifteen fixed gallery slots; messages with more images than slots show only as many
            // as fit.
            int[] ivs = new int[] {
                    R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7, R.id.iv_8, R.id.iv_9, R.id.iv_10, R.id.iv_11, R.id.iv_12, R.id.iv_13, R.id.iv_14, R.id.iv_15
            };
            // Clear all images
            for (int i = 0; i < ivs.length; i++)
            {
                // Every slot is hidden first, so only the slots filled below are visible.
                ImageView iv = findViewById(ivs[i]);
                iv.setVisibility(View.GONE);
            }
            // Add as first image the tracking map
            if (_currentNewsMessage.getImageList().size() >= 1)
            {
                ImageView iv0 = findViewById(ivs[0]);
                String imageUrl = AppSettings.serviceUrl(String.format("https://staticmaps.maps-service.example/StaticMap?lt=%s&ln=%s&z=15&w=400&h=125&dr=1", _currentNewsMessage.getLatitude(), _currentNewsMessage.getLongitude()));
                ImageLoader.getInstance().displayImage(imageUrl, iv0);
                iv0.setVisibility(View.VISIBLE);
                iv0.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        gotoMap();
                    }
                });
            }
            if (_currentNewsMessage.getImageList().size() > 1)
            {
                // Image i goes into slot i, starting at 1. For example, 3 images fill slots 1 and
                // 2 with images 1 and 2 next to the map in slot 0, while 20 images fill slots 1 to
                // 14 and the rest are not shown.
                for (int i = 1; i < _currentNewsMessage.getImageList().size() && i < ivs.length; i++)
                {
                    Timber.d("%s - Add Image: %s", "loadNewsMessage", i);
                    ImageView iv = findViewById(ivs[i]);
                    iv.setVisibility(View.VISIBLE);
                    String imageUrl = _currentNewsMessage.getImageList().get(i).getUrl();
                    ImageLoader.getInstance().displayImage(imageUrl, iv);
                }
            }
            // Removes the status-bar notification for this message, using the notification id
            // stored with the message.
            NotificationController.getInstance().clearNotificationWithId(_currentNewsMessage.getNotificationId());
        }
    }

    private void writeAdMobAnalyticsHit()
    {
        Tracker tracker = ((Application112nl) getApplication()).getAdMobTracker();
        String screenName = "ActivityMessageDetailNews";
        // The screen name is the activity name plus a suffix for four known channel ids; for
        // example, the first id gives "ActivityMessageDetailNews-112HM". Any other channel gets
        // the bare name.
        if (_currentNewsMessage.getChannelId().equals("540da8501807b7b5513c9869"))
            screenName += "-112HM";
        else if(_currentNewsMessage.getChannelId().equals("540da8661807b7fc513c9869"))
            screenName += "-POL-NEWS";
        else if(_currentNewsMessage.getChannelId().equals("540da9561807b7b3513c9869"))
            screenName += "-POL-OPS";
        else if(_currentNewsMessage.getChannelId().equals("540da8831807b7b1523c9869"))
            screenName += "-POL-VERM";
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void writeAdMobAnalyticsShareHit()
    {
        // The share, mobile-site and desktop-site hits differ only in the fixed suffix of the
        // screen name they log.
        Tracker tracker = ((Application112nl) getApplication()).getAdMobTracker();
        tracker.setScreenName("ActivityMessageDetailNews-Share");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void writeAdMobAnalyticsMobileSiteHit()
    {
        Tracker tracker = ((Application112nl) getApplication()).getAdMobTracker();
        tracker.setScreenName("ActivityMessageDetailNews-MobileSite");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void writeAdMobAnalyticsDesktopSiteHit()
    {
        Tracker tracker = ((Application112nl) getApplication()).getAdMobTracker();
        tracker.setScreenName("ActivityMessageDetailNews-DesktopSite");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private INewsRepository getNewsRepository() {
        // The repository and the normalizer are looked up from the Dependencies singleton on every
        // call instead of being kept in fields.
        return Dependencies.INSTANCE.getNewsRepository();
    }

    private IStringNormalizer getStringNormalizer() {
        return Dependencies.INSTANCE.getStringNormalizer();
    }
}
