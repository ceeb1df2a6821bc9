/*
 * Builds the detail screen for one pager message and its actions. onCreate runs the rating and
 * promotion prompts and shows ads when enabled. It then calls loadPagerMessageData, which takes
 * the message either from the search screen's last results or from the repository, marks it read,
 * fills the views and starts background lookups for distance, capcode info and vehicle numbers.
 * The share, web link, map and Street View handlers all read the message loaded there. The map
 * hand-off serialises that message to JSON for ActivityMap, and each screen view and outbound
 * action sends a named analytics hit.
 */
package nl.nl112.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.helpers.AppProPromo;
import nl.nl112.android.helpers.AppRater;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.repositories.p2000.IPagerMessageRepository;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModelKt;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.views.ActivityMainTabbed;
import nl.nl112.android.views.LoadCapCodeInfoAsyncTaskNew;
import nl.nl112.android.views.LoadVoertuignummersAsyncTask;
import nl.nl112.android.views.search.ActivitySearchNew;

import timber.log.Timber;

/**
 * Detail screen for one pager message, chosen by the id and source extras. The message is kept in
 * an instance field of this screen, which the buttons and the distance task read.
 */
public class ActivityMessageDetail extends AppCompatActivity {

  /**
   * Writes the two extras that loadPagerMessageData reads back. A source of "S" makes the screen
   * look the id up in the last search results; any other value, or null, loads the message from
   * the repository.
   */
  @SuppressWarnings("SameParameterValue")
  public static void fillCallingIntent(
      Intent intent,
      long pagerMessageId,
      String pagerMessageSource) {

    Timber.d("fillCallingIntent() - pagerMessageId: %s", pagerMessageId);

    intent.putExtra("nl.nl112.android.pagermessage.id", pagerMessageId);
    intent.putExtra("nl.nl112.android.pagermessage.source", pagerMessageSource);
  }

  private InterstitialAd interstitial;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_message_detail);

    // The rating and promotion prompts run before the message is loaded, so they still run when
    // the message turns out to be missing and the screen finishes.
    AppRater.app_launched(this);
    new AppProPromo(this).tryShowDialog();

    if (AppSettings.doShowAds()) {

      AppSettings.adMobInterstitialManagerPagerMessage.tryShowInterstitial(this);

      showAd();
    }

    // A failure that escapes loadPagerMessageData is handled like a deleted message: a toast is
    // shown and the screen closes.
    try {
      loadPagerMessageData();
    } catch (Exception ex) {

      Timber.e(ex, "Error loading pagermessage");

      Toast.makeText(this, "Dit 112 berich is inmiddels verwijderd.", Toast.LENGTH_LONG).show();
      this.finish();
    }
  }

  /**
   * Only assigned in loadPagerMessageData; each detail screen holds its own message.
   */
  private PagerMessageViewModel _currentPagerMessage;

  private void showAd() {

    // The counter is incremented before mustShowCollapsibleAd is asked, so this view already
    // counts toward that decision.
    AppSettings.adMobCollapsibleAdManager.doInteractionCountIncrement();

    final AdView adView = new AdView(this);
    final AdSize adSize = getAdSize();

    adView.setAdUnitId(AppSettings.GetAdMobBannerId2018());

    adView.setAdSize(adSize);

    final Bundle extras = new Bundle();

    // With the collapsible flag set, the banner is requested as collapsible at the bottom.
    // Otherwise the extras bundle stays empty and a normal banner is requested.
    if (AppSettings.adMobCollapsibleAdManager.mustShowCollapsibleAd()) {
      extras.putString("collapsible", "bottom");
    }

    final LinearLayout layout = findViewById(R.id.DetailAdMobLayout);

    layout.addView(adView);

    final AdRequest adRequest = new AdRequest.Builder()
        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
        .build();

    adView.loadAd(adRequest);
  }

  private AdSize getAdSize() {

    // The size comes from the shared ad size service, which is given this activity to measure
    // against.
    return ServiceDependencies.getAdSizeService().getAdSize(this);
  }

  @Override
  protected void onPause() {

    super.onPause();
  }

  @Override
  protected void onResume() {

    super.onResume();

    Timber.d("OnResume");

    // With grouping on, opening any detail clears the grouped summary notification. This message's
    // own notification is cleared separately in loadPagerMessageData.
    if (PreferencesHelper.getNotificationGrouping(this)) {
      NotificationController.getInstance().clearGroupedPagerMessageNotification();

    }

    writeAdMobAnalyticsHit();
  }

  // *****************************************************************
  // Menu
  // *****************************************************************

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The up arrow returns to the tabbed main screen. CLEAR_TOP closes any activities above an
    // existing instance of that screen in the task, instead of stacking a new copy on top.
    if (item.getItemId() == android.R.id.home) {

      Intent intent = new Intent(this, ActivityMainTabbed.class);

      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      startActivity(intent);

      return true;
    }

    Timber.d("onOptionsItemSelected() - optionsItemSelected DEFAULT");

    return super.onOptionsItemSelected(item);
  }

  public void btnShareClick(View view) {

    Timber.d("onOptionsItemSelected() - optionsItemSelected 0");

    // The subject joins the service and the full address as "<dienst>: <address>".
    final String sub = String.format("%s: %s", PagerMessageViewModelKt.getDienst(_currentPagerMessage), PagerMessageViewModelKt.getAddress(_currentPagerMessage, true));
    String body;

    // With the raw-only preference, the body is the unprocessed message text, the detail URL and
    // the store link. Otherwise a sentence is built from service, priority, the address built with
    // the false flag and the stripped message.
    if (PreferencesHelper.getRAWOnly(this)) {
      body = String.format(
          "%s\r\n\r\n%s\r\nhttps://play.google.com/store/apps/details?id=nl.nl112.android",
          _currentPagerMessage.getMessage(),
          AppSettings.getDetailUrl(_currentPagerMessage)
      );
    } else {
      body = String.format(
          "%s met %s naar %s in verband met %s\r\n\r\n%s\r\n\r\nDownload de Android app: %s",
          PagerMessageViewModelKt.getDienst(_currentPagerMessage),
          PagerMessageViewModelKt.getPrio(_currentPagerMessage),
          PagerMessageViewModelKt.getAddress(_currentPagerMessage, false),
          _currentPagerMessage.getStrippedMessage(),
          AppSettings.getDetailUrl(_currentPagerMessage),
          "https://play.google.com/store/apps/details?id=nl.nl112.android"
      );
    }

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
    shareIntent.putExtra(Intent.EXTRA_TEXT, body);

    startActivity(Intent.createChooser(shareIntent, "Deel met je vrienden"));

    // The hit is sent right after the chooser is started, so it is recorded whether or not a
    // target is picked.
    writeAdMobAnalyticsShareHit();
  }

  /**
   * Opens the message's detail URL in a viewer. btnLinkDesktop opens the same URL and differs only
   * in the analytics screen name it records.
   */
  public void btnLinkMobile(View view) {

    Timber.d("onOptionsItemSelected() - optionsItemSelected 1");

    Intent viewIntent = new Intent("android.intent.action.VIEW");
    viewIntent.setData(Uri.parse(AppSettings.getDetailUrl(_currentPagerMessage)));

    startActivity(viewIntent);

    writeAdMobAnalyticsMobileSiteHit();
  }

  public void btnLinkDesktop(View view) {

    Timber.d("onOptionsItemSelected - optionsItemSelected 2");

    Intent viewIntent = new Intent("android.intent.action.VIEW");
    viewIntent.setData(Uri.parse(AppSettings.getDetailUrl(_currentPagerMessage)));

    startActivity(viewIntent);

    writeAdMobAnalyticsDesktopSiteHit();
  }

  public void btnLinkMap(View view) {

    gotoMap();
  }

  public void btnLinkStreetView(View view) {

    gotoStreetView();
  }

  public void onImageStaticMapClicked(View v) {

    gotoMap();
  }

  /**
   * ActivityMap parses the pm_item extra back into a PagerMessageViewModel with Gson. Since no
   * news_item is set, the map always shows this pager message.
   */
  private void gotoMap() {

    final Gson gson = new Gson();
    final String pagerMessageJson = gson.toJson(_currentPagerMessage);

    final Intent i = new Intent(ActivityMessageDetail.this, ActivityMap.class);

    i.putExtra("pm_item", pagerMessageJson);

    this.startActivity(i);
  }

  private void gotoStreetView() {

    // Reads the coordinates of the message loaded in loadPagerMessageData, the same pair the
    // static map image uses.
    final double latitude = _currentPagerMessage.getLatitude();
    final double longitude = _currentPagerMessage.getLongitude();

    ServiceDependencies.streetViewService().openStreetView(this, latitude, longitude);
  }

  private void loadPagerMessageData() {

    final Intent intent = getIntent();

    // A missing id extra reads as 0L.
    long pagerMessageId;
    String pagerMessageSource;

    // *** Read Pager Message Id from intent

    pagerMessageId = intent.getLongExtra("nl.nl112.android.pagermessage.id", 0L);
    pagerMessageSource = intent.getStringExtra("nl.nl112.android.pagermessage.source");

    Timber.d("%s - Id is: %s, Source is: %s", "loadPagerMessageData", pagerMessageId, pagerMessageSource);

    // *** Read data from source

    boolean isSearch = pagerMessageSource != null && pagerMessageSource.equals("S");

    if (isSearch) {

      Timber.d("%s - source is not null", "loadPagerMessageData");

      // Search hits come only from the search screen's static result list. If that list is null,
      // the screen shows a toast and closes, returning before any view is filled.
      if (ActivitySearchNew.LastPmeSearchResultList == null) {
        Toast.makeText(this, "Er ging iets mis. Stuur een mail naar support@app.example als dit vaker gebeurd.", Toast.LENGTH_LONG).show();
        finish();
        return;
      }

      // *** Find the pager message in the last search results
      for (PagerMessageViewModel message : ActivitySearchNew.LastPmeSearchResultList) {

        // Linear scan where the first id match wins. With no match the field stays null, and the
        // deleted-message branch below handles it.
        if (message.getId() == pagerMessageId) {

          _currentPagerMessage = message;
          break;
        }
      }
    } else {

      try {
        // *** Read the pager message from repository
        Timber.d("Load pagermessage from db");

        // The message is marked read and written back only when it was unread, so reopening a read
        // message causes no write. An exception is only logged; if it came before the assignment,
        // the field stays null and the deleted toast follows.
        _currentPagerMessage = getPagerMessageRepository().getSingleBlocked(pagerMessageId);

        if (!_currentPagerMessage.isRead()) {

          _currentPagerMessage.setRead(true);

          getPagerMessageRepository().updateBlocked(_currentPagerMessage);
        }
      } catch (Exception e) {

        Timber.e(e, "Error loading pagermessage");
      }
    }

    // This branch covers both a search miss and a failed repository load.
    if (_currentPagerMessage == null) {

      Toast.makeText(this, "Deze 112 melding is inmiddels verwijderd.", Toast.LENGTH_LONG).show();
      finish();

    } else {

      Timber.d("set data");

      // *** Set Static Map
      String staticMapUrl = String.format(
          AppSettings.serviceUrl("https://staticmaps.alerts.example/StaticMap?lt=%s&ln=%s&z=15&w=400&h=125&dr=1"),
          _currentPagerMessage.getLatitude(), _currentPagerMessage.getLongitude());

      final ImageView imgStaticMap = findViewById(R.id.imgStaticMap);

      ImageLoader.getInstance().displayImage(staticMapUrl, imgStaticMap);


      // *** Set time
      SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm:ss");

      // Epoch seconds are multiplied by 1000L so the millisecond value Date expects is computed as
      // a long; for example, 2 seconds become 2000 ms.
      Date resultDate = new Date(_currentPagerMessage.getTimeStampEpochSeconds() * 1000L);

      ((TextView) findViewById(R.id.txtDetailTimeStamp)).setText(sdf.format(resultDate));

      // *** Set message and addition data

      ((TextView) findViewById(R.id.txtDetailMessage)).setText(_currentPagerMessage.getStrippedMessage());
      ((TextView) findViewById(R.id.txtDetailOriginalMessage)).setText(_currentPagerMessage.getMessage());
      ((TextView) findViewById(R.id.txtDetailDienst)).setText(PagerMessageViewModelKt.getDienst(_currentPagerMessage));
      ((TextView) findViewById(R.id.txtDetailPrio)).setText(PagerMessageViewModelKt.getPrio(_currentPagerMessage));
      ((TextView) findViewById(R.id.txtDetailAddress)).setText(PagerMessageViewModelKt.getAddress(_currentPagerMessage, true));

      // The distance is computed in the background and written to its text view when done, so that
      // row fills after the others.
      loadDistanceAsync();

      setWarningNoStreet(_currentPagerMessage);

      // *** Show Capcodes for Pro apps
      if (AppSettings.getAppFlavor() == AppSettings.AppFlavor.Pro) {

        ((TextView) findViewById(R.id.txtDetailCapcodes)).setText(toString(_currentPagerMessage.getCapCodes()));
        // Only Pro builds list the comma-joined capcodes and make their row visible. The capcode
        // info lookup below still runs for every flavour.
        final TableRow tableRow = findViewById(R.id.tablerowcapcodes);
        tableRow.setVisibility(View.VISIBLE);
      }

      // *** Lookup Capcode information
      LoadCapCodeInfoAsync(toArray(_currentPagerMessage.getCapCodes()));

      // *** Parse Voertuignummers
      LoadVoertuignummersAsync(_currentPagerMessage.getMessage());

      // *** Show correct dienst icon
      final ImageView icon = this.findViewById(R.id.ic_hdi);

      // The raw service code from the model picks the icon. The three-letter and one-letter forms
      // of each code both match, and any other value gets the generic icon.
      final String dienst = _currentPagerMessage.getDienst();

      if (dienst.equals("BRA") || dienst.equals("B")) {

        icon.setImageResource(R.drawable.ic_detail_bra_light);

      } else if (dienst.equals("AMB") || dienst.equals("A")) {

        icon.setImageResource(R.drawable.ic_detail_amb_light);

      } else if (dienst.equals("POL") || dienst.equals("P")) {

        icon.setImageResource(R.drawable.ic_detail_pol_light);

      } else {

        icon.setImageResource(R.drawable.ic_detail_oth_light);
      }

      // *** Dismiss notification
      NotificationController notificationController = NotificationController.getInstance();
      // Removes only this message's notification, found by the notification id stored on the
      // message.
      notificationController.clearNotificationWithId(_currentPagerMessage.getNotificationId());
    }

  }

  /**
   * Joins the capcodes with "," through the shared long collection service.
   */
  private String toString(List<Long> capCodes) {

    return Dependencies.INSTANCE.getLongCollectionService().toString(capCodes, ",");
  }

  private Long[] toArray(List<Long> capCodes) {

    return Dependencies.INSTANCE.getLongCollectionService().toArray(capCodes);
  }

  /**
   * When the street is known the row is INVISIBLE rather than GONE, so it still takes up its space
   * in the layout.
   */
  private void setWarningNoStreet(PagerMessageViewModel message) {

    ((TableRow) findViewById(R.id.warning_no_street)).setVisibility(isStreetAvailable(message) ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * A null or empty street counts as missing, which makes the warning visible.
   */
  private boolean isStreetAvailable(PagerMessageViewModel message) {

    final String street = message.getStraat();

    return street != null && !street.isEmpty();
  }

  // *****************************************************************
  // Google Analytics
  // *****************************************************************

  private void writeAdMobAnalyticsHit() {

    // Each analytics helper sets its own screen name on the shared AdMob tracker and sends one
    // view hit. The suffix tells which action was taken.
    Tracker adMobTracker = ((Application112nl) getApplication()).getAdMobTracker();

    adMobTracker.setScreenName("ActivityMessageDetail");
    adMobTracker.send(new HitBuilders.AppViewBuilder().build());
  }

  private void writeAdMobAnalyticsShareHit() {

    Tracker adMobTracker = ((Application112nl) getApplication()).getAdMobTracker();

    adMobTracker.setScreenName("ActivityMessageDetail-Share");
    adMobTracker.send(new HitBuilders.AppViewBuilder().build());
  }

  private void writeAdMobAnalyticsMobileSiteHit() {

    Tracker adMobTracker = ((Application112nl) getApplication()).getAdMobTracker();

    adMobTracker.setScreenName("ActivityMessageDetail-MobileSite");
    adMobTracker.send(new HitBuilders.AppViewBuilder().build());
  }

  private void writeAdMobAnalyticsDesktopSiteHit() {

    Tracker adMobTracker = ((Application112nl) getApplication()).getAdMobTracker();

    adMobTracker.setScreenName("ActivityMessageDetail-DesktopSite");
    adMobTracker.send(new HitBuilders.AppViewBuilder().build());
  }

  // *****************************************************************
  // Async Tasks
  // *****************************************************************

  @SuppressLint("StaticFieldLeak")
  private void LoadCapCodeInfoAsync(final Long[] capCodes) {

    // The task gets this activity, and the capcode list is passed as a Long[] through execute's
    // varargs.
    LoadCapCodeInfoAsyncTaskNew task = new LoadCapCodeInfoAsyncTaskNew(this);

    //noinspection unchecked
    task.execute(capCodes);
  }


  @SuppressLint("StaticFieldLeak")
  private void LoadVoertuignummersAsync(final String pagerMessage) {

    // The raw message text, not the stripped one, is handed to the vehicle-number task.
    LoadVoertuignummersAsyncTask task = new LoadVoertuignummersAsyncTask(this);

    //noinspection unchecked
    task.execute(pagerMessage);
  }

  private void loadDistanceAsync() {

    // A new task is created for each load, since an AsyncTask instance can be executed only once.
    new LoadDistanceAsyncTask(this).execute();
  }

  @SuppressLint("StaticFieldLeak")
  private class LoadDistanceAsyncTask extends AsyncTask<Void, Void, String> {

    private final WeakReference<ActivityMessageDetail> activityMessageDetailWeakReference;

    public LoadDistanceAsyncTask(ActivityMessageDetail context) {

      this.activityMessageDetailWeakReference = new WeakReference<>(context);
    }

    /**
     * Runs off the main thread and reads this screen's _currentPagerMessage. With no stored location,
     * a distance of 0 or below, or an exception, the unknown-location text is returned.
     */
    @Override
    protected String doInBackground(Void... voids) {

      Location location = ServiceDependencies.getLocation2021Service().getLocationFromAppSettings();

      if (location != null) {

        try {

          float distance = PagerMessageViewModelKt.getDistance(_currentPagerMessage, location);

          // Distances under 1 km are truncated to whole hundreds. For example, 750 becomes 7.5,
          // then 7, then "+/- 700 meter", and 50 gives "+/- 0 meter".
          if (distance > 0 && distance < 1000) {
            return "+/- " + (new Float(distance / 100).longValue() * 100) + " meter";
          } else if (distance >= 500000f) {
            return "Onbekend";
          } else if (distance >= 1000f) {
            // Truncates to whole kilometres, so 2500 becomes "+/- 2 km".
            return "+/- " + (new Float(distance / 1000).longValue()) + " km";
          }
        } catch (Exception e) {
          Timber.d("Fout bij ophalen afstand. Error: " + e.getMessage());
        }
      }

      return "? (locatie van toestel onbekend)";
    }

    @Override
    protected void onPostExecute(String result) {

      // As an inner class, the task resolves findViewById on the enclosing activity. onPostExecute
      // runs on the main thread, so the view can be updated here.
      final TextView textView = findViewById(R.id.txtDetailAfstand);

      textView.setText(result);
    }
  }

  // *****************************************************************
  // Data Layer
  // *****************************************************************

  private IPagerMessageRepository getPagerMessageRepository() {
    // Looked up from the Dependencies singleton on every call, not cached in this screen.
    return Dependencies.INSTANCE.getPagerMessageRepository();
  }
}
